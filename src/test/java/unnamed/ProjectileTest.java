package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProjectileTest {
	@Test
	public void oneHomesOnItsPlayerTheOtherRisesAndBothRemoveThemselves() throws Exception {
		ServerPeer server = new ServerPeer().connect();
		server.world(ServerPeer.player(100, "banhang", "ThienLong", 1, 100, 200), ServerPeer.player(101, "an", "", 1, 150, 200));
		NetworkHub.instance.bot.running = false;
		// The first targets player 101; the second has -1, no player.
		server.send(12, 100, 250, 101);
		server.send(12, 60, 40, -1);
		ServerPeer.until(() -> GameState.projectiles.size() == 2);
		// homing ends well before its 100-update countdown would
		int updates = 0;
		while (!GameState.projectiles.isEmpty() && updates < 100) {
			++main.GameCanvas.frameCount;
			GameState.instance().updateLayout();
			++updates;
		}
		assertEquals(0, GameState.projectiles.size());
		// More than 10 updates shows they moved before going, rather than vanishing at once.
		assertTrue(updates > 10);
	}
}
