package unnamed;

/**
 * Screen that receives events and can be shown, hidden and updated.
 */

public interface EventScreen {
	/**
	 * Takes one screen event; show, hide and update are separate entry points.
	 */
	public void handleEvent(ScreenEvent event);

	public void show();

	public void hide();

	public void update();
}
