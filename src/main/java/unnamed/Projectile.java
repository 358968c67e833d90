/*
 * Animates a small blinking sprite in one of two modes, chosen by the constructor. Mode 1 rises
 * from its start and then homes in on a target actor. Mode 2 moves five particles upward while
 * they sway sideways. update moves it one step per call and removes it from GameState.projectiles
 * when it is done. paint switches between two images every few frames.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Projectile {
	private int posX;
	private int posY;
	private int originX;
	private int originY;
	private int phase;
	private int timer;
	private int mode;
	private Actor target;
	private int[] particleX;
	private int[] particleY;
	private int[] particleDir;

	public Projectile(int x, int y, Actor target) {
		this.posX = x;
		this.posY = y;
		this.originX = x;
		// The rise stops 20 pixels plus a random amount above the start.
		this.originY = y - (MathUtil.random(40) + 20);
		this.phase = 1;
		this.mode = 1;
		this.target = target;
	}

	public Projectile(int x, int y) {
		this.phase = 1;
		this.mode = 2;
		this.originX = x;
		this.originY = y;
		this.particleX = new int[5];
		this.particleY = new int[5];
		this.particleDir = new int[5];
		this.timer = 300;

		for (int i = 0; i < this.particleX.length; ++i) {
			this.particleX[i] = MathUtil.randomRange(x - 20, x + 20);
			this.particleY[i] = y - 10;
			// Alternating directions make neighbouring particles sway opposite ways within 20
			// pixels of the origin.
			this.particleDir[i] = (i % 2 == 0 ? 1 : -1);
		}

	}

	public final void update() {
		if (this.mode == 1) {
			if (this.target == null) {
				GameState.projectiles.removeElement(this);
				return;
			}

			if (this.phase == 1) {
				if (this.posY > this.originY) {
					this.posY -= 2;
					this.posX += 1 - main.GameCanvas.frameCount % 3;
				} else {
					this.phase = 2;
				}

				// The timer is reset on every rise step, so homing always starts with 100 updates.
				this.timer = 100;
				return;
			}

			--this.timer;
			// When both axes are 50 or more away, a tenth of the gap is closed per step, otherwise
			// a quarter; a gap of 200 moves 20.
			if (MathUtil.abs(this.target.x - this.posX) >= 50 && MathUtil.abs(this.target.y - this.posY) >= 50) {
				this.posX += (this.target.x - this.posX) / 10;
				this.posY += (this.target.y - this.posY) / 10;
			} else {
				this.posX += (this.target.x - this.posX) / 4;
				this.posY += (this.target.y - this.posY) / 4;
			}

			// Once the timer runs out, the sprite snaps to the target's middle and stays five more
			// updates before removal.
			if (this.timer < 0) {
				this.posX = this.target.x;
				this.posY = this.target.y - this.target.height / 2;
				if (this.timer < -5) {
					GameState.projectiles.removeElement(this);
					return;
				}
			} else if (MathUtil.abs(this.target.x - this.posX) < 10 && MathUtil.abs(this.target.y - this.posY) < 10) {
				GameState.projectiles.removeElement(this);
				return;
			}
		} else if (this.mode == 2) {
			for (int i = 0; i < this.particleX.length; ++i) {
				this.particleY[i] -= main.GameCanvas.frameCount % 5;
				if (this.particleDir[i] == -1) {
					--this.particleX[i];
				} else {
					++this.particleX[i];
				}

				if (this.particleX[i] <= this.originX - 20 || this.particleX[i] >= this.originX + 20) {
					this.particleDir[i] = -this.particleDir[i];
				}

				// One particle passing the top removes the whole projectile, though the loop still
				// moves the rest.
				if (this.particleY[i] < 0) {
					GameState.projectiles.removeElement(this);
				}
			}

		}
	}

	public final void paint(GameGraphics g) {
		if (this.mode == 1) {
			if (main.GameCanvas.frameCount % 5 > 2) {
				ImagePainter.drawImage(g, 1433, this.posX, this.posY, Sprite.TRANS_NONE, DrawAnchor.center);
			} else {
				ImagePainter.drawImage(g, 1434, this.posX, this.posY, Sprite.TRANS_NONE, DrawAnchor.center);
			}

		} else {
			for (int i = 0; i < this.particleX.length; ++i) {
				if (main.GameCanvas.frameCount % 5 > 2) {
					ImagePainter.drawImage(g, 1433, this.particleX[i], this.particleY[i], Sprite.TRANS_NONE, DrawAnchor.center);
				} else {
					ImagePainter.drawImage(g, 1434, this.particleX[i], this.particleY[i], Sprite.TRANS_NONE, DrawAnchor.center);
				}
			}

		}
	}
}
