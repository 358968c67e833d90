/*
 * The owner passes key codes to keyPressed, calls update once a frame to blink the caret, and sets
 * x and y before paint. The field handles its own button, so that button deletes through
 * onMessage.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field. Typed characters come in by their codes, -8 deletes one, as does the
 * field's button. The title shows inside while the field is empty.
 */
public final class InputField implements CommandHandler {
	public String title;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean active;
	/**
	 * Its id 0 doesn't matter: onMessage deletes for any id.
	 */
	public SoftButton button = new SoftButton(MessageCode.deleteLabel, this, 0, null);
	private StringBuffer text = new StringBuffer();
	private int mode;
	/**
	 * Counts update calls; with blink % 10 < 5 the caret shows for 5 frames, then hides for 5.
	 */
	private int blink;

	/* mode 0 takes any character, another mode digits only */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void keyPressed(int keyCode) {
		if (!this.active) {
			return;
		}
		if (keyCode == -8) {
			onMessage(0, null);
		} else if (this.mode == 0 ? keyCode >= 32 : keyCode >= '0' && keyCode <= '9') {
			this.text.append((char) keyCode);
		}
	}

	public final void onMessage(int id, Object param) {
		// On an empty field, a delete does nothing.
		if (this.text.length() > 0) {
			this.text.setLength(this.text.length() - 1);
		}
	}

	public final void update() {
		++this.blink;
	}

	public final void paint(GameGraphics g) {
		g.setColor(0xffffff);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(this.active ? 0x604020 : 0x808080);
		// drawRect covers one pixel more than fillRect on the right and bottom.
		g.drawRect(this.x, this.y, this.width, this.height);
		// Text is 16 pixels tall and centred: with height 26, it starts at y + 5.
		int textY = this.y + (this.height - 16) / 2;
		if (this.text.length() == 0 && this.title != null) {
			g.setColor(0x909090);
			g.drawString(this.title, this.x + 4, textY, Graphics.TOP | Graphics.LEFT);
		} else {
			Fonts.regular.drawString(g, getText(), this.x + 4, textY, 0);
		}
		if (this.active && this.blink % 10 < 5) {
			// The caret goes one pixel past the end of the text drawn at x + 4.
			int caretX = this.x + 5 + Font.getDefaultFont().stringWidth(getText());
			g.setColor(0);
			g.fillRect(caretX, textY, 1, 16);
		}
	}

	public final String getText() {
		return this.text.toString();
	}
}
