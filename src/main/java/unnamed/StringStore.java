package unnamed;

/**
 * Texts kept in Storage as UTF-8. Nothing is thrown: a failed load gives null.
 */
public final class StringStore {
	public static String load(String key) {
		try {
			// A missing key gives null from Storage.load, which makes the constructor throw; this
			// returns null.
			return new String(Storage.load(key), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void save(String key, String value) {
		try {
			// A null value throws and is ignored: nothing is saved and the old value stays.
			Storage.save(key, value.getBytes("UTF-8"));
		} catch (Exception e) {
		}
	}

	public static void delete(String key) {
		Storage.delete(key);
	}
}
