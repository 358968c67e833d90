/*
 * Wraps the text again on every paint, then lets Screen.paint draw the commands on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The dialog over the screen: its text, word-wrapped, and its commands.
 */
public final class Dialog extends Screen {
	public String text;
	public boolean visible;

	/**
	 * Only hides the dialog; its text and commands stay until the next show.
	 */
	public final void close() {
		this.visible = false;
	}

	public final void paint(GameGraphics g) {
		int width = main.GameCanvas.screenWidth - 20;
		Vector lines = new Vector();
		String line = "";
		String rest = this.text == null ? "" : this.text;
		while (rest.length() > 0) {
			// The search starts at 1, so a word keeps its leading space: "Hi there" gives "Hi",
			// then " there".
			int space = rest.indexOf(' ', 1);
			String word = space < 0 ? rest : rest.substring(0, space);
			rest = space < 0 ? "" : rest.substring(space);
			// A word wider than the box still goes onto an empty line.
			if (line.length() > 0 && Font.getDefaultFont().stringWidth(line + word) > width - 10) {
				lines.addElement(line);
				// The leading space is dropped so a new line starts flush.
				word = word.trim();
				line = "";
			}
			line += word;
		}
		// Empty text still yields one line, so the frame is never zero-height.
		lines.addElement(line);
		int lineHeight = Font.getDefaultFont().getHeight();
		int top = main.GameCanvas.screenHeight / 3;
		FramePainter.paintFrame(10, top, width, lines.size() * lineHeight + 10, g);
		for (int i = 0; i < lines.size(); i++) {
			Fonts.regular.drawString(g, (String) lines.elementAt(i), main.GameCanvas.screenWidth / 2, top + 5 + i * lineHeight, 2);
		}
		super.paint(g);
	}
}
