/*
 * One bag entry; NetworkHub fills info.id from the bag message.
 */
package unnamed;

public final class Item {
	public ObjectInfo info;
}
