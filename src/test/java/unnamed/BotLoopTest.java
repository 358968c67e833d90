package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;

import org.junit.Test;

public class BotLoopTest {
	private static void assertFrame(DataInputStream frame, Object... fields) throws Exception {
		for (Object field : fields) {
			// Strings are read as UTF; every other field is compared as an int.
			assertEquals(field, field instanceof String ? frame.readUTF() : (Object) frame.readInt());
		}
	}

	/* the trade from the order to the coins received */
	private static void pay(ServerPeer server, String buyer, String order, int coins) throws Exception {
		// An order, then the invite to trade (command 10). After it come the trade events 43, 37,
		// 45 with the coins, and 58, in that order.
		server.send(7, buyer, order);
		server.expect(10);
		server.send(9, (byte) 43, buyer, 0);
		server.send(9, (byte) 37, buyer, 0);
		server.send(9, (byte) 45, buyer, coins);
		server.send(9, (byte) 58, buyer, 0);
	}

	/* states 1 to 4: coins set, NPC visit and purchase, confirm, delivery of the bag's item */
	private static void deliver(ServerPeer server, String buyer, int coins, int index, int item) throws Exception {
		assertFrame(server.expect(13), coins);
		// Walks to the NPC that ServerPeer.world places at 180, 200.
		assertFrame(server.expect(6), 180, 200);
		// Buys from shop 34 at the given index, count 1.
		assertFrame(server.expect(18), 34, index, 1);
		server.expect(17);
		// The bag now holds the one bought item; after the give it is empty again.
		server.send(6, 1, item);
		server.expect(15);
		assertFrame(server.expect(19), buyer, 0);
		assertEquals(buyer + ": Cám ơn bạn đã mua hàng lần sau lại quay lại nhé!", server.whisper());
		server.send(6, 0);
	}

	@Test
	public void deliversToAMemberAndAJoinerKicksTheJoinerAndLogsBackInAfterADrop() throws Exception {
		// Fixed prices and settings, so the expected coins do not depend on the JAD.
		AutoTrader.prices = new int[] { 100000, 150000, 250000, 400000, 600000 };
		AutoTrader.discountPercent = 10;
		AutoTrader.kickEnabled = 1;
		ServerPeer server = new ServerPeer().connect();
		server.world(ServerPeer.player(100, "banhang", "ThienLong", 1, 100, 200), ServerPeer.player(102, "binh", "ThienLong", 1, 90, 210),
				ServerPeer.player(103, "cuong", "", 1, 110, 200));

		pay(server, "binh", "ntgt1", 100000);
		assertEquals("binh: Mình đã nhận được xu. Hãy chờ ở đây đừng đi đâu nhé!", server.whisper());
		deliver(server, "binh", 10000 + 9000, 0, 423);
		// Back to the player's own position from the world frame.
		assertFrame(server.expect(6), 100, 200); // home

		pay(server, "cuong", "ntgt2", 150000);
		// cuong has no clan, so the bot invites him (command 21) before delivering.
		assertFrame(server.expect(21), 103);
		// A player frame with the clan set means he joined.
		server.send(4, ServerPeer.player(103, "cuong", "ThienLong", 1, 110, 200));
		deliver(server, "cuong", 50000 + 10000 + 9000, 1, 424); // on the kick list
		// kickEnabled is 1, so a buyer who joined for the trade is kicked after delivery.
		assertFrame(server.expect(20), "cuong");
		assertFrame(server.expect(6), 100, 200);

		server.drop();
		ServerPeer.until(() -> main.GameCanvas.screen instanceof ReconnectScreen);
		server.accept();
		// After the drop the client logs in again with the same name.
		assertFrame(server.expect(1), "banhang");
		server.world(ServerPeer.player(100, "banhang", "ThienLong", 0, 100, 200));
		// A world in zone 0 makes the client ask to leave it (command 8).
		server.expect(8); // zone 0 is left
		assertFalse(GameFlags.current.visible);
	}
}
