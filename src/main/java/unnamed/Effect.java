package unnamed;

import java.util.Vector;

/**
 * An effect on the world screen, which updates and paints the active ones. An effect removes
 * itself from active when it ends.
 */
public abstract class Effect {
	/**
	 * Updated from the end backward, so an effect can remove itself while the loop runs.
	 */
	public static Vector active = new Vector();

	public abstract void paint(GameGraphics g);

	public abstract void update();
}
