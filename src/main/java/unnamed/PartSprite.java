package unnamed;

/**
 * A body part: its frames.
 */
public final class PartSprite {
	public PartFrame[] frames;
}
