package unnamed;

/**
 * A framed panel: a light fill inside a dark border.
 */
public final class FramePainter {
	public static void paintFrame(int x, int y, int width, int height, GameGraphics g) {
		g.setColor(0xf0e0b0);
		g.fillRect(x, y, width, height);
		g.setColor(0x604020);
		// One pixel less on each side, so the border lies inside the filled area.
		g.drawRect(x, y, width - 1, height - 1);
	}
}
