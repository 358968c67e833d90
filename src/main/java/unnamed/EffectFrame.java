package unnamed;

/**
 * One frame: the parts drawn, each at its offset.
 */
public final class EffectFrame {
	public short[] dx;
	public short[] dy;
	/**
	 * dx, dy and partIds run in parallel, so entry i places one part.
	 */
	public byte[] partIds;
}
