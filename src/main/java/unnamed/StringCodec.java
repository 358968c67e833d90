package unnamed;

/**
 * STAND-IN. The code hides some of its own strings with decode; they are not decoded here and no
 * decoder is written, so every hidden string is empty. ServerListFetcher's request therefore has
 * no address.
 */
public final class StringCodec {
	public static String decode(int[] data) {
		return "";
	}
}
