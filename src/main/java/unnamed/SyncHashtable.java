/*
 * A Hashtable whose String-keyed get and put run through synchronized methods, with clear and
 * remove synchronized as well.
 */
package unnamed;

import java.util.Hashtable;

public final class SyncHashtable extends Hashtable {
	public final synchronized Object putSynchronized(String key, Object value) {
		return super.put(key, value);
	}

	public final synchronized void clear() {
		super.clear();
	}

	public final synchronized Object remove(Object key) {
		return super.remove(key);
	}

	public final synchronized Object getSynchronized(String key) {
		return super.get(key);
	}
}
