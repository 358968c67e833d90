package unnamed;

/**
 * An event that EventScreen takes.
 */
public final class ScreenEvent {
}
