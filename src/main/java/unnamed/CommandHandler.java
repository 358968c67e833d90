package unnamed;

/**
 * Runs a command by its id, e.g. the one a SoftButton carries.
 */
public interface CommandHandler {
	/**
	 * id picks the command; param may be null, as every SoftButton built here passes.
	 */
	public void onMessage(int id, Object param);
}
