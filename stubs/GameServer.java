/*
 * STAND-IN for the game's server, which is not rebuilt here: a plain server on loopback that
 * answers the client's requests as the client needs, so that the client and its trading bot run.
 * Characters live in memory and all get the clan that the bot sells for (CLAN). The console
 * plays the other players.
 *
 * Run: java stubs/GameServer.java [port]        (port 19128 unless given; the JAD's Server-Port)
 *
 * A frame, both ways: a command byte, an int length, the payload (DataOutputStream: int, short,
 * byte, UTF). A player is: int id, UTF name, UTF clan ("" none), int zone, int x, int y, int coins.
 *
 * Client to server                           Server to client
 *  1 login: name                              1 hello (on connect)
 *  2 create character: name, class, style     2 world: int map, UTF map name, the player, int n
 *  3 request effect: int type, int id           players, int m NPCs (int id, type, x, y)
 *  4 whisper: to, text                        3 no character by that name
 *  5 chat: text                               4 a player comes or changes: player
 *  6 move: x, y                               5 a player goes: int id
 *  7 change map: map                          6 the bag: int n, n int item ids
 *  8 leave zone 0 for a zone                  7 whisper: UTF from, UTF text
 *  9 player list: mode, n ids, m ids          8 notice: UTF text
 * 10 invite to trade: player id               9 trade event: byte 37|43|45|46|57|58, UTF partner,
 * 11 accept trade request: player id            int coins (45: the partner's locked coins)
 * 12 decline trade request                   10 effect: short id, int x, int y, byte repeats,
 * 13 set offer coins: coins                     short duration, int direction
 * 14 lock offer: coins                       11 effect data: byte type (1 definition, 0 image),
 * 15 accept trade                               short id, int length, bytes
 * 16 cancel deal                             12 projectile: int x, int y, int player id or -1
 * 17 bag request                             13 message: UTF text
 * 18 buy: shop, index, count (shop 34, index i: item 423 + i into the bag)
 * 19 give: partner, bag index (the item and the offered coins go to the partner)
 * 20 kick from clan: name
 * 21 invite to clan: player id (the console answers: join NAME or refuse NAME)
 * All client-to-server fields are int or UTF.
 *
 * Console: come NAME [CLAN|-] [X Y] | go NAME | say NAME TEXT | trade NAME | lock NAME COINS |
 * done NAME | cancel NAME | join NAME | refuse NAME | effect ID X Y REPEATS DURATION DIRECTION |
 * shot X Y [NAME] | map ID NAME | msg TEXT | drop [SECONDS]
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;

public class GameServer {
	static final String CLAN = "ThienLong";
	static class Player {
		int id, zone, x, y, coins;
		String name, clan = "";
	}

	static final Map<String, Player> characters = new HashMap<>();
	static final Map<String, Player> others = new LinkedHashMap<>();
	static final Map<Integer, String> mapNames = new HashMap<>(Map.of(1, "Làng Hoa"));
	static final List<Integer> bag = new ArrayList<>();
	static Player me;
	static int mapId = 1, nextId = 100, offer, botLocked, partnerLocked;
	static String tradePartner;
	static int port;
	static ServerSocket listener;
	static Socket client;
	static DataOutputStream out;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		port = args.length > 0 ? Integer.parseInt(args[0]) : 19128;
		Player bot = player("banhang", CLAN, 100, 200);
		bot.coins = 5000000;
		characters.put(bot.name, bot);
		listener = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		System.out.println("game server stand-in on 127.0.0.1:" + port + "; known character: banhang");
		Thread accepting = new Thread(GameServer::accept);
		accepting.setDaemon(true);
		accepting.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = console.readLine()) != null;) {
			try {
				command(line.trim().split(" +", 3), line.trim());
			} catch (Exception e) {
				System.out.println("? " + e);
			}
		}
	}

	static Player player(String name, String clan, int x, int y) {
		Player p = new Player();
		p.id = nextId++;
		p.name = name;
		p.clan = clan;
		p.x = x;
		p.y = y;
		return p;
	}

	static void accept() {
		while (true) {
			Socket socket = null;
			try {
				socket = listener.accept();
				client = socket;
				out = new DataOutputStream(socket.getOutputStream());
				System.out.println("client connected");
				send(1);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int command = in.readByte();
					byte[] payload = new byte[in.readInt()];
					in.readFully(payload);
					request(command, new DataInputStream(new ByteArrayInputStream(payload)));
				}
			} catch (IOException e) {
				if (socket != null) System.out.println("client gone");
				try {
					Thread.sleep(300);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	/* writes one frame of the given fields: Integer int, Short short, Byte byte, String UTF, byte[] raw */
	static synchronized void send(int command, Object... fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		for (Object f : fields) {
			if (f instanceof String) data.writeUTF((String) f);
			else if (f instanceof Short) data.writeShort((Short) f);
			else if (f instanceof Byte) data.writeByte((Byte) f);
			else if (f instanceof byte[]) data.write((byte[]) f);
			else data.writeInt((Integer) f);
		}
		if (out == null) return;
		out.writeByte(command);
		out.writeInt(bytes.size());
		bytes.writeTo(out);
		out.flush();
	}

	static Object[] fields(Player p) {
		return new Object[] { p.id, p.name, p.clan, p.zone, p.x, p.y, p.coins };
	}

	static void sendPlayer(Player p) throws IOException {
		send(4, fields(p));
	}

	static void sendWorld() throws IOException {
		List<Object> f = new ArrayList<>(List.of(mapId, mapNames.getOrDefault(mapId, "Map " + mapId)));
		f.addAll(List.of(fields(me)));
		f.add(others.size());
		for (Player p : others.values()) f.addAll(List.of(fields(p)));
		f.addAll(List.of(1, 1, 26, 180, 200));
		send(2, f.toArray());
		System.out.println("  world sent: map " + mapId + ", " + me.name + " in zone " + me.zone + ", " + others.size() + " players, 1 NPC of type 26");
	}

	static void sendBag() throws IOException {
		List<Object> f = new ArrayList<>();
		f.add(bag.size());
		f.addAll(bag);
		send(6, f.toArray());
	}

	static Player byId(int id) {
		for (Player p : others.values()) if (p.id == id) return p;
		return null;
	}

	static String name(int id) {
		Player p = byId(id);
		return p == null ? "#" + id : p.name;
	}

	static void request(int command, DataInputStream in) throws IOException {
		switch (command) {
		case 1: {
			String name = in.readUTF();
			System.out.println("login " + name);
			me = characters.get(name);
			if (me == null) {
				System.out.println("  no character " + name);
				send(3);
			} else {
				sendWorld();
			}
			break;
		}
		case 2: {
			String name = in.readUTF();
			int classIndex = in.readInt(), style = in.readInt();
			System.out.println("create character " + name + ", class " + classIndex + ", style " + style);
			me = player(name, CLAN, 100, 200);
			me.coins = 5000000;
			characters.put(name, me);
			sendWorld();
			break;
		}
		case 3: {
			int type = in.readInt(), id = in.readInt();
			System.out.println("request effect " + id + (type == 1 ? " definition" : " image"));
			byte[] data = type == 1 ? effectDefinition(id) : effectImage(id);
			send(11, (byte) type, (short) id, data.length, data);
			break;
		}
		case 4:
			System.out.println("whisper to " + in.readUTF() + ": " + in.readUTF());
			break;
		case 5:
			System.out.println("chat: " + in.readUTF());
			break;
		case 6:
			me.x = in.readInt();
			me.y = in.readInt();
			System.out.println("move to " + me.x + ", " + me.y);
			break;
		case 7:
			mapId = in.readInt();
			System.out.println("change map to " + mapId);
			sendWorld();
			break;
		case 8:
			me.zone = 1;
			System.out.println("leave zone 0: now zone 1");
			sendPlayer(me);
			break;
		case 9: {
			StringBuilder text = new StringBuilder("player list, mode " + in.readInt() + ":");
			for (int list = 0; list < 2; list++) {
				text.append(" [");
				for (int n = in.readInt(); n > 0; n--) text.append(" ").append(in.readInt());
				text.append(" ]");
			}
			System.out.println(text);
			break;
		}
		case 10:
			System.out.println("invite " + name(in.readInt()) + " to trade");
			break;
		case 11:
			tradePartner = name(in.readInt());
			System.out.println("accept trade request of " + tradePartner + ": trade open");
			send(9, (byte) 37, tradePartner, 0);
			break;
		case 12:
			System.out.println("decline trade request");
			tradePartner = null;
			break;
		case 13:
			offer = in.readInt();
			System.out.println("set offer coins " + offer);
			break;
		case 14:
			botLocked = in.readInt();
			System.out.println("lock offer " + botLocked);
			break;
		case 15:
			System.out.println("accept trade");
			break;
		case 16:
			System.out.println("cancel deal with " + tradePartner);
			if (tradePartner != null) send(9, (byte) 57, tradePartner, 0);
			tradePartner = null;
			botLocked = partnerLocked = 0;
			break;
		case 17:
			System.out.println("bag request: bag " + bag);
			sendBag();
			break;
		case 18: {
			int shop = in.readInt(), index = in.readInt(), count = in.readInt();
			System.out.println("buy " + count + " of index " + index + " at shop " + shop);
			if (shop == 34) bag.add(423 + index);
			break;
		}
		case 19: {
			String partner = in.readUTF();
			int index = in.readInt();
			Player p = others.get(partner);
			if (index < bag.size() && p != null) {
				System.out.println("give item " + bag.remove(index) + " and " + offer + " coins to " + partner);
				me.coins -= offer;
				p.coins += offer;
				offer = 0;
				sendBag();
				sendPlayer(me);
			} else {
				System.out.println("give index " + index + " to " + partner + ": nothing to give");
			}
			break;
		}
		case 20: {
			String kicked = in.readUTF();
			System.out.println("kick " + kicked + " from the clan");
			Player p = others.get(kicked);
			if (p != null) {
				p.clan = "";
				sendPlayer(p);
			}
			break;
		}
		case 21:
			System.out.println("invite " + name(in.readInt()) + " to the clan (console: join NAME or refuse NAME)");
			break;
		default:
			System.out.println("unknown command " + command);
		}
	}

	static void command(String[] w, String line) throws Exception {
		Player p = w.length > 1 ? others.get(w[1]) : null;
		switch (w[0]) {
		case "come": {
			String[] a = line.split(" +");
			p = player(a[1], a.length > 2 && !a[2].equals("-") ? a[2] : "", a.length > 4 ? Integer.parseInt(a[3]) : me.x + 20, a.length > 4 ? Integer.parseInt(a[4]) : me.y);
			if (others.containsKey(p.name)) p.id = others.get(p.name).id;
			p.zone = me.zone;
			p.coins = 1000000;
			others.put(p.name, p);
			sendPlayer(p);
			break;
		}
		case "go":
			others.remove(p.name);
			send(5, p.id);
			break;
		case "say":
			send(7, w[1], w[2]);
			break;
		case "trade":
			tradePartner = p.name;
			send(9, (byte) 43, p.name, 0);
			break;
		case "lock":
			partnerLocked = Integer.parseInt(w[2]);
			send(9, (byte) 45, p.name, partnerLocked);
			break;
		case "done":
			me.coins += partnerLocked - botLocked;
			p.coins += botLocked - partnerLocked;
			send(9, (byte) 58, p.name, 0);
			sendPlayer(me);
			tradePartner = null;
			botLocked = partnerLocked = 0;
			break;
		case "cancel":
			send(9, (byte) 46, p.name, 0);
			tradePartner = null;
			botLocked = partnerLocked = 0;
			break;
		case "join":
			p.clan = me.clan;
			sendPlayer(p);
			break;
		case "refuse":
			send(8, p.name + " rời khỏi gia tộc chưa đến 1 ngày nên không thể vào gia tộc.");
			break;
		case "effect": {
			String[] a = line.split(" +");
			send(10, (short) Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), (byte) Integer.parseInt(a[4]), (short) Integer.parseInt(a[5]), Integer.parseInt(a[6]));
			break;
		}
		case "shot": {
			String[] a = line.split(" +");
			Player target = a.length > 3 ? others.get(a[3]) : null;
			send(12, Integer.parseInt(a[1]), Integer.parseInt(a[2]), target == null ? -1 : target.id);
			break;
		}
		case "map":
			mapId = Integer.parseInt(w[1]);
			mapNames.put(mapId, w[2]);
			sendWorld();
			break;
		case "msg":
			send(13, line.substring(4));
			break;
		case "drop": {
			int seconds = w.length > 1 ? Integer.parseInt(w[1]) : 10;
			client.close();
			listener.close();
			System.out.println("connection dropped; refusing connections for " + seconds + " s");
			Thread.sleep(seconds * 1000L);
			listener = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
			System.out.println("accepting again");
			break;
		}
		default:
			System.out.println("? " + line);
			return;
		}
		System.out.println("ok: " + line);
	}

	/* parseDef's layout: two 16x16 parts side by side, four frames spreading them apart, played in order */
	static byte[] effectDefinition(int id) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeByte(2);
		for (int part = 0; part < 2; part++) {
			d.writeByte(part);
			d.write(new byte[] { (byte) (part * 16), 0, 16, 16 });
		}
		d.writeShort(4);
		for (int frame = 0; frame < 4; frame++) {
			d.writeByte(2);
			for (int part = 0; part < 2; part++) {
				d.writeShort((part == 0 ? -1 : 1) * frame * 4 - 8);
				d.writeShort(-16 - frame * 4);
				d.writeByte(part);
			}
		}
		d.writeShort(4);
		for (int frame = 0; frame < 4; frame++) d.writeShort(frame);
		return bytes.toByteArray();
	}

	/* a 32x16 PNG: two squares in colours made from the id */
	static byte[] effectImage(int id) throws IOException {
		BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(id * 0.13f, 0.9f, 1f));
		g.fillOval(0, 0, 16, 16);
		g.setColor(Color.getHSBColor(id * 0.13f + 0.5f, 0.9f, 1f));
		g.fillRect(20, 4, 8, 8);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
