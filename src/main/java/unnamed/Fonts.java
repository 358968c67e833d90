package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text in the regular font, aligned 0 left, 1 right or 2 centre on x.
 */
public final class Fonts {
	public static final Fonts regular = new Fonts();

	public final void drawString(GameGraphics g, String text, int x, int y, int align) {
		if (text == null) {
			return;
		}
		g.setColor(0);
		// Any align other than 1 or 2 draws left, and the top of the text sits at y.
		g.drawString(text, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
	}
}
