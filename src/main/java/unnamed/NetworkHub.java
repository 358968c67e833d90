package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Dispatches the game server's messages; the bot gets the whispers, notices and trade events.
 */
public final class NetworkHub {
	public static NetworkHub instance = new NetworkHub();
	public AutoTrader bot;

	public final boolean isConnected() {
		return main.GameCanvas.netClient != null && main.GameCanvas.netClient.connected;
	}

	public final void handle(int command, DataInputStream in) {
		try {
			switch (command) {
			// Fields must be read in the order the server wrote them. A short payload throws
			// EOFException, caught below, and fields read before it stay applied.
			case 1: // hello
				LoginScreen.getInstance().show();
				break;
			case 2: // world: map, the player, the players in the zone, the NPCs
				ServerConfig.currentMapId = in.readInt();
				GameFlags.mapName = in.readUTF();
				// The own id is set before the zone is read, so findPlayer returns the own player
				// instead of adding a copy.
				PlayerInfo.current().id = in.readInt();
				readPlayer(PlayerInfo.current(), in);
				// The zone's list is rebuilt from scratch on every world message.
				GameState.players.removeAllElements();
				for (int i = in.readInt(); i > 0; i--) {
					readPlayer(findPlayer(in.readInt(), true), in);
				}
				GameState.mapObjects.removeAllElements();
				for (int i = in.readInt(); i > 0; i--) {
					MapObject object = new MapObject();
					object.info = new ObjectInfo();
					object.info.id = in.readInt();
					object.info.type = in.readInt();
					object.x = in.readInt();
					object.y = in.readInt();
					GameState.mapObjects.addElement(object);
				}
				LoginScreen.getInstance().loggedIn = true;
				// The dialog of a pending relogin closes once the world arrives.
				if (main.GameCanvas.loginPending) {
					main.GameCanvas.loginPending = false;
					main.GameCanvas.dismissDialog();
				}
				GameState.instance().show();
				// The bot is started on every world message, including after a map change or a
				// relogin.
				this.bot.startBot();
				break;
			case 3: // no character by that name
				// Set because the server has answered, even though no character exists yet.
				LoginScreen.getInstance().loggedIn = true;
				CharCreateScreen.getInstance().show();
				break;
			case 4: // a player comes or changes
				readPlayer(findPlayer(in.readInt(), true), in);
				break;
			case 5: // a player goes
				// When no player matches, removeElement gets null and removes nothing.
				GameState.players.removeElement(findPlayer(in.readInt(), false));
				break;
			case 6: // the bag
				Shop bag = new Shop();
				bag.items = new Item[in.readInt()];
				for (int i = 0; i < bag.items.length; i++) {
					bag.items[i] = new Item();
					bag.items[i].info = new ObjectInfo();
					bag.items[i].info.id = in.readInt();
				}
				// The bag is replaced whole, not merged.
				PlayerInfo.currentShop = bag;
				break;
			case 7: // whisper
				// Java evaluates arguments left to right, so the first string read is the sender
				// and the second the text.
				this.bot.onChat(in.readUTF(), in.readUTF());
				break;
			case 8: // notice
				String notice = in.readUTF();
				main.GameCanvas.showMessage(notice);
				// The notice is shown first, then the bot sees the same text.
				this.bot.handleLeaveNotice(notice);
				break;
			case 9: // trade event with the partner's name; 45 carries the coins locked
				int action = in.readByte();
				String partner = in.readUTF();
				int coins = in.readInt();
				// Coins are read for every action but stored only for 45.
				if (action == 45) {
					GameState.instance().coins = coins;
				}
				this.bot.handleDealAction(action, partner);
				break;
			case 10: // effect
				// Arguments are read left to right, matching the payload: short, int, int, byte,
				// short, int.
				AutoEffect.spawn(in.readShort(), in.readInt(), in.readInt(), in.readByte(), in.readShort(), in.readInt());
				break;
			case 11: // effect data: type 1 definition, type 0 image
				byte type = in.readByte();
				short effectId = in.readShort();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				if (type == 1) {
					AutoEffect.cacheDef(effectId, data);
				} else {
					// The id is cast to byte; e.g. id 300 is stored as 44.
					AutoEffect.storeImage((byte) effectId, data);
				}
				break;
			case 12: // projectile toward a player, or rising particles for none
				int x = in.readInt();
				int y = in.readInt();
				PlayerInfo target = findPlayer(in.readInt(), false);
				// An unknown target id gives rising particles instead of a projectile.
				GameState.projectiles.addElement(target != null ? new Projectile(x, y, target) : new Projectile(x, y));
				break;
			case 13: // message
				main.GameCanvas.showMessage(in.readUTF());
				break;
			}
		} catch (Exception e) {
			System.out.println("NetworkHub " + command + ": " + e.toString());
		}
	}

	/* the player with that id (this client's own included), added to the zone when asked */
	private static PlayerInfo findPlayer(int id, boolean add) {
		// The own id is checked first, so messages about this client update PlayerInfo.current.
		if (PlayerInfo.current().id == id) {
			return PlayerInfo.current();
		}
		for (int i = 0; i < GameState.players.size(); i++) {
			PlayerInfo player = (PlayerInfo) GameState.players.elementAt(i);
			if (player.id == id) {
				return player;
			}
		}
		if (!add) {
			return null;
		}
		// A new player is added with only its id; readPlayer fills in the rest.
		PlayerInfo player = new PlayerInfo();
		player.id = id;
		GameState.players.addElement(player);
		return player;
	}

	/* name, clan, zone, position and coins */
	private static void readPlayer(PlayerInfo player, DataInputStream in) throws IOException {
		player.name = in.readUTF();
		player.clanName = in.readUTF();
		player.zoneId = in.readInt();
		player.x = in.readInt();
		player.y = in.readInt();
		player.coins = in.readInt();
	}
}
