package unnamed;

public final class Settings {
	public static boolean disabled = false;
}
