package unnamed;

import java.util.Vector;

/**
 * A list of PlayerInfo.
 */
public final class PlayerList extends Vector {
}
