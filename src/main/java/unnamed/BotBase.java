package unnamed;

/**
 * Base of the bot; a subclass keeps running set while its loop runs.
 */
public abstract class BotBase {
	/* true while the bot's loop runs */
	protected boolean running;
}
