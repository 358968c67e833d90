/*
 * Starts the client once: later startApp calls return early. App properties are copied into
 * AutoTrader before the bot is made, so it starts with its settings. The canvas loop runs before
 * the server list fetch and the connect.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AutoTrader;
import unnamed.NetworkHub;
import unnamed.RandomUtil;
import unnamed.ServerListFetcher;
import unnamed.Session;

/**
 * The start: reads the settings from the app properties (the JAD), makes the bot, shows the game
 * canvas and connects to the game server.
 */
public final class GameMidlet extends MIDlet {
	public static final int CLIENT_TYPE = 0;
	public static boolean isWorldver = false;
	/* nine servers: name, address, port, login type and state */
	public static String[] svName = new String[9];
	public static String[] ipList = new String[9];
	public static int[] portList = new int[9];
	public static byte[] serverLoginList = new byte[9];
	public static int[] serverST = new int[9];
	/**
	 * Used by GameCanvas for platformRequest.
	 */
	public static GameMidlet instance;

	protected final void startApp() {
		if (instance != null) {
			return;
		}
		instance = this;
		// Only slot 0 is filled here; an absent Server-Host leaves it null.
		ipList[0] = getAppProperty("Server-Host");
		portList[0] = number("Server-Port");
		String[] prices = list("prices");
		AutoTrader.prices = new int[prices.length];
		for (int i = 0; i < prices.length; i++) {
			// Entries are trimmed, so "10 | 20" parses; a non-number entry throws and ends
			// startApp.
			AutoTrader.prices[i] = Integer.parseInt(prices[i].trim());
		}
		AutoTrader.discountPercent = number("discountPercent");
		AutoTrader.kickEnabled = number("kickEnabled");
		AutoTrader.clanMemberCount = number("clanMemberCount");
		AutoTrader.clanLevel = number("clanLevel");
		AutoTrader.contributeAmount = number("contributeAmount");
		AutoTrader.broadcastMode = number("broadcastMode");
		AutoTrader.broadcastInterval = number("broadcastInterval");
		AutoTrader.announcements = list("announcements");
		AutoTrader.helpMessages = list("helpMessages");
		AutoTrader.defaultMessages = list("defaultMessages");

		// The bot is assigned before connecting, because NetworkHub's handlers call it.
		NetworkHub.instance.bot = new AutoTrader();
		GameCanvas canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
		ServerListFetcher.instance.fetch();
		Session.connect();
	}

	/* an absent setting counts as 0 */
	private int number(String name) {
		String value = getAppProperty(name);
		// Surrounding spaces are allowed; a non-number value throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/* a list setting is split by | */
	private String[] list(String name) {
		String value = getAppProperty(name);
		// An absent list gives an empty array, so loops over it do nothing.
		return value == null ? new String[0] : RandomUtil.split(value, "|");
	}

	/**
	 * Nothing stops on pause, so the loop and the connection keep running.
	 */
	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
