package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class LoginTest {
	@Test
	public void knownNameEntersTheWorldUnknownCreatesAndALostConnectionShowsReconnect() throws Exception {
		ServerPeer server = new ServerPeer().connect();
		LoginScreen login = LoginScreen.getInstance();
		// Typed name, then fire (key 5) sends the login.
		for (char c : "banhang".toCharArray()) login.handleKey(c);
		main.GameCanvas.keyPressed[5] = true;
		login.handleInput();
		assertEquals("banhang", server.expect(1).readUTF());
		server.world(ServerPeer.player(100, "banhang", "ThienLong", 0, 100, 200), ServerPeer.player(101, "an", "", 0, 110, 200));
		assertEquals("Làng Hoa", GameFlags.mapName);
		// The list holds only the other players, so its first entry is 101, not the player
		// himself.
		assertEquals(101, ((PlayerInfo) GameState.players.elementAt(0)).id);
		// The NPC from the world frame, type 26.
		assertEquals(26, ((MapObject) GameState.mapObjects.elementAt(0)).info.type);
		NetworkHub.instance.bot.running = false;

		// Command 3 (no such character) opens CharCreateScreen.
		server.send(3);
		ServerPeer.until(() -> main.GameCanvas.screen instanceof CharCreateScreen);
		server.drop();
		ServerPeer.until(() -> main.GameCanvas.screen instanceof ReconnectScreen);
		// A drop shows ReconnectScreen and leaves the hub disconnected.
		assertTrue(!NetworkHub.instance.isConnected());
	}
}
