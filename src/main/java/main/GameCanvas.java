/*
 * Runs the client's frame loop on its own thread and shares input and display state with the rest
 * of the client through static fields. Key and pointer events arrive on the platform's event
 * thread and are stored as flags. The next loop pass hands them to the dialog or the screen
 * through handleInput, then clears them, so a press is seen for at most one frame. screen is the
 * current screen, overlay is the one dialog, and netClient is the server connection.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.CommandHandler;
import unnamed.Dialog;
import unnamed.GameFlags;
import unnamed.GameGraphics;
import unnamed.GameState;
import unnamed.LoginScreen;
import unnamed.MessageCode;
import unnamed.NetClient;
import unnamed.Screen;
import unnamed.SoftButton;
import unnamed.Utils;

/**
 * The game's canvas and its loop: each frame the dialog, when visible, or else the screen takes
 * the input and updates, then everything is repainted.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandHandler {
	/**
	 * Set by the constructor; showMessage and GameFlags.getHandler use it as the command handler.
	 */
	public static GameCanvas instance;
	public static int screenWidth;
	public static int screenHeight;
	public static int frameCount;
	/* 2 up, 8 down, 4 left, 6 right, 5 fire, 10 left soft key, 11 right soft key */
	public static boolean[] keyPressed = new boolean[12];
	/* the keyPressed index of the key codes -1 (up) to -7 (right soft key) */
	private static final int[] KEY_INDEX = { 2, 8, 4, 6, 5, 10, 11 };
	/**
	 * Stays true from a touch until the end of the next loop pass.
	 */
	public static boolean pointerPressed;
	private static int pointerX;
	private static int pointerY;
	public static boolean touchEnabled;
	/**
	 * Null until a connection is made, which is why closeConnection checks it.
	 */
	public static NetClient netClient;
	/* where a character is chosen: the bot logs back in there by name */
	public static Screen charSelectScreen = LoginScreen.getInstance();
	public static Screen worldCharSelectScreen = charSelectScreen;
	/**
	 * While null, paint shows only the sky and no screen gets input.
	 */
	public static Screen screen;
	/**
	 * The same object as GameFlags.current, so showDialog and showConfirm take effect here
	 * directly.
	 */
	public static Dialog overlay = GameFlags.current;
	/**
	 * When set, the server's world message clears it and dismisses the dialog.
	 */
	public static boolean loginPending;

	public GameCanvas() {
		instance = this;
		// Full-screen mode is switched on before the size is read, so width and height are the
		// full-screen size.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		touchEnabled = hasPointerEvents();
	}

	public final void run() {
		while (true) {
			++frameCount;
			try {
				// A visible dialog takes all the input, and the screen beneath it stays frozen.
				if (overlay.visible) {
					overlay.handleInput();
					overlay.updateLayout();
				} else if (screen != null) {
					screen.handleInput();
					screen.updateLayout();
				}
			} catch (Exception e) {
				// The exception is caught so that one failing frame does not end the loop thread.
				e.printStackTrace();
			}
			// Clearing after the update means each event is handled in exactly one frame.
			clearKeys();
			clearPointer();
			repaint();
			Utils.sleep(50L);
		}
	}

	protected final void paint(Graphics graphics) {
		GameGraphics g = new GameGraphics(graphics);
		if (screen != null) {
			screen.paint(g);
		} else {
			paintBackground(g);
		}
		// The dialog is painted last so it lies over the screen.
		if (overlay.visible) {
			overlay.paint(g);
		}
	}

	protected final void keyPressed(int keyCode) {
		if (keyCode <= -1 && keyCode >= -7) {
			// For example, key code -1 gives index 0, which maps to slot 2 (up), and -7 gives
			// index 6, which maps to slot 11 (right soft key).
			keyPressed[KEY_INDEX[-1 - keyCode]] = true;
		}
		// This runs on the event thread, outside the loop, and is skipped while a dialog is up.
		if (screen != null && !overlay.visible) {
			screen.handleKey(keyCode);
		}
	}

	protected final void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerPressed = true;
	}

	public static boolean isPointerIn(int x, int y, int width, int height) {
		// The rectangle is half-open: with x 10 and width 20, it covers columns 10 through 29.
		return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
	}

	public static void clearKeys() {
		for (int i = 0; i < keyPressed.length; i++) {
			keyPressed[i] = false;
		}
	}

	public static void clearPointer() {
		pointerPressed = false;
	}

	/* sky with clouds drifting by GameState.bgScroll */
	public static void paintBackground(GameGraphics g) {
		g.setColor(0x9fd4f0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		for (int i = 0; i < 3; i++) {
			// With screenWidth 240 and bgScroll 0, cloud 1 sits at 120 % 300 - 60 = 60. As
			// bgScroll grows, a cloud wraps from 240 back to -60, just off the left edge.
			g.fillRect((i * 120 + GameState.bgScroll) % (screenWidth + 60) - 60, 20 + i * 40, 60, 14);
		}
	}

	public static void showMessage(String text) {
		// Id 8882 comes back to onMessage, which closes the dialog.
		GameFlags.showDialog(text, new SoftButton(MessageCode.okLabel, instance, 8882, null));
	}

	public static void dismissDialog() {
		overlay.close();
	}

	public static void closeConnection() {
		if (netClient != null) {
			netClient.close();
		}
	}

	public final void onMessage(int id, Object param) {
		switch (id) {
		case 100:
			try {
				// Id 100 opens the String param through the platform; a wrong type is caught too.
				GameMidlet.instance.platformRequest((String) param);
			} catch (Exception e) {
				System.out.println("platformRequest: " + e.toString());
			}
			break;
		case 8882:
		case 8885:
			dismissDialog();
			break;
		}
	}
}
