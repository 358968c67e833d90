/*
 * An anchor that centres drawing on the point, horizontally and vertically.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawAnchor {
	public static final int center = Graphics.HCENTER | Graphics.VCENTER;
}
