/*
 * Decodes whole image bytes with MIDP's Image.createImage and turns any failure into null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	/**
	 * Null for null or undecodable data.
	 */
	public static Image createImage(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}
}
