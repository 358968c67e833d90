package unnamed;

/**
 * An NPC or object placed on the map.
 */
public final class MapObject {
	public int x;
	/**
	 * y is the base; GameState draws a 16 by 24 box above it.
	 */
	public int y;
	public ObjectInfo info;
}
