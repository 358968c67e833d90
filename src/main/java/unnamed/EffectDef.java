package unnamed;

/**
 * An effect's definition: image parts, frames and their sequence (null until it arrives).
 */
public final class EffectDef {
	/**
	 * Regions of the effect's image, which EffectFrame.partIds index into.
	 */
	public ImagePart[] parts;
	public EffectFrame[] frames;
	public short[] sequence;
	public long requestTime;
	/* starts at creation, so a placeholder is not purged before its data arrives */
	public long lastUsed = System.currentTimeMillis();
}
