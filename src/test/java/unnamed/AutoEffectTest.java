package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AutoEffectTest {
	/* parseDef's layout: one 6x8 part, one frame drawing it at 0, 0, a sequence of four */
	private static byte[] definition() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.write(new byte[] { 1, 0, 0, 0, 6, 8 });
		d.writeShort(1);
		d.writeByte(1);
		d.writeInt(0);
		d.writeByte(0);
		d.writeShort(4);
		d.write(new byte[8]);
		return bytes.toByteArray();
	}

	private static int playUntilGone(Effect effect) {
		int updates = 0;
		// The cap of 100 ends the loop for an effect that never expires; a result of 100 means it
		// did not expire.
		while (Effect.active.contains(effect) && updates < 100) {
			GameState.instance().updateLayout();
			++updates;
		}
		return updates;
	}

	@Test
	public void anEffectIsRequestedOnceStoredAndPlaysItsRepeatsAndExpiry() throws Exception {
		ServerPeer server = new ServerPeer().connect();
		server.world(ServerPeer.player(100, "banhang", "ThienLong", 1, 100, 200));
		NetworkHub.instance.bot.running = false;
		// The same fields as AutoEffect.spawn: id 3 at 60, 120, three repeats, duration 0,
		// direction 1.
		server.send(10, (short) 3, 60, 120, (byte) 3, (short) 0, 1);
		ServerPeer.until(() -> Effect.active.size() == 1);
		Effect effect = (Effect) Effect.active.elementAt(0);
		GameState.instance().updateLayout();
		GameState.instance().updateLayout();
		// The first request is for the definition: type 1, then id 3.
		DataInputStream request = server.expect(3);
		assertEquals(1, request.readInt());
		assertEquals(3, request.readInt());
		byte[] def = definition();
		server.send(11, (byte) 1, (short) 3, def.length, def);
		// Gives the client time to read the definition, so the next update asks for the image.
		Thread.sleep(300);
		GameState.instance().updateLayout();
		request = server.expect(3);
		// The second request has type 0.
		assertEquals(0, request.readInt()); // the image, not the definition again
		byte[] png = new byte[200];
		int length = ImagePainter.class.getResourceAsStream("/img/989.png").read(png);
		server.send(11, (byte) 0, (short) 3, length, java.util.Arrays.copyOf(png, length));
		// The image is kept under "effauto 3", so the spawns below need no more requests.
		ServerPeer.until(() -> Storage.load("effauto 3") != null);

		Image image = Image.createImage(240, 320);
		effect.paint(new GameGraphics(image.getGraphics()));
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 62, 122, 1, 1);
		// Checks a pixel 2, 2 inside the part drawn at the effect's position.
		assertEquals(0xc8c8c8, pixel[0] & 0xffffff);
		assertEquals(12, playUntilGone(effect)); // three times four frames

		AutoEffect.spawn((short) 3, 60, 120, (byte) 1, (short) 0, 1);
		// One repeat of the four-frame sequence.
		assertEquals(4, playUntilGone((Effect) Effect.active.elementAt(0)));
		AutoEffect.spawn((short) 3, 60, 120, (byte) -1, (short) 0, 1);
		// A negative repeat count never expires, so the loop stops at the cap of 100.
		assertEquals(100, playUntilGone((Effect) Effect.active.elementAt(0)));
		// Clears the effect that would otherwise stay in the list.
		Effect.active.removeAllElements();
		// Duration 1 keeps the effect at least 1000 ms, however few frames it has.
		AutoEffect.spawn((short) 3, 60, 120, (byte) 1, (short) 1, 1);
		long start = System.currentTimeMillis();
		while (!Effect.active.isEmpty()) {
			GameState.instance().updateLayout();
			Thread.sleep(20);
		}
		assertTrue(System.currentTimeMillis() - start >= 1000);
	}
}
