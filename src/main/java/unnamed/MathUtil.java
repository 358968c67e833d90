/*
 * Random integers drawn from one shared generator.
 */
package unnamed;

import java.util.Random;

public final class MathUtil {
	private static Random random = new Random();

	/* 0 to n - 1 */
	public static int random(int n) {
		// n must be positive, or nextInt throws.
		return random.nextInt(n);
	}

	/* from to to, both included */
	public static int randomRange(int from, int to) {
		// randomRange(3, 5) returns 3 + random(3), giving 3, 4 or 5.
		return from + random(to - from + 1);
	}

	public static int abs(int n) {
		return n < 0 ? -n : n;
	}
}
