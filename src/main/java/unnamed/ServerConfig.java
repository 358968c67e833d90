package unnamed;

public final class ServerConfig {
	/* the current map's id */
	public static int currentMapId;
}
