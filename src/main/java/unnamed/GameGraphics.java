/*
 * Each method forwards its arguments unchanged to the wrapped MIDP Graphics. GameCanvas.paint
 * makes a new wrapper every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps the MIDP Graphics for the painters.
 */
public final class GameGraphics {
	private final Graphics graphics;

	public GameGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
		this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
	}

	public final void setColor(int color) {
		this.graphics.setColor(color);
	}

	public final void fillRect(int x, int y, int width, int height) {
		this.graphics.fillRect(x, y, width, height);
	}

	/**
	 * MIDP's drawRect covers width + 1 by height + 1 pixels, which is why FramePainter passes
	 * width - 1.
	 */
	public final void drawRect(int x, int y, int width, int height) {
		this.graphics.drawRect(x, y, width, height);
	}

	public final void drawString(String text, int x, int y, int anchor) {
		this.graphics.drawString(text, x, y, anchor);
	}
}
