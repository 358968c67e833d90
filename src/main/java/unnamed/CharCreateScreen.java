package unnamed;

import main.GameMidlet;

/**
 * Character creation screen.
 * Lets the player enter a name, pick a class and a style, then create the character or go back.
 */

public final class CharCreateScreen extends Screen implements CommandHandler {
	private static CharCreateScreen instance;
	private static InputField charMenu;
	private static int classIndex;
	private static int slotIndex;
	/**
	 * Rows are indexed by classIndex and columns by slotIndex. The chosen entry is used as a part
	 * index in paint and sent as the style on create.
	 */
	private static int[][] classOptions;
	private static int[] classBodyIds;
	private static int focusIndex;
	private static int[] classWeaponIds;
	private int lastFocus = 0;
	
	static {
		// Two rows of four entries. classIndex must stay below 2 and slotIndex below 4, and the
		// body and weapon tables need one entry per row.
		classOptions = new int[][] { { 11, 26, 27, 28 }, { 2, 23, 24, 25 } };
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

		classIndex = 1;

		
		charMenu = new InputField();
		charMenu.title = MessageCode.nameTitle;
		charMenu.x = GameState.popupX + 45;
		charMenu.y = GameState.popupY + 62;
		charMenu.width = 100;
		
		if (main.GameCanvas.screenWidth == 128) {
			charMenu.width = 60;
		}
		
		charMenu.height = 26;
		charMenu.active = true;
		charMenu.setMode(0);
		classIndex = 1;
		slotIndex = 0;
		centerCommand = new SoftButton(MessageCode.createLabel, this, 8000, null);
		leftCommand = new SoftButton(MessageCode.backLabel, this, 8001, null);
		// The right soft key reuses the name field's own button while the name row has focus.
		rightCommand = charMenu.button;
	}

	public final void updateAnimation() {
		// The modulo keeps both indices inside the classOptions table: class 0..1, slot 0..3.
		classIndex = main.GameCanvas.frameCount % 2;
		slotIndex = main.GameCanvas.frameCount % 4;
		super.updateAnimation();
	}

	public final void handleKey(int paramInt) {
		charMenu.keyPressed(paramInt);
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
			rightCommand = charMenu.button;
			charMenu.update();
		}
		if (focusIndex == 1) {
			// The class range comes from classNames and must not exceed the two classOptions rows.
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
			// classOptions row needs at least that many entries.
			if (main.GameCanvas.keyPressed[4] && --slotIndex < 0) {
				slotIndex = MessageCode.styleNames[0].length - 1;
			}
			if (main.GameCanvas.keyPressed[6] && ++slotIndex > MessageCode.styleNames[0].length - 1) {
				slotIndex = 0;
			}
		}
		// A first tap on a row only moves focus there. A tap on the already focused row steps the
		// value: class backward, style forward.
		if (main.GameCanvas.pointerPressed) {
			if (main.GameCanvas.isPointerIn(GameState.popupX + 5, GameState.popupY + 65, GameState.popupWidth - 5, Screen.rowHeight)) {
				focusIndex = 0;
			}
			if (main.GameCanvas.isPointerIn(GameState.popupX + 5, GameState.popupY + 106, GameState.popupWidth - 5, Screen.rowHeight)) {
				lastFocus = 1;
				if (lastFocus == focusIndex) {
					if (--classIndex < 0) {
						classIndex = MessageCode.classNames.length - 1;
					}
				} else {
					focusIndex = 1;
				}
			}
			if (main.GameCanvas.isPointerIn(GameState.popupX + 5, GameState.popupY + 150, GameState.popupWidth - 5, Screen.rowHeight)) {
				lastFocus = 2;
				if (lastFocus == focusIndex) {
					if (++slotIndex > MessageCode.styleNames[0].length - 1) {
						slotIndex = 0;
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
		// tmpStep records the last stage reached. Any exception is caught and only that stage is
		// printed, leaving the frame partly drawn.
		int tmpStep = 0;
		try {

			main.GameCanvas.paintBackground(g);
			tmpStep = 1;

			FramePainter.paintFrame(GameState.popupX, GameState.popupY, GameState.popupWidth, GameState.popupHeight, g);

			// Row i is drawn at popupY + 70 + i * classHeight.
			int classHeight = 40;
			if (main.GameCanvas.screenWidth == 128) {
				classHeight = 20;
			}

			tmpStep = 2;

			// Three sprites are drawn: the selected style option, then the class body, then the
			// class weapon, each placed by its row of Actor.partLayout[0].
			int optionId = classOptions[classIndex][slotIndex];

			int bodyId = classBodyIds[classIndex];
			int weaponId = classWeaponIds[classIndex];

			tmpStep = 3;
			PartSprite body1 = GameState.parts[optionId];
			PartSprite body2 = GameState.parts[bodyId];
			PartSprite body3 = GameState.parts[weaponId];

			int centerX = main.GameCanvas.screenWidth / 2;
			int baseY = GameState.popupY + 50;

			tmpStep = 4;
			ImagePainter.drawImage(g, body1.frames[Actor.partLayout[0][0][0]].imageId, centerX + Actor.partLayout[0][0][1] + body1.frames[Actor.partLayout[0][0][0]].offsetX, baseY - Actor.partLayout[0][0][2] + body1.frames[Actor.partLayout[0][0][0]].offsetY, 0, 0);
			ImagePainter.drawImage(g, body2.frames[Actor.partLayout[0][1][0]].imageId, centerX + Actor.partLayout[0][1][1] + body2.frames[Actor.partLayout[0][1][0]].offsetX, baseY - Actor.partLayout[0][1][2] + body2.frames[Actor.partLayout[0][1][0]].offsetY, 0, 0);
			ImagePainter.drawImage(g, body3.frames[Actor.partLayout[0][2][0]].imageId, centerX + Actor.partLayout[0][2][1] + body3.frames[Actor.partLayout[0][2][0]].offsetX, baseY - Actor.partLayout[0][2][2] + body3.frames[Actor.partLayout[0][2][0]].offsetY, 0, 0);

			tmpStep = 5;
			for (int i = 0; i < MessageCode.createCharItems.length; i++) {
				if (focusIndex == i) {
					// The markers shift 1 px while frameCount % 7 exceeds 3, so they wiggle beside
					// the focused row.
					ImagePainter.drawImage(g, 989, GameState.popupX + 10 + (main.GameCanvas.frameCount % 7 > 3 ? 1 : 0), GameState.popupY + 76 + i * classHeight, 2, DrawAnchor.center);
					ImagePainter.drawImage(g, 989, GameState.popupX + GameState.popupWidth - 15 - (main.GameCanvas.frameCount % 7 > 3 ? 1 : 0), GameState.popupY + 76 + i * classHeight, 0, DrawAnchor.center);
				}

				Fonts.regular.drawString(g, MessageCode.createCharItems[i], GameState.popupX + 20, GameState.popupY + 70 + i * classHeight, 0);
			}

			tmpStep = 6;
			Fonts.regular.drawString(g, MessageCode.classNames[classIndex], GameState.popupX + 90, GameState.popupY + 70 + 1 * classHeight, 2);
			Fonts.regular.drawString(g, MessageCode.styleNames[classIndex][slotIndex], GameState.popupX + 85, GameState.popupY + 70 + 2 * classHeight, 2);

			tmpStep = 7;
			charMenu.paint(g);
			super.paint(g);
			g.setColor(0);

		} catch (Exception e) {
			System.out.println("CreateCharScr.paint(): " + tmpStep);
		}
	}

	public final void onMessage(int paramInt, Object paramObject) {
		switch (paramInt) {
		case 8000:
			// The option id from the table is sent, not slotIndex itself.
			GameCommands.getInstance().createCharacter(charMenu.getText(), classIndex, classOptions[classIndex][slotIndex]);
			break;
		
		case 8001:
			// When logged in, back returns to character selection (the world variant when
			// isWorldver); otherwise it returns to login.
			if (LoginScreen.getInstance().loggedIn) {
				if (!GameMidlet.isWorldver) {
					main.GameCanvas.charSelectScreen.updateAnimation();
				} else
					main.GameCanvas.worldCharSelectScreen.updateAnimation();
					
			} else {
				LoginScreen.getInstance().updateAnimation();
			}
			break;
		}
	}
}
