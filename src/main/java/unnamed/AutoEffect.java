/*
 * Plays server-defined sprite animations at a fixed point. spawn adds an instance to
 * Effect.active, and each update makes sure the effect's definition and sprite sheet are present,
 * then advances one frame. Definitions and images are shared per effect id through two
 * string-keyed caches. Missing ones are requested through GameCommands and arrive later through
 * cacheDef and storeImage. The defs array is refreshed from the definition cache on every update,
 * so paint draws nothing until update has seen both pieces. The purge methods drop cache entries
 * that no update has touched recently.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import main.GameMidlet;

public final class AutoEffect extends Effect {
	private short effectId;
	private CachedImage effectData;
	private int originX;
	private int originY;
	private int frameIndex;
	private int direction;
	/**
	 * Passes left before removal when no duration is set; spawn with a negative count makes the
	 * effect loop without end.
	 */
	private byte repeatsLeft = 0;
	/**
	 * Absolute expiry time in milliseconds, or -1 when repeatsLeft bounds the effect instead.
	 */
	private long expiresAt = 0L;
	/**
	 * Indexed directly by effectId, so ids must stay below 20; each slot is overwritten from
	 * effectDefCache on every update.
	 */
	private static EffectDef[] defs = new EffectDef[20];
	private static Hashtable imageCache = new Hashtable();
	private static Hashtable effectDefCache = new Hashtable();
	private boolean looping;

	/**
	 * duration is in seconds and, when positive, overrides repeats: duration 3 sets expiresAt to
	 * now + 3000 ms, and the sequence restarts until that time has passed at a sequence end.
	 */
	public static void spawn(short effectId, int originX, int originY, byte repeats, short duration, int direction) {
		AutoEffect effect = new AutoEffect();
		effect.effectId = effectId;
		effect.originX = originX;
		effect.originY = originY;
		effect.repeatsLeft = repeats;
		effect.looping = effect.repeatsLeft < 0;

		if (duration > 0) {
			effect.expiresAt = System.currentTimeMillis() + duration * 1000;
		} else {
			effect.expiresAt = -1L;
		}

		effect.direction = direction;
		Effect.active.addElement(effect);
	}

	private EffectDef currentDef() {
		return defs[this.effectId];
	}

	@Override
	public final void paint(GameGraphics g) {
		if (this.effectData != null && this.effectData.image != null && this.currentDef().sequence != null) {
			EffectFrame frame = this.currentDef().frames[this.currentDef().sequence[this.frameIndex]];

			for (int i = 0; i < frame.dx.length; ++i) {
				ImagePart part = this.currentDef().parts[frame.partIds[i]];

				// Otherwise dx is negated and the region is drawn mirrored from its top right
				// corner, the counterpart of the direct draw.
				if (this.direction > 0) {
					g.drawRegion(this.effectData.image, part.x, part.y, part.width, part.height, Sprite.TRANS_NONE, this.originX + frame.dx[i], this.originY + frame.dy[i] - 1, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawRegion(this.effectData.image, part.x, part.y, part.width, part.height, Sprite.TRANS_MIRROR, this.originX - frame.dx[i], this.originY + frame.dy[i] - 1, Graphics.TOP | Graphics.RIGHT);
				}
			}

		}
	}

	@Override
	public final void update() {
		try {
			// Reading from the cache again picks up a parsed definition that cacheDef has put in
			// place of the placeholder.
			defs[this.effectId] = (EffectDef) effectDefCache.get(this.effectId + "");
			if (defs[this.effectId] == null) {
				// The empty placeholder marks the request as pending, so other instances with the
				// same id do not send it again.
				defs[this.effectId] = new EffectDef();
				effectDefCache.put(this.effectId + "", defs[this.effectId]);
				this.currentDef().requestTime = System.currentTimeMillis();
				GameCommands.getInstance().requestEffect((byte) 1, this.effectId);
			} else if (this.currentDef().sequence == null && System.currentTimeMillis() - this.currentDef().requestTime > 3000L) {
				this.currentDef().requestTime = System.currentTimeMillis();
				GameCommands.getInstance().requestEffect((byte) 1, this.effectId);
			}

			if (this.currentDef().sequence != null) {
				this.effectData = (CachedImage) imageCache.get(this.effectId + "");
				if (this.effectData == null) {
					this.effectData = new CachedImage();
					imageCache.put(this.effectId + "", this.effectData);
					// The sheet is tried from local storage first and requested from the server
					// only when that yields no image; later retries wait 6 s.
					this.effectData.image = ImageLoader.createImage(Storage.load("effauto " + this.effectId));
					if (this.effectData.image == null) {
						this.effectData.requestTime = System.currentTimeMillis();
						GameCommands.getInstance().requestEffect((byte) 0, this.effectId);
					}
				} else if (this.effectData.image == null && System.currentTimeMillis() - this.effectData.requestTime > 6000L) {
					this.effectData.requestTime = System.currentTimeMillis();
					GameCommands.getInstance().requestEffect((byte) 0, this.effectId);
				}
			}

			if (this.effectData != null && this.effectData.image != null && this.currentDef().sequence != null) {
				++this.frameIndex;
				if (this.frameIndex >= this.currentDef().sequence.length) {
					if (this.expiresAt != -1L) {
						if (this.expiresAt - System.currentTimeMillis() <= 0L) {
							Effect.active.removeElement(this);
						} else {
							this.frameIndex = 0;
						}
					} else if (!this.looping) {
						// With repeats 2, the first end leaves 1 and restarts, and the second
						// leaves 0 and removes the effect; repeats 0 also plays once.
						--this.repeatsLeft;
						if (this.repeatsLeft <= 0) {
							Effect.active.removeElement(this);
						} else {
							this.frameIndex = 0;
						}
					} else {
						this.frameIndex = 0;
					}
				}

				// Refreshing lastUsed keeps the image out of purgeStaleImages and the definition
				// out of purgeStaleDefs.
				this.effectData.lastUsed = System.currentTimeMillis();
				this.currentDef().lastUsed = this.effectData.lastUsed;
			}

		} catch (Exception e) {
			// The effect stays in the active list, so the next update tries again.
			System.out.println("Err update effauto:" + e.toString());
		}
	}

	public static void cacheDef(short effectId, byte[] defData) {
		EffectDef def = (EffectDef) effectDefCache.get(effectId + "");
		// Expects the placeholder cached by update, and replaces it only while its sequence is
		// still null. A definition that fails to parse leaves the placeholder, asked for again.
		if (def.sequence == null) {
			def = parseDef(effectId, defData);
			if (def != null) {
				effectDefCache.put(effectId + "", def);
			}
		}

	}

	/**
	 * Reads a part count byte, then for each part a byte followed by x, y, width and height as
	 * unsigned bytes. Next come a short frame count and, for each frame, a byte count of (short
	 * dx, short dy, byte part index) entries. Last are a short sequence length and that many
	 * shorts. A read error or a negative count returns null.
	 */
	private static EffectDef parseDef(short effectId, byte[] data) {
		try {
			EffectDef def = new EffectDef();
			ByteArrayInputStream bios = new ByteArrayInputStream(data);
			DataInputStream dios = new DataInputStream(bios);
			
			def.parts = new ImagePart[dios.readByte()];
			
			for (int i = 0; i < def.parts.length; ++i) {
				def.parts[i] = new ImagePart();
				// skip the part's id byte
				dios.readByte();
				def.parts[i].x = dios.readUnsignedByte();
				def.parts[i].y = dios.readUnsignedByte();
				def.parts[i].width = dios.readUnsignedByte();
				def.parts[i].height = dios.readUnsignedByte();
			}
			
			def.frames = new EffectFrame[dios.readShort()];
			
			for (int i = 0; i < def.frames.length; ++i) {
				def.frames[i] = new EffectFrame();
				byte framePartCount = dios.readByte();
				def.frames[i].dx = new short[framePartCount];
				def.frames[i].dy = new short[framePartCount];
				def.frames[i].partIds = new byte[framePartCount];
				
				for (int ii = 0; ii < framePartCount; ++ii) {
					def.frames[i].dx[ii] = dios.readShort();
					def.frames[i].dy[ii] = dios.readShort();
					def.frames[i].partIds[ii] = dios.readByte();
				}
			}
			
			def.sequence = new short[dios.readShort()];
			for (int i = 0; i < def.sequence.length; ++i) {
				def.sequence[i] = dios.readShort();
			}

			return def;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Creates the cache entry when update has not, so an image that arrives first is still found
	 * later. The bytes are saved under the same key that update loads from, except when
	 * CLIENT_TYPE is 1.
	 */
	public static void storeImage(byte effectId, byte[] data) {
		CachedImage cached = (CachedImage) imageCache.get(effectId + "");
		if (cached == null) {
			cached = new CachedImage();
			imageCache.put(effectId + "", cached);
		}

		cached.image = ImageLoader.createImage(data);
		if (GameMidlet.CLIENT_TYPE != 1) {
			Storage.save("effauto " + effectId, data);
		}

	}

	/**
	 * Removes images untouched for over 60 s; an entry removed while an effect still needs it is
	 * rebuilt on the next update.
	 */
	public static void purgeStaleImages() {
		try {
			Enumeration keys = imageCache.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				CachedImage image = (CachedImage) imageCache.get(key);
				if (System.currentTimeMillis() - image.lastUsed > 60000L) {
					imageCache.remove(key);
				}
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Works like purgeStaleImages with a 600 s limit; any exception ends the pass and leaves the
	 * remaining entries for the next call.
	 */
	public static void purgeStaleDefs() {
		try {
			Enumeration keys = effectDefCache.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				EffectDef def = (EffectDef) effectDefCache.get(key);
				if (System.currentTimeMillis() - def.lastUsed > 600000L) {
					effectDefCache.remove(key);
				}
			}

		} catch (Exception ex) {
		}
	}
}
