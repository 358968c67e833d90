package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws image id from the resource /img/id.png; nothing is drawn when there is none.
 */
public final class ImagePainter {
	/* id to its Image, or to "" when the resource is absent */
	private static Hashtable images = new Hashtable();

	public static void drawImage(GameGraphics g, int id, int x, int y, int transform, int anchor) {
		// Keyed by the id as a string.
		Object image = images.get(id + "");
		if (image == null) {
			try {
				image = Image.createImage(ImagePainter.class.getResourceAsStream("/img/" + id + ".png"));
			} catch (Exception e) {
				// "" marks an absent resource, so its load is not tried again every frame.
				image = "";
			}
			images.put(id + "", image);
		}
		if (image instanceof Image) {
			Image img = (Image) image;
			// Anchor 0 means top-left; any other anchor goes to MIDP as given.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}
}
