/*
 * Holds a menu's title, size, level and text lines, with no behavior.
 */
package unnamed;

public final class MenuData {
	public int level;
	public String title;
	public int width;
	public int height;
	public int count;
	public String[][] lines;
}
