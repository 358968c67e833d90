package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * One record store a key, holding one record. Nothing is thrown: a failed load gives null.
 */
public final class Storage {
	public static byte[] load(String key) {
		RecordStore store = null;
		try {
			// false: a missing store is not created but throws, which gives null.
			store = RecordStore.openRecordStore(key, false);
			// save deletes the store first, so its only record is the first one added, id 1.
			return store.getRecord(1);
		} catch (Exception e) {
			return null;
		} finally {
			close(store);
		}
	}

	public static void save(String key, byte[] data) {
		// Deleting first keeps the new store to a single record with id 1, which load reads. If
		// the write then fails, the key has no data at all.
		delete(key);
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(key, true);
			store.addRecord(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("Storage.save " + key + ": " + e.toString());
		} finally {
			close(store);
		}
	}

	static void delete(String key) {
		try {
			RecordStore.deleteRecordStore(key);
		} catch (Exception e) {
		}
	}

	private static void close(RecordStore store) {
		try {
			// store is null when the open failed; the NullPointerException is dropped here.
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
