package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An effect's image (null until it arrives).
 */
public final class CachedImage {
	/**
	 * Stays null while the request is out, so painters must check it.
	 */
	public Image image;
	public long requestTime;
	/* starts at creation, so a placeholder is not purged before its image arrives */
	public long lastUsed = System.currentTimeMillis();
}
