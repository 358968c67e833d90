package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import main.GameMidlet;

/**
 * Plays the game server on a loopback socket with the client's frames. MicroEmulator's
 * environment is set up as its Headless does: memory record stores, the default device.
 */
final class ServerPeer {
	private final ServerSocket listener;
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;

	ServerPeer() throws Exception {
		// The emulator is set up only once per JVM. Its field is private, so reflection reaches
		// it.
		if (org.microemu.MIDletBridge.getMicroEmulator() == null || org.microemu.device.DeviceFactory.getDevice() == null) {
			Field emulator = Headless.class.getDeclaredField("emulator");
			emulator.setAccessible(true);
			((Common) emulator.get(new Headless())).initParams(new ArrayList<Object>(Arrays.asList("--rms", "memory")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		// A new AutoTrader for each peer, so no bot state carries over between tests.
		NetworkHub.instance.bot = new AutoTrader();
		// Port 0 picks a free port; a backlog of 1 and loopback only.
		this.listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Entry 0 points at this peer, which Session.connect uses while serverId is 0.
		GameMidlet.ipList[0] = "127.0.0.1";
		GameMidlet.portList[0] = this.listener.getLocalPort();
	}

	/* Session.connect() to this peer; returns once hello has shown LoginScreen */
	ServerPeer connect() throws Exception {
		Session.connect();
		return accept();
	}

	ServerPeer accept() throws Exception {
		// Accept waits up to 20 s and reads up to 30 s, so a silent client fails the test instead
		// of hanging it.
		this.listener.setSoTimeout(20000);
		this.socket = this.listener.accept();
		this.socket.setSoTimeout(30000);
		this.in = new DataInputStream(this.socket.getInputStream());
		this.out = new DataOutputStream(this.socket.getOutputStream());
		// The hello (command 1) is what shows LoginScreen.
		send(1);
		until(() -> main.GameCanvas.screen instanceof LoginScreen);
		return this;
	}

	/* Integer int, Short short, Byte byte, String UTF, byte[] as it is */
	synchronized void send(int command, Object... fields) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		for (Object f : fields) {
			if (f instanceof String) data.writeUTF((String) f);
			else if (f instanceof Short) data.writeShort((Short) f);
			else if (f instanceof Byte) data.writeByte((Byte) f);
			else if (f instanceof byte[]) data.write((byte[]) f);
			else data.writeInt((Integer) f);
		}
		// A frame: the command byte, the int length of the payload, then the payload.
		this.out.writeByte(command);
		this.out.writeInt(bytes.size());
		bytes.writeTo(this.out);
		this.out.flush();
	}

	/* the payload of the next frame with that command; frames of others are passed over */
	DataInputStream expect(int command) throws Exception {
		while (true) {
			// readByte is signed, so only commands 0 to 127 match.
			int got = this.in.readByte();
			byte[] payload = new byte[this.in.readInt()];
			this.in.readFully(payload);
			// Frames with other commands are discarded, so a later expect cannot see them.
			if (got == command) {
				return new DataInputStream(new ByteArrayInputStream(payload));
			}
		}
	}

	/* the text of the next whisper: "to: text" */
	String whisper() throws Exception {
		DataInputStream frame = expect(4);
		return frame.readUTF() + ": " + frame.readUTF();
	}

	/* a player frame: id, name, clan, zone, x, y, coins */
	static Object[] player(int id, String name, String clan, int zone, int x, int y) {
		// Coins are always 1000000.
		return new Object[] { id, name, clan, zone, x, y, 1000000 };
	}

	/* the world of map 1 with the player and the others given, and one NPC of type 26 at 180, 200 */
	void world(Object[] me, Object[]... others) throws Exception {
		ArrayList<Object> f = new ArrayList<Object>(Arrays.asList(1, "Làng Hoa"));
		f.addAll(Arrays.asList(me));
		f.add(others.length);
		for (Object[] other : others) f.addAll(Arrays.asList(other));
		// One NPC: id 1, type 26, at 180, 200.
		f.addAll(Arrays.asList(1, 1, 26, 180, 200));
		send(2, f.toArray());
		until(() -> main.GameCanvas.screen instanceof GameState);
	}

	/* drops the client, keeping the listener */
	void drop() throws Exception {
		// The listener stays open, so accept() can take the reconnect.
		this.socket.close();
	}

	static void until(BooleanSupplier condition) throws InterruptedException {
		// 200 tries of 50 ms: about 10 s before the AssertionError.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}
}
