package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * The world screen: the map's name, the players in the zone with their names, the NPCs, the
 * player, the effects and the projectiles.
 */
public final class GameState extends Screen {
	private static GameState instance;
	public static Vector players = new Vector();
	public static Vector mapObjects = new Vector();
	public static Vector projectiles = new Vector();
	/**
	 * Loaded once with the class; a missing or unreadable /parts.txt leaves an empty array.
	 */
	public static PartSprite[] parts = loadParts();
	public static int selectedIndex;
	public static int popupX;
	public static int popupY;
	public static int popupWidth;
	public static int popupHeight;
	public static int bgScroll;
	/* the bot's offer, locked by confirmDeal */
	public int tradeCoins;
	/* the partner's locked offer */
	public int coins;

	public static GameState instance() {
		if (instance == null)
			instance = new GameState();
		return instance;
	}

	public static void setPopupSize(int width, int height) {
		popupWidth = width;
		popupHeight = height;
	}

	/**
	 * The resource /parts.txt: a line a part, "part image offsetX offsetY", each part one frame.
	 */
	private static PartSprite[] loadParts() {
		try {
			InputStream in = GameState.class.getResourceAsStream("/parts.txt");
			StringBuffer text = new StringBuffer();
			for (int c = in.read(); c >= 0; c = in.read()) {
				text.append((char) c);
			}
			in.close();
			// The trim drops the final newline, so no empty last line gets parsed.
			String[] lines = RandomUtil.split(text.toString().trim(), "\n");
			// Room for part ids 0 to 28. A line with a higher id throws, and the catch then
			// returns an empty array, dropping every part.
			PartSprite[] sprites = new PartSprite[29];
			for (int i = 0; i < lines.length; i++) {
				// The fields are id, image, offsetX and offsetY. A line with fewer than four
				// throws the same way.
				String[] fields = RandomUtil.split(lines[i].trim(), " ");
				PartSprite sprite = new PartSprite();
				sprite.frames = new PartFrame[] { new PartFrame() };
				sprite.frames[0].imageId = Integer.parseInt(fields[1]);
				sprite.frames[0].offsetX = Integer.parseInt(fields[2]);
				sprite.frames[0].offsetY = Integer.parseInt(fields[3]);
				// Ids the file does not list stay null.
				sprites[Integer.parseInt(fields[0])] = sprite;
			}
			return sprites;
		} catch (Exception e) {
			System.out.println("GameState.loadParts: " + e.toString());
			return new PartSprite[0];
		}
	}

	/* locks the bot's offer with tradeCoins */
	public final void confirmDeal() {
		GameCommands.getInstance().lockOffer(this.tradeCoins);
		// Zeroed after sending, so a later confirmDeal with no new offer locks 0.
		this.tradeCoins = 0;
	}

	/* the trade is closed here: no offers stand */
	public final void cancelDeal() {
		this.tradeCoins = 0;
		this.coins = 0;
	}

	/* members of both lists remove themselves when they end */
	public final void updateLayout() {
		// Runs backward so an element that removes itself does not make the loop skip the next
		// one.
		for (int i = Effect.active.size() - 1; i >= 0; i--) {
			((Effect) Effect.active.elementAt(i)).update();
		}
		for (int i = projectiles.size() - 1; i >= 0; i--) {
			((Projectile) projectiles.elementAt(i)).update();
		}
		// Purging runs every frame, after the updates.
		AutoEffect.purgeStaleImages();
		AutoEffect.purgeStaleDefs();
	}

	public final void paint(GameGraphics g) {
		try {
			g.setColor(0x7ab55c);
			g.fillRect(0, 0, main.GameCanvas.screenWidth, main.GameCanvas.screenHeight);
			Fonts.regular.drawString(g, GameFlags.mapName, main.GameCanvas.screenWidth / 2, 2, 2);
			for (int i = 0; i < mapObjects.size(); i++) {
				MapObject object = (MapObject) mapObjects.elementAt(i);
				g.setColor(0x8b5a2b);
				g.fillRect(object.x - 8, object.y - 24, 16, 24);
			}
			for (int i = 0; i < players.size(); i++) {
				paintPlayer(g, (PlayerInfo) players.elementAt(i), 0x3060c0);
			}
			// The own player is drawn after the zone's players, so it lies on top.
			paintPlayer(g, PlayerInfo.current(), 0xc03030);
			for (int i = 0; i < Effect.active.size(); i++) {
				((Effect) Effect.active.elementAt(i)).paint(g);
			}
			for (int i = 0; i < projectiles.size(); i++) {
				((Projectile) projectiles.elementAt(i)).paint(g);
			}
			super.paint(g);
		} catch (Exception e) {
			// a list changed while it was drawn; the next frame draws it whole
		}
	}

	private static void paintPlayer(GameGraphics g, PlayerInfo player, int color) {
		g.setColor(color);
		// The box's bottom is at y, the feet, and the name goes 16 pixels above its top.
		g.fillRect(player.x - 6, player.y - player.height, 12, player.height);
		Fonts.regular.drawString(g, player.name, player.x, player.y - player.height - 16, 2);
	}
}
