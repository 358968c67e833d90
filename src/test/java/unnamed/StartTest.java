package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest {
	@Test
	public void theMidletReadsItsSettingsConnectsAndShowsLogin() throws Exception {
		ServerPeer server = new ServerPeer();
		File jad = File.createTempFile("game", ".jad");
		String settings = new String(Files.readAllBytes(new File("game.jad").toPath()), "UTF-8");
		// Points the JAD's Server-Port at this peer's free port instead of 19128.
		Files.write(jad.toPath(), settings.replace("19128", "" + main.GameMidlet.portList[0]).getBytes("UTF-8"));
		// The MIDlet reads the JAD properties and connects; accept() then waits for it.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "main.GameMidlet" });
		server.accept();
		assertTrue(main.GameCanvas.instance != null);
		// The prices come from the JAD, not from the code.
		assertArrayEquals(new int[] { 100000, 150000, 250000, 400000, 600000 }, AutoTrader.prices);
		assertTrue(AutoTrader.broadcastEnabled);
	}
}
