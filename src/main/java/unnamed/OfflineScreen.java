package unnamed;

/**
 * Shown when no connection could be made.
 */
public final class OfflineScreen extends Screen {
	/**
	 * Replaces Screen.paint without calling it, so commands set here are never drawn.
	 */
	public final void paint(GameGraphics g) {
		main.GameCanvas.paintBackground(g);
		Fonts.regular.drawString(g, MessageCode.connectionFailed, main.GameCanvas.screenWidth / 2, main.GameCanvas.screenHeight / 2, 2);
	}
}
