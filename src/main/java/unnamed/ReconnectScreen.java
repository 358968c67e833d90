package unnamed;

/**
 * Shown when the connection is lost.
 */
public final class ReconnectScreen extends Screen {
	/**
	 * Replaces Screen.paint without calling it, so commands set here are never drawn.
	 */
	public final void paint(GameGraphics g) {
		main.GameCanvas.paintBackground(g);
		Fonts.regular.drawString(g, MessageCode.connectionLost, main.GameCanvas.screenWidth / 2, main.GameCanvas.screenHeight / 2, 2);
	}
}
