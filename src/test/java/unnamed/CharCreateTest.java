package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CharCreateTest {
	private static void press(Screen screen, int key) {
		// The flag is set but not cleared here.
		main.GameCanvas.keyPressed[key] = true;
		screen.handleInput();
	}

	@Test
	public void createSendsNameClassAndStyleThenTheWorldOpensAndBackReturnsToLogin() throws Exception {
		main.GameCanvas.screenWidth = 240;
		main.GameCanvas.screenHeight = 320;
		ServerPeer server = new ServerPeer().connect();
		server.send(3);
		ServerPeer.until(() -> main.GameCanvas.screen instanceof CharCreateScreen);
		CharCreateScreen screen = (CharCreateScreen) main.GameCanvas.screen;

		// frameCount 0 starts on class 0, style 0; the preview and the frame are drawn
		Image image = Image.createImage(240, 320);
		screen.paint(new GameGraphics(image.getGraphics()));
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 115, 60, 1, 1);
		assertEquals(0xc8c8c8, pixel[0] & 0xffffff);
		image.getRGB(pixel, 0, 1, 40, 230, 1, 1);
		assertEquals(0xf0e0b0, pixel[0] & 0xffffff);

		for (char c : "minhx".toCharArray()) screen.handleKey(c);
		// -8 erases the last character, so "minhx" becomes "minh".
		screen.handleKey(-8);
		press(screen, 8);
		press(screen, 8);
		press(screen, 6);
		press(screen, 6);
		press(screen, 5);
		DataInputStream create = server.expect(2);
		assertEquals("minh", create.readUTF());
		assertEquals(0, create.readInt());
		// Class 0 and style 27 follow from the key presses above.
		assertEquals(27, create.readInt());
		server.world(ServerPeer.player(7, "minh", "ThienLong", 0, 100, 200));
		assertEquals("minh", PlayerInfo.current().name);
		// Stops the bot once the world is open.
		NetworkHub.instance.bot.running = false;

		// Message 8001 goes back to the LoginScreen instance.
		screen.onMessage(8001, null);
		assertEquals(LoginScreen.getInstance(), main.GameCanvas.screen);
	}
}
