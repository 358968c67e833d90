package unnamed;

/**
 * One order of a buyer: when it was made, the level, the progress and state of the sale.
 */
public final class TradeRecord {
	/**
	 * All fields are set only by the constructor and there are no setters, so a record never
	 * changes after it is made; a new state needs a new record.
	 */
	private long startTime;
	private int level;
	private int progress;
	private int state;
	private String partner;

	public TradeRecord(long startTime, int level, int progress, int state, String partner) {
		this.startTime = startTime;
		this.level = level;
		this.progress = progress;
		this.state = state;
		this.partner = partner;
	}

	public final long getStartTime() {
		return this.startTime;
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getProgress() {
		return this.progress;
	}

	public final int getState() {
		return this.state;
	}

	public final String getPartner() {
		return this.partner;
	}
}
