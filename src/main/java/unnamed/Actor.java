package unnamed;

public class Actor {
	/**
	 * Row 0 places a standing character's three parts (option, body, weapon): each {frame, dx,
	 * dy}, dy measured up from the feet.
	 */
	public static int[][][] partLayout = { { { 0, -8, 48 }, { 0, -10, 32 }, { 0, 6, 36 } } };
	/**
	 * y is the feet, from which partLayout's dy counts up.
	 */
	public int x;
	public int y;
	public int height = 30;
}
