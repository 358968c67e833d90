package unnamed;

public final class PlayerInfo extends Actor {
	/**
	 * Made once with the class; current() always returns this same object, across logins.
	 */
	private static final PlayerInfo player = new PlayerInfo();
	/* the bag: null until the server sends it */
	public static Shop currentShop;
	public int id;
	public String name;
	/* "" for none */
	public String clanName = "";
	/* 0 or below: not in a zone */
	public int zoneId;
	public int coins;

	/* the player of this client */
	public static PlayerInfo current() {
		return player;
	}
}
