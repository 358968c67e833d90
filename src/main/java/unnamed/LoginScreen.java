/*
 * A single shared instance with an always-active name field. Keys reach the field through
 * handleKey on the event thread. The centre command sends the login, and NetworkHub handles the
 * server's answer.
 */
package unnamed;

/**
 * Logs in with a character's name.
 */
public final class LoginScreen extends Screen implements CommandHandler {
	private static LoginScreen instance;
	/* set once the server has answered a login */
	public boolean loggedIn;
	private InputField nameField = new InputField();

	public static LoginScreen getInstance() {
		if (instance == null)
			instance = new LoginScreen();
		return instance;
	}

	public LoginScreen() {
		this.nameField.title = MessageCode.nameTitle;
		this.nameField.width = 140;
		this.nameField.height = 26;
		this.nameField.active = true;
		this.nameField.setMode(0);
		// onMessage ignores the id, so any command routed here logs in.
		this.centerCommand = new SoftButton(MessageCode.loginLabel, this, 1, null);
		// The right soft key is the field's delete button.
		this.rightCommand = this.nameField.button;
	}

	public final void handleKey(int keyCode) {
		this.nameField.keyPressed(keyCode);
	}

	public final void handleInput() {
		this.nameField.update();
		super.handleInput();
	}

	public final void paint(GameGraphics g) {
		main.GameCanvas.paintBackground(g);
		// The field is re-centred on every paint, with its bottom at mid-screen, so it follows
		// size changes.
		this.nameField.x = (main.GameCanvas.screenWidth - this.nameField.width) / 2;
		this.nameField.y = main.GameCanvas.screenHeight / 2 - this.nameField.height;
		this.nameField.paint(g);
		super.paint(g);
	}

	public final void onMessage(int id, Object param) {
		// The name is sent as typed, even when empty.
		Session.userName = this.nameField.getText();
		GameCommands.getInstance().login(Session.userName);
	}
}
