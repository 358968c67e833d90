package unnamed;

import main.GameMidlet;

/**
 * The connection to the chosen server and the name logged in with.
 */
public final class Session {
	public static String userName;
	/* starts the keys of the bot's records */
	public static String prefix = "chip_";
	public static int serverId;

	/**
	 * Returns at once: the connection is made on its own thread with GameFlags.loading set. On
	 * failure OfflineScreen is shown; on success the server's hello shows LoginScreen.
	 */
	public static void connect() {
		// Set before the thread starts, so it is already true when connect() returns.
		GameFlags.loading = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					// Each attempt makes a new NetClient, replacing the previous one.
					main.GameCanvas.netClient = new NetClient();
					// A serverId outside ipList or portList throws here and ends on OfflineScreen
					// like any failed connect.
					main.GameCanvas.netClient.connect(GameMidlet.ipList[serverId], GameMidlet.portList[serverId]);
				} catch (Exception e) {
					System.out.println("Session.connect: " + e.toString());
					new OfflineScreen().show();
				}
				// Cleared after success or failure. Success only means connected; LoginScreen
				// comes later with the hello.
				GameFlags.loading = false;
			}
		}).start();
	}

	public static void reconnect() {
		// The old connection is closed before a new one is opened.
		main.GameCanvas.closeConnection();
		connect();
	}

	public static void clear() {
		// Only the name is reset; serverId and prefix keep their values.
		userName = null;
	}
}
