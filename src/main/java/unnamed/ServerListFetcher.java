/*
 * Fetches the server list over HTTP on a background thread and applies the reply to the game.
 * fetch starts one request at a time, run sends a GET with fixed headers and an optional token,
 * and handleResponse dispatches on a status byte. readServerList fills the GameMidlet server
 * tables with nine entries and may then show a message or dialog. Other statuses show messages,
 * replace the network client or delete the value stored under storeKey. The volatile fetching flag
 * is cleared when run ends, whatever the outcome.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameMidlet;

public final class ServerListFetcher implements Runnable {
	private static volatile boolean fetching = false;
	public static ServerListFetcher instance = new ServerListFetcher();
	public static final String storeKey = StringCodec.decode(new int[] { 117, 113, 102, 107, 104, 123, 104, 0 });
	private final String baseUrl = StringCodec.decode(new int[] { 138, 150, 150, 146, 92, 81, 81, 144, 149, 145, 80, 131, 144, 137, 135, 142, 133, 138, 139, 146, 80, 144, 135, 150, 81, 131, 133, 150, 139,
			152, 131, 150, 135, 81, 7 });
	private final String propertyPrefix = StringCodec.decode(new int[] { 82, 127, 120, 118, 125, 84, 121, 122, 129, 64, 69, 63, 65, 63, 66, 49, 57, 11 });
	private final String saltPrefix = StringCodec.decode(new int[] { 42, 77, 127, 125, 126, 121, 119, 111, 124, 57, 9 });
	private final String tokenParam = StringCodec.decode(new int[] { 73, 124, 111, 113, 115, 125, 126, 111, 124, 71, 3 });
	/**
	 * Loaded from StringStore on each fetch and added to the request header only when present.
	 */
	private String serverSalt;
	private String token;
	private final byte[][] headerBytes = { { 67, 111, 110, 116, 101, 110, 116, 45, 84, 121, 112, 101 },
			{ 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 120, 45, 119, 119, 119, 45, 102, 111, 114, 109, 45, 117, 114, 108, 101, 110, 99, 111, 100, 101, 100 },
			{ 85, 115, 101, 114, 45, 65, 103, 101, 110, 116 }, { 67, 111, 110, 110, 101, 99, 116, 105, 111, 110 }, { 99, 108, 111, 115, 101 } };

	public final void setToken(String token) {
		this.token = token;
	}

	public final void fetch() {
		if (fetching) {
			return;
		}
		fetching = true;
		this.serverSalt = StringStore.load(storeKey);
		// Nine empty slots stand in until a reply points serverNames at svName.
		MessageCode.serverNames = new String[9];
		new Thread(this).start();
	}

	private static void readServerList(DataInputStream input) throws IOException {
		int action = input.readInt();
		// Exactly nine entries are read, each split on colons into name, address, port, login flag
		// and status; an entry with fewer than five fields throws.
		for (int i = 0; i < 9; ++i) {
			String entry = input.readUTF();
			String[] parts = RandomUtil.split(entry, ":");
			GameMidlet.svName[i] = parts[0];
			GameMidlet.ipList[i] = parts[1];
			GameMidlet.portList[i] = Integer.parseInt(parts[2]);
			GameMidlet.serverLoginList[i] = (byte) Integer.parseInt(parts[3]);
			GameMidlet.serverST[i] = Integer.parseInt(parts[4]);
		}
		MessageCode.serverNames = GameMidlet.svName;
		// After the list, action 10 shows a message, 11 a confirm with a skip button, and 12
		// deletes the stored value before a one-button dialog; other values show nothing.
		switch (action) {
		case 10: {
			main.GameCanvas.showMessage(input.readUTF());
			return;
		}
		case 11: {
			GameFlags.showConfirm(input.readUTF(), new SoftButton(input.readUTF(), GameFlags.getHandler(), 100, input.readUTF()), new SoftButton(MessageCode.skipLabel, main.GameCanvas.instance, 8882, null));
			return;
		}
		case 12: {
			StringStore.delete(storeKey);
			GameFlags.showDialog(input.readUTF(), new SoftButton(input.readUTF(), GameFlags.getHandler(), 100, input.readUTF()));
			return;
		}
		}
	}

	private void handleResponse(DataInputStream input) throws IOException {
		byte status = input.readByte();
		switch (status) {
		case -1: {
			readServerList(input);
			GameFlags.current.close();
			return;
		}
		case 1: 
		case 9: {
			main.GameCanvas.showMessage(input.readUTF());
			return;
		}
		case 2: {
			readServerList(input);
			// Status 2 stores the token for the next fetch and replaces the network client after
			// closing the current connection.
			StringStore.save(storeKey, this.token);
			main.GameCanvas.closeConnection();
			main.GameCanvas.netClient = new NetClient();
			GameFlags.current.close();
			return;
		}
		case 3: 
		case 4: {
			StringStore.delete(storeKey);
			main.GameCanvas.showMessage(input.readUTF());
			return;
		}
		case 5: 
		case 6: 
		case 8: {
			StringStore.delete(storeKey);
			GameFlags.showConfirm(input.readUTF(), new SoftButton(input.readUTF(), GameFlags.getHandler(), 100, input.readUTF()), new SoftButton(MessageCode.cancelLabel, main.GameCanvas.instance, 8885, null));
			return;
		}
		case 7: {
			StringStore.delete(storeKey);
			Session.clear();
			main.GameCanvas.netClient = new NetClient();
			main.GameCanvas.showMessage(input.readUTF());
			return;
		}
		}
	}

	public final void run() {
		DataInputStream dis = null;
		HttpConnection hc = null;
		try {
			Thread.sleep(500L);
		}
		catch (InterruptedException e) {}
		// The request runs half a second after fetch, at minimum thread priority.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		try {
			// The token is added to the URL only after setToken has supplied one.
			String url = this.baseUrl + (this.token != null ? this.tokenParam + this.token : "");
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod("GET");
			hc.setRequestProperty(new String(this.headerBytes[0]), new String(this.headerBytes[1]));
			hc.setRequestProperty(new String(this.headerBytes[2]), this.propertyPrefix + System.getProperty(new String(new byte[] { 109, 105, 99, 114, 111, 101, 100, 105, 116, 105, 111, 110, 46, 112, 108, 97, 116, 102, 111, 114, 109 })) + ")" + (this.serverSalt != null ? this.saltPrefix + this.serverSalt : ""));
			
			hc.setRequestProperty(new String(this.headerBytes[3]), new String(this.headerBytes[4]));
			
			// Only an OK response is read; any other code is ignored.
			if (hc.getResponseCode() == HttpConnection.HTTP_OK) {
				dis = hc.openDataInputStream();
				this.handleResponse(dis);
			}
		}
		catch (IOException e) {
			// a failed request is dropped; the flag is reset below
		}
		finally {
			// The flag is reset before the streams close, so a new fetch can start even if closing
			// fails.
			fetching = false;
			try {
				if (dis != null) {
					dis.close();
				}
				if (hc != null) {
					hc.close();
				}
			}
			catch (IOException e) {}
		}
	}
}
