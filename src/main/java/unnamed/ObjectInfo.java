package unnamed;

/**
 * Held as a MapObject's info; LoginTest expects type 26 for the world's one NPC.
 */
public final class ObjectInfo {
	public int id;
	public int type;
}
