package unnamed;

/**
 * The client's state flags and the one dialog over the screen.
 */
public final class GameFlags {
	/* set while a connection is being made */
	public static boolean loading;
	/* the map's name once in a world */
	public static String mapName;
	/**
	 * There is one shared dialog, so a new message replaces the text and buttons of the one
	 * already shown.
	 */
	public static Dialog current = new Dialog();

	public static void showConfirm(String text, SoftButton left, SoftButton right) {
		current.text = text;
		current.leftCommand = left;
		current.centerCommand = null;
		current.rightCommand = right;
		current.visible = true;
	}

	public static void showDialog(String text, SoftButton button) {
		// Called first because showConfirm clears centerCommand, which then takes the one button.
		showConfirm(text, null, null);
		current.centerCommand = button;
	}

	public static CommandHandler getHandler() {
		return main.GameCanvas.instance;
	}
}
