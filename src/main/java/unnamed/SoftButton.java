package unnamed;

/**
 * A labelled command: pressing it runs handler.onMessage(id, param).
 */
public final class SoftButton {
	/**
	 * Screen uses this one width for both the drawn box and the tap area.
	 */
	public static final int WIDTH = 70;
	public String label;
	public int x;
	public int y;
	private CommandHandler handler;
	private int id;
	private Object param;

	public SoftButton(String label, CommandHandler handler, int id, Object param) {
		this.label = label;
		this.handler = handler;
		this.id = id;
		this.param = param;
	}

	public final void perform() {
		// The id and param given to the constructor reach the handler unchanged.
		this.handler.onMessage(this.id, this.param);
	}
}
