package unnamed;

import java.util.Calendar;

public final class Utils {
	public static void sleep(long millis) {
		try {
			// An interrupt ends the sleep early. The interrupt flag stays cleared, because
			// catching the exception clears it.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static void sendWhisper(String playerName, String text) {
		GameCommands.getInstance().whisper(playerName, text);
	}

	/* {day of month, month, year}: the day marks the kick count and the contribution */
	public static int[] getDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January is 0.
		return new int[] { calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) };
	}

	public static void moveTo(int x, int y) {
		// The local position is set at once, without waiting for the server to confirm it.
		GameCommands.getInstance().move(x, y);
		PlayerInfo.current().x = x;
		PlayerInfo.current().y = y;
	}

	public static void moveToMap(int mapId) {
		GameCommands.getInstance().changeMap(mapId);
	}

	/* e.g. 299000 gives "4 phút 59 giây" */
	public static String formatDuration(long millis) {
		// Whole seconds are truncated, so 299999 also gives 59 giây. Minutes are not capped:
		// 3600000 gives "60 phút 0 giây".
		long seconds = millis / 1000;
		return (seconds / 60) + " phút " + (seconds % 60) + " giây";
	}

	/* map, zone and position */
	public static String currentLocation() {
		PlayerInfo player = PlayerInfo.current();
		// e.g. "Làng Hoa khu 1 (100, 200)".
		return GameFlags.mapName + " khu " + player.zoneId + " (" + player.x + ", " + player.y + ")";
	}
}
