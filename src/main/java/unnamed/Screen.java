package unnamed;

/**
 * A screen with up to three commands: the left soft key, fire and the right soft key run them, as
 * does a tap on one.
 */
public class Screen {
	/**
	 * Height of every command box, both for drawing and for the tap test.
	 */
	public static int rowHeight = 20;
	public SoftButton leftCommand;
	public SoftButton centerCommand;
	public SoftButton rightCommand;

	/* switches the canvas to this screen */
	public void show() {
		main.GameCanvas.screen = this;
	}

	public void handleKey(int keyCode) {
	}

	public void updateLayout() {
	}

	public void handleInput() {
		// Indices 10, 5 and 11 are the left soft key, fire and the right soft key.
		press(this.leftCommand, main.GameCanvas.keyPressed[10]);
		press(this.centerCommand, main.GameCanvas.keyPressed[5]);
		press(this.rightCommand, main.GameCanvas.keyPressed[11]);
	}

	private static void press(SoftButton button, boolean key) {
		// A null command is skipped. A tap counts only while the pointer is pressed inside the
		// WIDTH by rowHeight box.
		if (button != null && (key || main.GameCanvas.pointerPressed && main.GameCanvas.isPointerIn(button.x, button.y, SoftButton.WIDTH, rowHeight))) {
			button.perform();
		}
	}

	public void paint(GameGraphics g) {
		paintCommand(g, this.leftCommand, 2);
		// With a 240-wide screen the centre box starts at (240 - 70) / 2 = 85, and the right one
		// at 240 - 70 - 2 = 168.
		paintCommand(g, this.centerCommand, (main.GameCanvas.screenWidth - SoftButton.WIDTH) / 2);
		paintCommand(g, this.rightCommand, main.GameCanvas.screenWidth - SoftButton.WIDTH - 2);
	}

	/* A button that no screen has placed (y 0) takes its corner at the bottom. */
	private static void paintCommand(GameGraphics g, SoftButton button, int x) {
		if (button == null) {
			return;
		}
		if (button.y == 0) {
			// Done only on the first paint, so a later change of screen size does not move the
			// button again.
			button.x = x;
			// With a 320-high screen: 320 - 20 - 2 = 298.
			button.y = main.GameCanvas.screenHeight - rowHeight - 2;
		}
		FramePainter.paintFrame(button.x, button.y, SoftButton.WIDTH, rowHeight, g);
		Fonts.regular.drawString(g, button.label, button.x + SoftButton.WIDTH / 2, button.y + 3, 2);
	}
}
