package unnamed;

public final class StatsLogger {
	public static void record(String key, String value) {
		// Replaces any earlier value under key; a failure is swallowed by StringStore.
		StringStore.save(key, value);
	}
}
