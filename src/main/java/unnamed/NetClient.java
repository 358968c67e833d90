package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * One socket:// connection to the game server. A frame is a command byte, an int length and the
 * payload. The reader thread hands each frame to NetworkHub; an end that close() did not ask for
 * shows ReconnectScreen.
 */
public final class NetClient implements Runnable {
	private StreamConnection connection;
	private DataInputStream input;
	private DataOutputStream output;
	private boolean closing;
	public boolean connected;

	public final void connect(String host, int port) throws IOException {
		this.connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
		this.input = this.connection.openDataInputStream();
		this.output = this.connection.openDataOutputStream();
		// Set before the reader thread starts, so isConnected is true as soon as frames can
		// arrive.
		this.connected = true;
		new Thread(this).start();
	}

	/**
	 * Synchronized so frames sent from two threads do not interleave on the stream.
	 */
	public final synchronized void send(int command, byte[] payload) {
		try {
			this.output.writeByte(command);
			this.output.writeInt(payload.length);
			this.output.write(payload);
			this.output.flush();
		} catch (Exception e) {
			// A failed send is only printed, and the reader thread sees the connection end.
			System.out.println("NetClient.send " + command + ": " + e.toString());
		}
	}

	public final void run() {
		try {
			while (true) {
				// readByte is signed, so a command byte above 127 arrives negative.
				int command = this.input.readByte();
				byte[] payload = new byte[this.input.readInt()];
				this.input.readFully(payload);
				// Handled on this reader thread, not on the canvas thread.
				NetworkHub.instance.handle(command, new DataInputStream(new ByteArrayInputStream(payload)));
			}
		} catch (IOException e) {
			// the connection ended
		}
		this.connected = false;
		if (!this.closing) {
			new ReconnectScreen().show();
		}
	}

	public final void close() {
		// closing is set first, so the reader, ending on the closed stream, does not show
		// ReconnectScreen.
		this.closing = true;
		this.connected = false;
		try {
			this.input.close();
			this.output.close();
			this.connection.close();
		} catch (Exception e) {
		}
	}
}
