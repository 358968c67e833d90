package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import main.GameMidlet;

/**
 * Definitions and images come from the server. Both are cached under the effect id as a string key
 * and re-requested while missing.
 */
public final class AutoEffect extends Effect {
	private short effectId;
	private CachedImage effectData;
	private int originX;
	private int originY;
	private int frameIndex;
	private int direction;
	private byte repeatsLeft = 0;
	private long expiresAt = 0L;
	/**
	 * Indexed directly by effectId, so ids must be 0..19.
	 */
	private static EffectDef[] defs = new EffectDef[20];
	private static Hashtable imageCache = new Hashtable();
	private static Hashtable effectDefCache = new Hashtable();
	private boolean looping;

	/**
	 * Negative repeats loops forever. A positive duration in seconds sets a wall-clock expiry that
	 * overrides repeats, e.g. 3 gives now + 3000 ms.
	 */
	public static void spawn(short effectId, int originX, int originY, byte repeats, short duration, int direction) {
		AutoEffect effect = new AutoEffect();
		effect.effectId = effectId;
		effect.originX = originX;
		effect.originY = originY;
		effect.repeatsLeft = repeats;
		if (effect.repeatsLeft < 0) {
			effect.looping = true;
		} else {
			effect.looping = false;
		}

		if (duration > 0) {
			effect.expiresAt = System.currentTimeMillis() + (long) (duration * 1000);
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
		// Nothing is drawn until both the image and the frame sequence have arrived.
		if (this.effectData != null && this.effectData.image != null && this.currentDef().sequence != null) {
			EffectFrame element = this.currentDef().frames[this.currentDef().sequence[this.frameIndex]];

			for (int i = 0; i < element.dx.length; ++i) {
				EffectDef def = this.currentDef();
		
				byte partIdx = element.partIds[i];
				EffectDef def2 = def;
				ImagePart part = def2.parts[partIdx];

				// Otherwise dx is negated and the region is drawn with transform 2 and anchor 24,
				// the mirrored counterpart of the direct draw.
				if (this.direction > 0) {
					g.drawRegion(this.effectData.image, part.x, part.y, part.width, part.height, 0, this.originX + element.dx[i], this.originY + element.dy[i] - 1, 20);
				} else {
					g.drawRegion(this.effectData.image, part.x, part.y, part.width, part.height, 2, this.originX - element.dx[i], this.originY + element.dy[i] - 1, 24);
				}
			}

		}
	}

	@Override
	public final void update() {
		try {
			// An empty placeholder is cached on first use so the definition is requested once. It
			// is re-requested every 3 s while sequence stays null.
			defs[this.effectId] = (EffectDef) effectDefCache.get(this.effectId + "");
			if (defs[this.effectId] == null) {
				defs[this.effectId] = new EffectDef();
				effectDefCache.put(this.effectId + "", defs[this.effectId]);
				this.currentDef().requestTime = System.currentTimeMillis();
				GameCommands.getInstance().requestEffect((byte) 1, this.effectId);
			} else if (this.currentDef().sequence == null && System.currentTimeMillis() - this.currentDef().requestTime > 3000L) {
				this.currentDef().requestTime = System.currentTimeMillis();
				GameCommands.getInstance().requestEffect((byte) 1, this.effectId);
			}

			if (this.currentDef().sequence != null) {
				// The image is tried from local storage first, then requested from the server,
				// retrying every 6 s.
				this.effectData = (CachedImage) imageCache.get(this.effectId + "");
				if (this.effectData == null) {
					this.effectData = new CachedImage();
					imageCache.put(this.effectId + "", this.effectData);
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

			// Frames advance only once both parts are loaded. At the end of the sequence: expiry
			// wins, else repeats count down, else it loops.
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
						// Repeats 0 and 1 both play once, because the first decrement already
						// reaches 0 or below.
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

				// Refreshing lastUsed keeps the image out of purgeStaleData and the definition
				// out of purgeStaleDefs.
				this.effectData.lastUsed = System.currentTimeMillis();
				this.currentDef().lastUsed = this.effectData.lastUsed;
			}

		} catch (Exception e) {
			System.out.println("Err update effauto:" + e.toString());
		}
	}

	public static void cacheDef(short effectId, byte[] defData) {
		EffectDef addedData = (EffectDef) effectDefCache.get(effectId + "");
		// Expects the placeholder cached by update, and replaces it only while its sequence is
		// still null. A definition that fails to parse leaves the placeholder, asked for again.
		if (addedData.sequence == null) {
			addedData = new EffectDef();
			addedData = parseDef(effectId, defData);
			if (addedData != null) {
				effectDefCache.put(effectId + "", addedData);
			}
		}

	}

	/**
	 * Layout: byte part count; per part a skipped id byte, then x, y, width and height as unsigned
	 * bytes. Then a short frame count; per frame a byte count of (short dx, short dy, byte
	 * partId). Then a short sequence length and its shorts. Any read error gives null.
	 */
	private static EffectDef parseDef(short effectId, byte[] data) {
		try {
			EffectDef charDef = new EffectDef();
			ByteArrayInputStream bios = new ByteArrayInputStream(data);
			DataInputStream dios = new DataInputStream(bios);
			
			charDef.parts = new ImagePart[dios.readByte()];
			
			for (int i = 0; i < charDef.parts.length; ++i) {
				charDef.parts[i] = new ImagePart();
				// skip the part's id byte
				dios.readByte();
				charDef.parts[i].x = dios.readUnsignedByte();
				charDef.parts[i].y = dios.readUnsignedByte();
				charDef.parts[i].width = dios.readUnsignedByte();
				charDef.parts[i].height = dios.readUnsignedByte();
			}
			
			charDef.frames = new EffectFrame[dios.readShort()];
			
			for (int i = 0; i < charDef.frames.length; ++i) {
				charDef.frames[i] = new EffectFrame();
				byte framePartCount = dios.readByte();
				charDef.frames[i].dx = new short[framePartCount];
				charDef.frames[i].dy = new short[framePartCount];
				charDef.frames[i].partIds = new byte[framePartCount];
				
				for (int ii = 0; ii < framePartCount; ++ii) {
					charDef.frames[i].dx[ii] = dios.readShort();
					charDef.frames[i].dy[ii] = dios.readShort();
					charDef.frames[i].partIds[ii] = (byte) dios.readByte();
				}
			}
			
			charDef.sequence = new short[dios.readShort()];
			for (int i = 0; i < charDef.sequence.length; ++i) {
				charDef.sequence[i] = (short) dios.readShort();
			}

			return charDef;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Keyed by the same decimal string as a short id in byte range. Storage is skipped when
	 * CLIENT_TYPE is 1.
	 */
	public static void storeData(byte auteffnum, byte[] data) {
		CachedImage cparsed = (CachedImage) imageCache.get(auteffnum + "");
		if (cparsed == null) {
			cparsed = new CachedImage();
			imageCache.put(auteffnum + "", cparsed);
		}

		cparsed.image = ImageLoader.createImage(data);
		if (GameMidlet.CLIENT_TYPE != 1) {
			Storage.save("effauto " + auteffnum, data);
		}

	}

	/**
	 * Images unused for over 60 s are dropped and reload through the update path.
	 */
	public static void purgeStaleData() {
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
			;
		}
	}

	public static void purgeStaleDefs() {
		try {
			Enumeration keys = effectDefCache.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				EffectDef def = (EffectDef) effectDefCache.get(key);
				// Definitions are dropped after 600 s without use.
				if (System.currentTimeMillis() - def.lastUsed > 600000L) {
					effectDefCache.remove(key);
				}
			}

		} catch (Exception ex) {
			;
		}
	}
}
