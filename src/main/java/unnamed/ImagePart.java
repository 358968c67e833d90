package unnamed;

/**
 * A region of an effect's image.
 */
public final class ImagePart {
	/**
	 * Where the region starts within the effect's image, in pixels.
	 */
	public int x;
	public int y;
	public int width;
	public int height;
}
