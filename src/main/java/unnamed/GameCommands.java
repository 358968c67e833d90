package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * The requests to the game server, one frame each. A String field is written as UTF, an Integer
 * as an int; the command numbers are listed at the top of stubs/GameServer.java.
 */
public final class GameCommands {
	private static GameCommands instance;

	/**
	 * Made on first use. It holds no state, and all sending goes through netClient.
	 */
	public static GameCommands getInstance() {
		if (instance == null)
			instance = new GameCommands();
		return instance;
	}

	/**
	 * Fields are written in order. Anything not a String must be an Integer, or the cast fails and
	 * the request is dropped with a printed line.
	 */
	private static void send(int command, Object[] fields) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] instanceof String) {
					out.writeUTF((String) fields[i]);
				} else {
					// Four bytes, high byte first, as DataOutputStream writes them.
					out.writeInt(((Integer) fields[i]).intValue());
				}
			}
			// This throws, and is caught here, when no connection has been made. Nothing is queued
			// for later.
			main.GameCanvas.netClient.send(command, bytes.toByteArray());
		} catch (Exception e) {
			System.out.println("GameCommands " + command + ": " + e.toString());
		}
	}

	public final void login(String name) {
		send(1, new Object[] { name });
	}

	public final void createCharacter(String name, int classIndex, int style) {
		send(2, new Object[] { name, new Integer(classIndex), new Integer(style) });
	}

	/* type 1 asks for the definition, type 0 for the image */
	public final void requestEffect(byte type, short effectId) {
		// Type and id both go as full four-byte ints.
		send(3, new Object[] { new Integer(type), new Integer(effectId) });
	}

	public final void whisper(String playerName, String text) {
		send(4, new Object[] { playerName, text });
	}

	public final void sendChat(String text) {
		send(5, new Object[] { text });
	}

	public final void move(int x, int y) {
		send(6, new Object[] { new Integer(x), new Integer(y) });
	}

	public final void changeMap(int mapId) {
		send(7, new Object[] { new Integer(mapId) });
	}

	public final void leaveZone() {
		send(8, new Object[0]);
	}

	/* the mode, then each list as a count and the players' ids */
	public final void sendPlayerList(PlayerList first, PlayerList second, int mode) {
		// One slot for the mode plus one count per list; e.g. lists of 2 and 1 players make 3 + 3
		// = 6 fields.
		Object[] fields = new Object[3 + first.size() + second.size()];
		fields[0] = new Integer(mode);
		fields[1] = new Integer(first.size());
		for (int i = 0; i < first.size(); i++) {
			fields[2 + i] = new Integer(((PlayerInfo) first.elementAt(i)).id);
		}
		fields[2 + first.size()] = new Integer(second.size());
		for (int i = 0; i < second.size(); i++) {
			fields[3 + first.size() + i] = new Integer(((PlayerInfo) second.elementAt(i)).id);
		}
		send(9, fields);
	}

	/* asks a player to trade */
	public final void invite(int playerId) {
		send(10, new Object[] { new Integer(playerId) });
	}

	public final void acceptTradeRequest(int playerId) {
		send(11, new Object[] { new Integer(playerId) });
	}

	public final void declineTradeRequest() {
		send(12, new Object[0]);
	}

	/* the coins put on the trade view */
	public final void setOfferCoins(int coins) {
		send(13, new Object[] { new Integer(coins) });
	}

	/* locks this side's offer of the open trade */
	public final void lockOffer(int coins) {
		// The coins name this side's amount. The partner's locked amount comes back in trade event
		// 45.
		send(14, new Object[] { new Integer(coins) });
	}

	public final void acceptTrade() {
		send(15, new Object[0]);
	}

	public final void cancelDeal() {
		send(16, new Object[0]);
	}

	public final void requestBag() {
		send(17, new Object[0]);
	}

	/* buys count of entry index in shop */
	public final void buyItem(int shop, int index, int count) {
		send(18, new Object[] { new Integer(shop), new Integer(index), new Integer(count) });
	}

	/* hands the bag's item at GameState.selectedIndex to the partner */
	public final void giveItem(String partner) {
		// selectedIndex must already point at the item in the bag.
		send(19, new Object[] { partner, new Integer(GameState.selectedIndex) });
	}

	public final void kickPlayer(String playerName) {
		send(20, new Object[] { playerName });
	}

	public final void inviteToClan(int playerId) {
		send(21, new Object[] { new Integer(playerId) });
	}
}
