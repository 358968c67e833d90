package unnamed;

import javax.microedition.lcdui.game.Sprite;

import main.GameMidlet;

/**
 * Character creation screen.
 * Lets the player enter a name, pick a class and a style, then create the character or go back.
 */

public final class CharCreateScreen extends Screen implements CommandHandler {
	private static CharCreateScreen instance;
	private static InputField nameField;
	private static int classIndex;
	private static int styleIndex;
	/**
	 * Rows are indexed by classIndex and columns by styleIndex. The chosen entry is used as a part
	 * index in paint and sent as the style on create.
	 */
	private static int[][] styleIds;
	private static int[] classBodyIds;
	private static int focusIndex;
	private static int[] classWeaponIds;
	
	static {
		// Two rows of four entries. classIndex must stay below 2 and styleIndex below 4, and the
		// body and weapon tables need one entry per row.
		styleIds = new int[][] { { 11, 26, 27, 28 }, { 2, 23, 24, 25 } };
		classBodyIds = new int[] { 9, 0 };
		classWeaponIds = new int[] { 10, 1 };
	}
	
	public static CharCreateScreen getInstance() {
		if (instance == null)
			instance = new CharCreateScreen();
		return instance;
	}

	public CharCreateScreen() {
		// On 128-wide screens a smaller popup sits at the top. Otherwise it is centred using 220
		// as the height, e.g. 240x320 gives popupX 35, popupY 50.
		if (main.GameCanvas.screenWidth == 128) {
			GameState.setPopupSize(128, 120);
			GameState.popupX = (main.GameCanvas.screenWidth - 128) / 2;
			GameState.popupY = 0;
		} else {
			GameState.setPopupSize(170, 190);
			GameState.popupX = (main.GameCanvas.screenWidth - 170) / 2;
			GameState.popupY = (main.GameCanvas.screenHeight - 220) / 2;
		}

		nameField = new InputField();
		nameField.title = MessageCode.nameTitle;
		nameField.x = GameState.popupX + 45;
		nameField.y = GameState.popupY + 62;
		nameField.width = 100;
		
		if (main.GameCanvas.screenWidth == 128) {
			nameField.width = 60;
		}
		
		nameField.height = 26;
		nameField.active = true;
		nameField.setMode(0);
		classIndex = 1;
		styleIndex = 0;
		centerCommand = new SoftButton(MessageCode.createLabel, this, 8000, null);
		leftCommand = new SoftButton(MessageCode.backLabel, this, 8001, null);
		// The right soft key reuses the name field's own button while the name row has focus.
		rightCommand = nameField.button;
	}

	public final void show() {
		// The modulo keeps both indices inside the styleIds table: class 0..1, style 0..3.
		classIndex = main.GameCanvas.frameCount % 2;
		styleIndex = main.GameCanvas.frameCount % 4;
		super.show();
	}

	public final void handleKey(int keyCode) {
		nameField.keyPressed(keyCode);
	}

	public final void updateLayout() {
		// The scroll wraps back to 100, e.g. after 820 on a 240-wide screen.
		if (++GameState.bgScroll > 100 + main.GameCanvas.screenWidth * 3) {
			GameState.bgScroll = 100;
		}

		// Only touch screens at least 320 wide get the three buttons placed 26 px above the bottom
		// edge.
		if (main.GameCanvas.touchEnabled && main.GameCanvas.screenWidth >= 320) {
			if (leftCommand != null) {
				leftCommand.x = (main.GameCanvas.screenWidth / 2) - 160;
				leftCommand.y = main.GameCanvas.screenHeight - 26;
			}
			if (centerCommand != null) {
				centerCommand.x = (main.GameCanvas.screenWidth / 2) - 35;
				centerCommand.y = main.GameCanvas.screenHeight - 26;
			}
			if (rightCommand != null) {
				rightCommand.x = (main.GameCanvas.screenWidth / 2) + 88;
				rightCommand.y = main.GameCanvas.screenHeight - 26;
			}
		}
	}

	public final void handleInput() {
		// Keys 2 and 8 move focus up and down the rows, wrapping at both ends.
		if (main.GameCanvas.keyPressed[2] && --focusIndex < 0) {
			focusIndex = MessageCode.createCharItems.length - 1;
		}
		if (main.GameCanvas.keyPressed[8] && ++focusIndex >= MessageCode.createCharItems.length) {
			focusIndex = 0;
		}
		// On the name row the field gets updates. On the class row the right key is cleared. The
		// style row leaves it unchanged.
		if (focusIndex == 0) {
			rightCommand = nameField.button;
			nameField.update();
		}
		if (focusIndex == 1) {
			// The class range comes from classNames and must not exceed the two styleIds rows.
			if (main.GameCanvas.keyPressed[4] && --classIndex < 0) {
				classIndex = MessageCode.classNames.length - 1;
			}
			if (main.GameCanvas.keyPressed[6] && ++classIndex > MessageCode.classNames.length - 1) {
				classIndex = 0;
			}
			rightCommand = null;
		}
		if (focusIndex == 2) {
			// The slot range is taken from styleNames[0] only, so every styleNames and
			// styleIds row needs at least that many entries.
			if (main.GameCanvas.keyPressed[4] && --styleIndex < 0) {
				styleIndex = MessageCode.styleNames[0].length - 1;
			}
			if (main.GameCanvas.keyPressed[6] && ++styleIndex > MessageCode.styleNames[0].length - 1) {
				styleIndex = 0;
			}
		}
		// A first tap on a row only moves focus there. A tap on the already focused row steps the
		// value: class backward, style forward.
		if (main.GameCanvas.pointerPressed) {
			if (main.GameCanvas.isPointerIn(GameState.popupX + 5, GameState.popupY + 65, GameState.popupWidth - 5, Screen.rowHeight)) {
				focusIndex = 0;
			}
			if (main.GameCanvas.isPointerIn(GameState.popupX + 5, GameState.popupY + 106, GameState.popupWidth - 5, Screen.rowHeight)) {
				if (focusIndex == 1) {
					if (--classIndex < 0) {
						classIndex = MessageCode.classNames.length - 1;
					}
				} else {
					focusIndex = 1;
				}
			}
			if (main.GameCanvas.isPointerIn(GameState.popupX + 5, GameState.popupY + 150, GameState.popupWidth - 5, Screen.rowHeight)) {
				if (focusIndex == 2) {
					if (++styleIndex > MessageCode.styleNames[0].length - 1) {
						styleIndex = 0;
					}
				} else {
					focusIndex = 2;
				}
			}
		}
		// Keys and pointer are cleared after the base handling, so one press acts once.
		super.handleInput();
		main.GameCanvas.clearKeys();
		main.GameCanvas.clearPointer();
	}

	public final void paint(GameGraphics g) {
		// step records the last stage reached. Any exception is caught and only that stage is
		// printed, leaving the frame partly drawn.
		int step = 0;
		try {

			main.GameCanvas.paintBackground(g);
			step = 1;

			FramePainter.paintFrame(GameState.popupX, GameState.popupY, GameState.popupWidth, GameState.popupHeight, g);

			// Row i is drawn at popupY + 70 + i * rowSpacing.
			int rowSpacing = 40;
			if (main.GameCanvas.screenWidth == 128) {
				rowSpacing = 20;
			}

			step = 2;

			// Three sprites are drawn: the selected style option, then the class body, then the
			// class weapon, each placed by its row of Actor.partLayout[0].
			int styleId = styleIds[classIndex][styleIndex];
			int bodyId = classBodyIds[classIndex];
			int weaponId = classWeaponIds[classIndex];

			step = 3;
			PartSprite styleSprite = GameState.parts[styleId];
			PartSprite bodySprite = GameState.parts[bodyId];
			PartSprite weaponSprite = GameState.parts[weaponId];

			int centerX = main.GameCanvas.screenWidth / 2;
			int baseY = GameState.popupY + 50;

			step = 4;
			ImagePainter.drawImage(g, styleSprite.frames[Actor.partLayout[0][0][0]].imageId, centerX + Actor.partLayout[0][0][1] + styleSprite.frames[Actor.partLayout[0][0][0]].offsetX, baseY - Actor.partLayout[0][0][2] + styleSprite.frames[Actor.partLayout[0][0][0]].offsetY, Sprite.TRANS_NONE, 0);
			ImagePainter.drawImage(g, bodySprite.frames[Actor.partLayout[0][1][0]].imageId, centerX + Actor.partLayout[0][1][1] + bodySprite.frames[Actor.partLayout[0][1][0]].offsetX, baseY - Actor.partLayout[0][1][2] + bodySprite.frames[Actor.partLayout[0][1][0]].offsetY, Sprite.TRANS_NONE, 0);
			ImagePainter.drawImage(g, weaponSprite.frames[Actor.partLayout[0][2][0]].imageId, centerX + Actor.partLayout[0][2][1] + weaponSprite.frames[Actor.partLayout[0][2][0]].offsetX, baseY - Actor.partLayout[0][2][2] + weaponSprite.frames[Actor.partLayout[0][2][0]].offsetY, Sprite.TRANS_NONE, 0);

			step = 5;
			for (int i = 0; i < MessageCode.createCharItems.length; i++) {
				if (focusIndex == i) {
					// The markers shift 1 px while frameCount % 7 exceeds 3, so they wiggle beside
					// the focused row.
					ImagePainter.drawImage(g, 989, GameState.popupX + 10 + (main.GameCanvas.frameCount % 7 > 3 ? 1 : 0), GameState.popupY + 76 + i * rowSpacing, Sprite.TRANS_MIRROR, DrawAnchor.center);
					ImagePainter.drawImage(g, 989, GameState.popupX + GameState.popupWidth - 15 - (main.GameCanvas.frameCount % 7 > 3 ? 1 : 0), GameState.popupY + 76 + i * rowSpacing, Sprite.TRANS_NONE, DrawAnchor.center);
				}

				Fonts.regular.drawString(g, MessageCode.createCharItems[i], GameState.popupX + 20, GameState.popupY + 70 + i * rowSpacing, 0);
			}

			step = 6;
			Fonts.regular.drawString(g, MessageCode.classNames[classIndex], GameState.popupX + 90, GameState.popupY + 70 + rowSpacing, 2);
			Fonts.regular.drawString(g, MessageCode.styleNames[classIndex][styleIndex], GameState.popupX + 85, GameState.popupY + 70 + 2 * rowSpacing, 2);

			step = 7;
			nameField.paint(g);
			super.paint(g);
			g.setColor(0);

		} catch (Exception e) {
			System.out.println("CreateCharScr.paint(): " + step);
		}
	}

	public final void onMessage(int id, Object param) {
		switch (id) {
		case 8000:
			// The style id from the table is sent, not styleIndex itself.
			GameCommands.getInstance().createCharacter(nameField.getText(), classIndex, styleIds[classIndex][styleIndex]);
			break;
		
		case 8001:
			// When logged in, back returns to character selection (the world variant when
			// isWorldver); otherwise it returns to login.
			if (LoginScreen.getInstance().loggedIn) {
				if (!GameMidlet.isWorldver) {
					main.GameCanvas.charSelectScreen.show();
				} else
					main.GameCanvas.worldCharSelectScreen.show();
					
			} else {
				LoginScreen.getInstance().show();
			}
			break;
		}
	}
}
