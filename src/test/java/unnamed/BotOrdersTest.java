package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BotOrdersTest {
	@Test
	public void whispersAndTradeEventsTakeAnOrderToTheClanInviteAndTheRefund() throws Exception {
		AutoTrader.prices = new int[] { 100000, 150000, 250000, 400000, 600000 };
		AutoTrader.helpMessages = new String[] { "h1", "h2" };
		AutoTrader.defaultMessages = new String[] { "d1" };
		ServerPeer server = new ServerPeer().connect();
		server.world(ServerPeer.player(100, "banhang", "ThienLong", 1, 100, 200), ServerPeer.player(101, "an", "", 1, 110, 200),
				ServerPeer.player(102, "binh", "ThienLong", 1, 90, 210));

		// Upper case and surrounding spaces are accepted: " NTGT2 " is level 2.
		server.send(7, "an", " NTGT2 ");
		assertEquals("an: Bạn đặt mua NTGT 2 với giá 150k xu. Hãy giao dịch và chuyển xu cho mình!", server.whisper());
		assertEquals("an: Bạn có tối đa 5 phút 0 giây để chuyển xu.", server.whisper());
		// After the two whispers the bot invites the buyer, id 101, to trade.
		assertEquals(101, server.expect(10).readInt());
		server.send(7, "an", "ntgt9");
		// Only levels 1 to 5 are sold.
		assertEquals("an: Mình chỉ bán NTGT từ 1 đến 5. Hãy chat đúng cú pháp!", server.whisper());
		server.send(7, "an", "Hiện tại không online.");
		// The offline notice above gets no reply; the next whisper answers "vt".
		server.send(7, "an", "vt");
		assertEquals("an: Mình đang ở: Làng Hoa khu 1 (100, 200)", server.whisper());
		server.send(7, "an", "hd");
		// "hd" whispers every help message in order.
		assertEquals("an: h1", server.whisper());
		assertEquals("an: h2", server.whisper());
		server.send(7, "binh", "xin chào");
		// Any other text gets the default messages.
		assertEquals("binh: d1", server.whisper());

		// A trade request from someone with no order is declined (12) and answered with the
		// default message.
		server.send(9, (byte) 43, "binh", 0); // no order: declined
		server.expect(12);
		assertEquals("binh: d1", server.whisper());
		server.send(9, (byte) 43, "an", 0);
		// A request from the buyer with an order is accepted (11).
		assertEquals(101, server.expect(11).readInt());
		server.send(9, (byte) 37, "an", 0);
		// The bot locks 0 coins of its own.
		assertEquals(0, server.expect(14).readInt());
		server.send(7, "binh", "ntgt1");
		// While a trade is open, other orders are answered as busy.
		assertEquals("binh: Mình đang bán hàng cho người khác. Bạn chờ chút nhé!", server.whisper());
		server.send(9, (byte) 45, "an", 100000);
		// Locked coins below the price cancel the deal (16).
		server.expect(16);
		assertEquals("an: Bạn mua NTGT cấp 2 cần phải trả 150k xu. Hãy giao dịch lại!", server.whisper());

		server.send(9, (byte) 43, "an", 0);
		server.send(9, (byte) 37, "an", 0);
		server.send(9, (byte) 45, "an", 150000);
		server.send(9, (byte) 58, "an", 0);
		// Paid in full and not in the clan: the bot sends a clan invite.
		assertEquals(101, server.expect(21).readInt());
		assertEquals("an: Hãy đồng ý vào gia tộc và chờ ở đây đừng đi đâu nhé!", server.whisper());
		// The refusal notice starts the refund: a new trade in which the bot locks the full price.
		server.send(8, "an rời khỏi gia tộc chưa đến 1 ngày nên không thể vào gia tộc.");
		assertEquals("an: Bạn không thể vào gia tộc. Hãy nhận lại xu!", server.whisper());
		assertEquals(101, server.expect(10).readInt());
		server.send(9, (byte) 43, "an", 0);
		server.send(9, (byte) 37, "an", 0);
		assertEquals(150000, server.expect(14).readInt()); // the price goes back
	}
}
