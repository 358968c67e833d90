package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * BOT tự động bán NTGT lấy xu và mời người mua vào gia tộc
 */
public final class AutoTrader extends BotBase implements Runnable {

	/* các giao dịch chưa hoàn thành */
	private static final Hashtable pendingTrades = new Hashtable();

	/* danh sách kick */
	private static final Vector kickList = new Vector();

	/**
	 * Indexed by level - 1. onChat accepts levels 1 to prices.length, while the fee and item
	 * tables in run() hold five entries each.
	 */
	public static int[] prices; // giá các cấp NTGT

	/* số người đã kick */
	public static int kickCountToday;

	/* mốc của bộ đếm kick */
	public static int kickDay;

	/* số xu mỗi lần đóng góp vào gia tộc */
	public static int contributeAmount;

	/* mốc của lần đóng góp vào gia tộc */
	public static int contributeDay;

	/* trạng thái đã đóng góp vào gia tộc */
	public static int contributeSent;

	/* người đang được phục vụ */
	private static String currentPartner = null;

	/* đếm số lần mời vào gia tộc */
	private int retryCount = 0;

	/* lần mời vào gia tộc cuối cùng */
	private long lastRetryTime = 0;

	/* thời gian bắt đầu giao dịch */
	private long dealStartTime = 0;

	/* trạng thái giao dịch */
	private int dealAction = -1;

	/* đang giao dịch với 1 người? */
	private boolean isSelling = false;

	private static int[] homePosition = { -1, -1 }; // vị trí gốc

	private static int homeMapId = -1; // map gốc

	/* thời gian đổi map */
	public static long lastMapMoveTime = 0;

	private static long lastMoveTime = 0; // thời gian di chuyển gần nhất

	/* thông báo khi người chơi rời gia tộc chưa đến một ngày */
	private static String leaveClanSuffix = " rời khỏi gia tộc chưa đến 1 ngày nên không thể vào gia tộc.";
	public static String[] announcements; // nội dung quảng cáo
	public static String[] helpMessages; // nội dung hướng dẫn
	public static String[] defaultMessages; // nội dung mặc định

	/* 1 - bật quảng cáo */
	public static int broadcastMode;

	/* thời gian giữa 2 lần quảng cáo */
	public static int broadcastInterval;

	private static long lastBroadcastTime = 0;

	/* nội dung quảng cáo hiện tại */
	private static int broadcastIndex = 0;

	/**
	 * Integer percent of the remainder (price minus fee) added to the coins set on the trade in
	 * state 1. Integer division truncates it.
	 */
	public static int discountPercent;

	/* > 0 - cho phép kick */
	public static int kickEnabled;

	/* số thành viên gia tộc */
	public static int clanMemberCount;

	/* cấp độ gia tộc */
	public static int clanLevel;

	public static boolean broadcastEnabled;

	/**
	 * Next auto-reconnect time. Each attempt pushes it 31 seconds ahead.
	 */
	public static long nextReconnectTime = 0;
	private static long lastReconnectTime = 0;
	private static boolean isWaitingForLogin = false;

	private long lastPlayerListTime;
	private long lastStatusCheckTime;

	private long lastRefreshTime = 0;

	public AutoTrader() {
		// Read once here, so changing broadcastMode after construction does not switch
		// broadcasting on or off.
		broadcastEnabled = (broadcastMode == 1);
	}

	/**
	 * The running check stops a second worker thread from starting. The spot and map captured now
	 * are where the bot returns when idle. The name is kept for automatic login after a reconnect.
	 */
	public final void startBot() {
		if (running)
			return;

		running = true;
		homePosition[0] = PlayerInfo.current().x;
		homePosition[1] = PlayerInfo.current().y;
		homeMapId = ServerConfig.currentMapId;
		Session.userName = PlayerInfo.current().name;
		new Thread(this).start();
	}

	public final void run() {
		while (running) {
			try {
				if (!NetworkHub.instance.isConnected()) {
					// Check if we need to auto-reconnect
					if (((main.GameCanvas.screen instanceof ReconnectScreen)
							|| (main.GameCanvas.screen instanceof OfflineScreen))
							&& !GameFlags.loading) {
						long timeUntilReconnect = nextReconnectTime
								- System.currentTimeMillis();
						// Fires within the last second of the countdown and re-arms it 31 seconds
						// ahead, so attempts are about 31 seconds apart.
						if (timeUntilReconnect <= 1000L) {
							nextReconnectTime = System.currentTimeMillis()
									+ 31000L;
							isWaitingForLogin = false;
							lastReconnectTime = System.currentTimeMillis();

							Session.connect();
						} else {
							long secondsUntilReconnect = timeUntilReconnect / 1000L;
							// The loop ticks about every 200 ms, so the countdown message repeats
							// several times during each fifth second, e.g. at 25 s, 20 s and 15 s.
							if (secondsUntilReconnect % 5L == 0L) {
								main.GameCanvas.dismissDialog();
								main.GameCanvas
										.showMessage("Tự động kết nối lại sau "
												+ secondsUntilReconnect
												+ " giây...");
								main.GameCanvas.overlay.visible = true;
							}
						}
					}
				} else {
					// isWaitingForLogin limits this to one login request per connect attempt. It
					// is cleared only when the next connect starts.
					if ((main.GameCanvas.screen instanceof LoginScreen)
							&& (!isWaitingForLogin)) {
						GameCommands.getInstance().login(Session.userName);
						main.GameCanvas.showMessage(MessageCode.LOGIN_REQUIRED);
						main.GameCanvas.loginPending = true;
						isWaitingForLogin = true;
					} else if ((main.GameCanvas.screen instanceof ReconnectScreen)
							&& System.currentTimeMillis() - lastReconnectTime >= 20000L) {
						nextReconnectTime = System.currentTimeMillis()
								+ 31000L;

						Session.reconnect();
					} else if (main.GameCanvas.screen instanceof GameState) {
						if (GameFlags.mapName != null) {

							// Asks for the bag at most once a minute, and only while it has not
							// come.
							if (!Settings.disabled
									&& PlayerInfo.currentShop == null
									&& System.currentTimeMillis()
											- lastRefreshTime > 60000L) {
								lastRefreshTime = System.currentTimeMillis();
								GameCommands.getInstance().requestBag();
							}

							// Clear các giao dịch không hoàn thành sau 5 phút
							if (!pendingTrades.isEmpty()) {
								Enumeration enumeration = pendingTrades.keys();
								while (enumeration.hasMoreElements()) {
									String buyer = (String) enumeration
											.nextElement();
									final TradeRecord trade = (TradeRecord) pendingTrades
											.get(buyer);
									// Later states copy the start time forward, so the five
									// minutes count from the order, not from the last step.
									// Removing the buyer from the kick list here also kicks them.
									if (System.currentTimeMillis()
											- trade.getStartTime() > 5L * 60 * 1000) {
										pendingTrades.remove(buyer);
										if (kickEnabled > 0
												&& kickList.size() > 0
												&& kickList.contains(buyer)) {
											removeFromKickList(buyer);
										}
									}
								}
							}

							// Xử lý các mua bán
							if (currentPartner != null) {
								TradeRecord pendingTrade;

								if ((pendingTrade = getPendingTrade(currentPartner)) != null) {
									/* hủy giao dịch kéo dài quá 1 phút */
									if (this.isSelling
											&& this.dealAction != -1
											&& System.currentTimeMillis()
													- this.dealStartTime > 60000L) {
										this.isSelling = false;
										this.dealAction = -1;
										GameCommands.getInstance().cancelDeal();

										Utils.sleep(1000L);
										Utils.sendWhisper(pendingTrade
												.getPartner(),
												"Thời gian giao dịch quá lâu. Hãy giao dịch lại!");
									} else {
										// Records are replaced, never edited. State runs 0 (wait
										// for clan), 1 (set coins), 2 (buy at NPC), 3 (accept
										// trade), 4 (deliver). A refund record has state -1, which
										// no case handles, so it waits for deal events or the
										// five-minute expiry.
										switch (pendingTrade.getState()) {
										case 0:
											// Progress -1 means the buyer paid but is not yet in
											// the clan. Other progress values in state 0 just wait
											// for the buyer to trade.
											if (pendingTrade.getProgress() == -1) {
												// người chơi chưa ở trong gia tộc mình
												PlayerInfo player;
												if ((player = findPlayer(pendingTrade
														.getPartner())) != null) {
													if (player.clanName
															.equals(PlayerInfo
																	.current().clanName)) {
														/* đã vào gia tộc mình */
														clanMemberCount++;

														this.retryCount = 0;
														// Adds the new member to the kick list only while
														// the kick count for the day is at most
														// 5, or once the day has changed.
														if (kickEnabled > 0
																&& (kickCountToday <= 5 || kickDay != Utils
																		.getDate()[0])) {
															// thêm vào
															// danh sách kick
															kickList.addElement(pendingTrade
																	.getPartner());
														}
														// Progress 1 and state 1, so the next pass sets the
														// coins on the trade.
														pendingTrades.put(
																pendingTrade
																		.getPartner(),
																new TradeRecord(
																		pendingTrade
																				.getStartTime(),
																		pendingTrade
																				.getLevel(),
																		1, 1,
																		pendingTrade
																				.getPartner()));
													} else if (this.retryCount <= 3
															&& System
																	.currentTimeMillis()
																	- this.lastRetryTime > 30000L) {
														// Invites at most every 30 seconds.
														// handleJoinAttempt raises retryCount before each
														// invite, so counts 0 to 3 allow four invites before
														// the next branch drops the buyer.
														this.lastRetryTime = System
																.currentTimeMillis();
														// mời vào gia tộc
														this.handleJoinAttempt(pendingTrade
																.getPartner());
													} else if (this.retryCount > 3) {
														/*
														 * bỏ qua, đợi người
														 * mua tiếp theo
														 */
														pendingTrades
																.remove(pendingTrade
																		.getPartner());
														currentPartner = null;
														this.isSelling = false;
														this.retryCount = 0;
													}
												} else {
													/*
													 * nếu không tìm thấy người
													 * thì xóa khỏi danh sách
													 * giao dịch
													 */
													pendingTrades
															.remove(pendingTrade
																	.getPartner());
													currentPartner = null;
													this.isSelling = false;
													this.retryCount = 0;
												}
											}
											break;

										case 1:
											/*
											 * đặt số xu trả lại cho người mua
											 * trên bảng giao dịch
											 */
											int[] itemFee = new int[] { 10000,
													50000, 100000, 200000,
													300000 };
											int coinAmount = itemFee[pendingTrade
													.getLevel() - 1]; // phí
																		// trả

											// nếu trong danh sách kick thì thêm
											if (kickEnabled > 0
													&& kickList.size() > 0
													&& kickList
															.contains(pendingTrade
																	.getPartner())) {
												coinAmount += 10000;
											}

											// Example: level 2, prices[1] = 150000, not on the
											// kick list. The fee is 50000, repay is 100000, and
											// discountPercent 10 adds 10000, so 60000 coins are
											// set. On the kick list the fee is 60000, repay is
											// 90000, and the total is 69000.
											int repay = prices[pendingTrade
													.getLevel() - 1]
													- coinAmount;
											coinAmount += discountPercent
													* repay / 100;

											Utils.sleep(3000L);
											GameCommands.getInstance().setOfferCoins(
													coinAmount);

											// ghi nhận giao dịch đang trên tab
											// giao dịch
											pendingTrades.put(pendingTrade
													.getPartner(),
													new TradeRecord(
															pendingTrade
																	.getStartTime(),
															pendingTrade
																	.getLevel(),
															pendingTrade
																	.getProgress(),
															2, pendingTrade
																	.getPartner()));
											break;
										case 2:
											/*
											 * đến NPC và mua NTGT theo cấp
											 */
											for (int i = 0; i < GameState.mapObjects
													.size(); i++) {
												MapObject obj;
												// Only the first object of type 26 is approached. If
												// none is found, the purchase is still sent from the
												// current spot.
												if ((obj = (MapObject) GameState.mapObjects
														.elementAt(i)).info.type == 26) {
													// đi tới NPC
													Utils.sleep(1000L);
													// hoãn việc về vị trí gốc 30s
													lastMoveTime = System
															.currentTimeMillis() + 30000L;
													Utils.moveTo(obj.x, obj.y);
													break;
												}
											}

											Utils.sleep(3000L);
											// Passes level - 1, the same zero-based index used for
											// prices.
											GameCommands.getInstance().buyItem(34,
													pendingTrade
															.getLevel() - 1,
													1);

											pendingTrades.put(pendingTrade
													.getPartner(),
													new TradeRecord(
															pendingTrade
																	.getStartTime(),
															pendingTrade
																	.getLevel(),
															pendingTrade
																	.getProgress(),
															3, pendingTrade
																	.getPartner()));
											break;

										case 3:
											/* Xác nhận giao dịch */
											Utils.sleep(1000L);
											GameCommands.getInstance().requestBag();

											Utils.sleep(1000L);
											GameCommands.getInstance().acceptTrade();

											pendingTrades.put(pendingTrade
													.getPartner(),
													new TradeRecord(
															pendingTrade
																	.getStartTime(),
															pendingTrade
																	.getLevel(),
															pendingTrade
																	.getProgress(),
															4, pendingTrade
																	.getPartner()));
											break;

										case 4:
											/*
											 * giao dịch đã xong, gửi vật phẩm
											 * cho người mua
											 */
											int[] itemId = new int[] { 423,
													424, 425, 426, 427 };
											// Delivery needs the shop items and the buyer still
											// present. Otherwise the state stays 4 and is retried
											// on each pass until expiry.
											if (PlayerInfo.currentShop != null
													&& PlayerInfo.currentShop.items != null
													&& findPlayer(pendingTrade
															.getPartner()) != null) {
												for (int i = 0; i < PlayerInfo.currentShop.items.length; i++) {
													// itemId is also indexed by level - 1. If no
													// matching item is found, the record stays in state
													// 4. The break below leaves only the item loop.
													if (PlayerInfo.currentShop.items[i].info.id == itemId[pendingTrade
															.getLevel() - 1]) {
														// trade items with
														// player after
														// successfully purchase
														Utils.sleep(3000L);
														GameState.selectedIndex = i;
														GameCommands
																.getInstance()
																.giveItem(
																		pendingTrade
																				.getPartner());

														// send thank you to
														// buyer
														Utils.sleep(1000L);
														Utils.sendWhisper(
																pendingTrade
																		.getPartner(),
																"Cám ơn bạn đã mua hàng lần sau lại quay lại nhé!");

														// remove from trades
														if (pendingTrades
																.containsKey(pendingTrade
																		.getPartner())) {
															pendingTrades
																	.remove(pendingTrade
																			.getPartner());

															if (kickEnabled > 0
																	&& kickList.size() > 0
																	&& kickList
																			.contains(pendingTrade
																					.getPartner())) {
																// remove from
																// kick list
																Utils.sleep(3000L);
																removeFromKickList(pendingTrade
																		.getPartner());
															}
														}

														// no more partner
														currentPartner = null;
														this.isSelling = false;

														/* về vị trí ban đầu */
														if (Math.abs(PlayerInfo
																.current().x
																- homePosition[0]) <= 60
																&& Math.abs(PlayerInfo
																		.current().y
																		- homePosition[1]) <= 40) {
														} else {
															// Returns home only when more than 60 in x or 40 in
															// y away, the same tolerance the idle check uses.
															Utils.sleep(1000L);
															Utils.moveTo(
																	homePosition[0],
																	homePosition[1]);
														}
														break;
													}
												}
											}
											break;
										}
									}
								} else {
									// clear the trade and release current
									// partner
									if (pendingTrades
											.containsKey(currentPartner)) {
										pendingTrades.remove(currentPartner);
									}

									// The partner has no record any more, so all per-deal state is
									// reset.
									this.isSelling = false;
									currentPartner = null;
									retryCount = 0;
									dealAction = -1;
								}
							}

							// zoneId 0 or below counts as not in a zone. In that case the else
							// branch asks to leave at most every 5 seconds.
							if (PlayerInfo.current().zoneId > 0) {
								// Trở về map gốc để bán hàng (nếu rảnh)
								if (!this.isSelling
										&& homeMapId != ServerConfig.currentMapId
										&& (System.currentTimeMillis() - lastMapMoveTime) > 180000L) {
									// Map changes happen at most every 180 seconds. lastMoveTime is
									// also stamped, so the position check waits 5 seconds after
									// arriving.
									lastMoveTime = System
											.currentTimeMillis();
									lastMapMoveTime = System
											.currentTimeMillis();
									Utils.moveToMap(homeMapId);
								}// Trở về vị trí gốc để bán hàng (nếu rảnh)
								else if (!this.isSelling
										&& ((Math.abs(PlayerInfo.current().x
												- homePosition[0]) > 60) || (Math
												.abs(PlayerInfo.current().y
														- homePosition[1]) > 40))
										&& (System.currentTimeMillis() - lastMoveTime) > 5000) {
									lastMoveTime = System
											.currentTimeMillis();
									Utils.moveTo(homePosition[0],
											homePosition[1]);
								} // đóng góp xu
								else if (kickEnabled <= 0
										&& contributeAmount > 0
										&& PlayerInfo.currentShop != null
										&& (contributeSent <= 0 || contributeDay != Utils
												.getDate()[0])) {
									// Runs only with kicking off, and once a day. It sets the
									// coins on an open trade view.
									contributeDay = Utils.getDate()[0];
									contributeSent = 1;
									StatsLogger
											.record(Session.prefix
													+ String.valueOf(Session.serverId)
													+ "_contribute",
													contributeDay
															+ ":"
															+ contributeAmount
															+ ":"
															+ contributeSent);
									GameCommands.getInstance().setOfferCoins(
											contributeAmount);
								} // quảng cáo tự động (nếu rảnh)
								else if (!this.isSelling
										&& broadcastEnabled
										&& announcements != null
										&& announcements.length > 0
										&& System.currentTimeMillis()
												- lastBroadcastTime > broadcastInterval) {
									// The index wraps here, before use, so a shortened
									// announcements array is never read past its end.
									if (broadcastIndex >= announcements.length) {
										broadcastIndex = 0;
									}

									lastBroadcastTime = System
											.currentTimeMillis();
									String announcement = announcements[broadcastIndex]; // quảng cáo
																							// hiện
																							// tại

									Calendar calendar = Calendar.getInstance();
									// nội dung quảng cáo
									// thêm mã số
									// thời gian
									String fullMessage = "@"
											+ MathUtil.randomRange(10, 99)
											+ " "
											+ announcement
											+ " "
											+ calendar.get(Calendar.HOUR_OF_DAY)
											+ ":"
											+ calendar.get(Calendar.MINUTE)
											+ ":"
											+ calendar.get(Calendar.SECOND);

									GameCommands.getInstance().sendChat(fullMessage);
									broadcastIndex++;
								}

								// Gửi danh sách người chơi mỗi phút
								// Sent at most once a minute, with only the bot itself in the
								// list.
								if (System.currentTimeMillis()
										- this.lastPlayerListTime > 60000L) {
									this.lastPlayerListTime = System
											.currentTimeMillis();
									final PlayerList playerList = new PlayerList();
									playerList.addElement(PlayerInfo.current());

									GameCommands.getInstance().sendPlayerList(
											new PlayerList(), playerList, 2);
								}
							} else {
								// Chưa vào khu vực: kiểm tra lại mỗi 5 giây
								if (System.currentTimeMillis()
										- this.lastStatusCheckTime > 5000L) {
									this.lastStatusCheckTime = System
											.currentTimeMillis();
									if (PlayerInfo.current().zoneId <= 0) {
										GameCommands.getInstance().leaveZone();
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
			}

			// Any exception above ends only the current pass. The loop pauses 200 ms and tries
			// again.
			Utils.sleep(200);
		}
	}

	// Trả về giao dịch đang xử lý với người chơi có tên playerName
	private static TradeRecord getPendingTrade(String playerName) {
		TradeRecord trade = null;

		// Null when there is no record for the name.
		if ((pendingTrades.isEmpty()) || (!pendingTrades.containsKey(playerName))) {
			return null;
		}

		if ((trade = (TradeRecord) pendingTrades.get(playerName)) != null) {
			return trade;
		}

		return null;
	}

	// kick người chơi khỏi gia tộc
	private static void removeFromKickList(String partner) {
		// Utils.getDate()[0] is the day of the kick count; a new day restarts the count.
		if (kickDay != Utils.getDate()[0]) {
			// đặt lại bộ đếm kick
			kickDay = Utils.getDate()[0];
			kickCountToday = 0;
		}

		// Counts 0 to 5 pass, so up to six kicks happen per day. After that the list is emptied
		// and nothing more is kicked until the day changes.
		if (kickCountToday <= 5) {
			if (kickList.size() > 0 && kickList.contains(partner)) {
				kickList.removeElement(partner);

				GameCommands.getInstance().kickPlayer(partner);
				clanMemberCount--;
				kickCountToday++;

				StatsLogger.record("chip_kickperday", kickDay + ":"
						+ kickCountToday);
			}
		} else if (kickList.size() > 0) {
			/* xóa rỗng danh sách kick */
			kickList.removeAllElements();
		}
	}

	private void handleJoinAttempt(String playerName) {
		if (retryCount > 3) {
			// đã mời quá số lần cho phép
			retryCount = 0;
			return;
		}

		// Raised before any check, even when no invite follows.
		retryCount++;

		PlayerInfo player;

		if ((player = findPlayer(playerName)) != null) {
			// người chơi tìm được
			// An empty clan name means no clan. The invite goes out only while the buyer still has
			// a record.
			if (player.clanName.equals("")) {
				if (getPendingTrade(playerName) != null) {
					lastRetryTime = System.currentTimeMillis();
					
					GameCommands.getInstance().inviteToClan(player.id);

					Utils.sleep(1000L);
					Utils.sendWhisper(playerName, "Hãy đồng ý vào gia tộc và chờ ở đây đừng đi đâu nhé!");
				}
				else{
					return;
				}
			} else if (player.clanName.equals(PlayerInfo.current().clanName)) {				
				// Already in our clan, so nothing happens here; the run loop notices and moves the
				// trade on.
				return;
			} else {
				// người chơi đang ở gia tộc khác
				if (pendingTrades.containsKey(playerName)) {
					pendingTrades.remove(playerName);
				}

				currentPartner = null;
				isSelling = false;
				retryCount = 0;

				Utils.sendWhisper(playerName, "Bạn đang ở trong gia tộc khác!");
			}
		}
	}

	// xử lý giao dịch
	public final void handleDealAction(int dealAction, String playerName) {
		PlayerInfo player;
		TradeRecord trade;

		trade = getPendingTrade(playerName);

		// Only a trade request (43) is handled without an existing record; the other actions
		// dereference trade.
		if (dealAction != 43 && trade == null) {
			return;
		}

		// Every action needs the buyer in the current player list.
		if ((player = findPlayer(playerName)) == null) {
			System.err.println(playerName + " not in zone");
			return;
		}

		switch (dealAction) {
		case 37:
			this.dealAction = 37;

			/* trả lại xu cho người không vào được gia tộc */
			if (trade.getState() == -1) {
				// Refund: with the record in state -1 and coins above the price, the price goes on
				// the trade and is deducted locally from the held coins.
				if (PlayerInfo.current().coins > prices[trade.getLevel() - 1]) {
					GameState.instance().tradeCoins = prices[trade.getLevel() - 1];
					PlayerInfo.current().coins -= prices[trade.getLevel() - 1];
				}
			}

			GameState.instance().confirmDeal();

			// Stamps dealStartTime for the 60-second timeout in run().
			this.isSelling = true;
			currentPartner = playerName;
			this.dealStartTime = System.currentTimeMillis();
			break;
		case 43: // yêu cầu giao dịch
			main.GameCanvas.dismissDialog();

			if (trade == null) {
				// Requests from players with no order are declined and answered with the default
				// messages.
				GameCommands.getInstance().declineTradeRequest();
				Utils.sleep(1000L);
				sendDefaultReply(playerName);
				return;
			}

			GameCommands.getInstance().acceptTradeRequest(player.id);
			break;
		case 57:
			this.dealAction = -1;

			if (trade.getState() == 0 && trade.getProgress() != -1) {
				this.isSelling = false;
			}
			break;
			
		case 45:
			this.dealAction = 45;

			// Cancels when the offered coins are below the price, except for refunds.
			if (GameState.instance().coins < prices[trade.getLevel() - 1]
					&& trade.getState() != -1) {
				GameCommands.getInstance().cancelDeal();

				Utils.sleep(1000L);
				Utils.sendWhisper(playerName, "Bạn mua NTGT cấp "
						+ trade.getLevel()
						+ " cần phải trả "
						+ (prices[trade.getLevel() - 1] / 1000)
						+ "k xu. Hãy giao dịch lại!");

				this.isSelling = false;
				this.dealAction = -1;
			}
			break;
		case 46:
			// hủy giao dịch
			GameState.instance().cancelDeal();
			break;

		case 58: // giao dịch đã hoàn tất
			this.dealAction = -1;

			// Đã trả lại xu, kết thúc giao dịch
			if (trade.getState() == -1) {
				if (pendingTrades.containsKey(playerName)) {
					pendingTrades.remove(playerName);
				}
				
				this.isSelling = false;
				currentPartner = null;

				return;
			}

			// Người chơi đã ở trong gia tộc mình
			if (player.clanName.equals(PlayerInfo.current().clanName)) {
				// Already a member, so progress 1 and state 1 let run() continue with setting
				// coins.
				pendingTrades.put(playerName, new TradeRecord(trade
						.getStartTime(), trade.getLevel(), 1, 1, playerName));

				Utils.sleep(1000L);
				Utils.sendWhisper(playerName,
						"Mình đã nhận được xu. Hãy chờ ở đây đừng đi đâu nhé!");

				return;
			}

			// người chơi chưa vào gia tộc, mời vào
			this.retryCount = 0;
			this.lastRetryTime = System.currentTimeMillis();

			// Progress -1 and state 0 make run() keep inviting the buyer every 30 seconds. The
			// partner name is copied from the old record.
			pendingTrades.put(playerName, new TradeRecord(trade.getStartTime(),
					trade.getLevel(), -1, 0, trade.getPartner()));

			Utils.sleep(3000L);

			// Attempt to join clan
			this.handleJoinAttempt(playerName);
			break;

		default:
			// hãy giao dịch lại.
			Utils.sendWhisper(playerName, "Hãy giao dịch lại!");
			break;
		}
	}

	// tìm kiếm người chơi
	private static PlayerInfo findPlayer(String playerName) {
		PlayerInfo player;

		// tìm trong danh sách người chơi
		for (int i = 0; i < GameState.players.size(); i++) {
			if (playerName.equals((player = (PlayerInfo) GameState.players
					.elementAt(i)).name)) {
				return player;
			}
		}

		return null;
	}

	// xử lý các nội dung chat
	public final void onChat(String playerName, String message) {
		// luôn bỏ qua tự động trả lời
		if (message.equals("Hiện tại không online.")) {
			return;
		}

		// Case is folded after the auto-reply check, so commands match in any case and with
		// surrounding spaces.
		message = message.toLowerCase().trim();

		// Exactly one character after "ntgt", so only single-digit levels can be ordered. A
		// non-digit ends in the NumberFormatException handler.
		if (message.startsWith("ntgt") && message.length() == 5) {
			// người chơi yêu cầu mua NTGT

			// đang giao dịch với người chơi khác
			if (this.isSelling) {
				Utils.sendWhisper(playerName,
						"Mình đang bán hàng cho người khác. Bạn chờ chút nhé!");
				return;
			}

			// tìm kiếm người chơi thực hiện giao dịch
			PlayerInfo player;

			if ((player = findPlayer(playerName)) != null) {
				try {
					// nếu chat NTGT đúng cú pháp //vd NTGT2
					int level = Integer.parseInt(message.substring(4, 5));

					if (level <= 0 || level > prices.length) {
						Utils.sendWhisper(playerName,
								"Mình chỉ bán NTGT từ 1 đến " + prices.length
										+ ". Hãy chat đúng cú pháp!");
						return;
					}

					TradeRecord trade;

					if ((trade = getPendingTrade(playerName)) == null) {
						// người chơi chưa đặt mua NTGT

						if (player.clanName.equals("")
								|| player.clanName.equals(PlayerInfo.current().clanName)) {
							// người chơi không trong gia tộc hoặc trong gia tộc mình

							if (player.clanName.equals("")) {
								// kiểm tra xem có vượt quá số lượng thành viên gia tộc
								// mình không?
								if (clanMemberCount >= 45 + (5 * clanLevel)) {
									// The cap is 45 plus 5 per clan level, e.g. 60 at level 3. A
									// full clan gets no record, and no order or invite.
									Utils.sendWhisper(
													playerName,
													"Gia tộc mình đã full thành viên không thể bán NTGT cho người ngoài!");
									return;
								} else {
									// thêm vào giao dịch
									pendingTrades.put(playerName,
											new TradeRecord(System.currentTimeMillis(), level, 0, 0, playerName));
								}
							} else {
								// Members get progress 1, so no clan invite is needed.
								pendingTrades.put(playerName, new TradeRecord(System.currentTimeMillis(), level, 1, 0, playerName));
							}

							// hướng dẫn người chơi giao dịch để nhận hàng
							Utils.sendWhisper(playerName, "Bạn đặt mua NTGT " + level + " với giá " + (prices[level - 1] / 1000) + "k xu. Hãy giao dịch và chuyển xu cho mình!");
							Utils.sleep(1000L);

							Utils.sendWhisper(playerName, "Bạn có tối đa " + Utils.formatDuration(5 * 60 * 1000) + " để chuyển xu.");

							// mời người chơi giao dịch nếu ở gần
							if ((Math.abs(PlayerInfo.current().x - player.x) <= 60) && (Math.abs(PlayerInfo.current().y - player.y) <= 40)) {
								// A trade invite is sent only within 60 in x and 40 in y.
								Utils.sleep(1000L);
								GameCommands.getInstance().invite(player.id);
							}
						} else {
							Utils.sendWhisper(playerName,
									"Bạn đang ở gia tộc khác không thể mua NTGT của gia tộc mình!");
						}
					} else {
						// người chơi đã đặt mua NTGT trước đó
						long timeElapsed = System.currentTimeMillis() - trade.getStartTime();

						if ((player.clanName.equals(PlayerInfo.current().clanName))
								|| player.clanName.equals("")) {
							// người chơi đã mua cấp bậc nào

							Utils.sendWhisper(
											playerName,
											"Bạn đã đặt mua NTGT "
													+ trade.getLevel()
													+ " có giá là "
													+ (prices[trade.getLevel() - 1] / 1000)
													+ "k xu cách đây " + Utils.formatDuration(timeElapsed));
						}

						if (player.clanName.equals(PlayerInfo.current().clanName)) {
							// A new level restarts the five-minute window; the same level keeps
							// the original start time.
							if (trade.getLevel() != level) {
								// đặt cấp độ mới
								pendingTrades.put(playerName,
										new TradeRecord(
												System.currentTimeMillis(), level,
												1, 0, playerName));

								// Thông báo cho người chơi đặt cấp mới
								Utils.sleep(1000L);
								Utils.sendWhisper(
										playerName,
										"Bạn đổi ý muốn mua NTGT "
												+ level
												+ " có giá là "
												+ (prices[level - 1] / 1000)
												+ "k xu?");
							} else {
								// Repairs the progress if the buyer joined the clan since
								// ordering.
								if (trade.getProgress() != 1) {
									pendingTrades.put(playerName,
											new TradeRecord(trade
													.getStartTime(), trade
													.getLevel(), 1, 0,
													playerName));
								}

								// Xác nhận thời gian còn lại
								Utils.sleep(1000L);
								Utils.sendWhisper(
										playerName,
										"Bạn còn tối đa "
												+ Utils
														.formatDuration((5 * 60 * 1000)
																- timeElapsed)
												+ " để chuyển xu.");
							}

							// mời người chơi giao dịch nếu ở gần
							if ((Math.abs(PlayerInfo.current().x - player.x) <= 60)
									&& (Math.abs(PlayerInfo.current().y - player.y) <= 40)) {
								Utils.sleep(1000L);
								GameCommands.getInstance().invite(player.id);
							}
						} else if (player.clanName.equals("")) {
							if (trade.getLevel() != level) {
								// đặt cấp mới
								pendingTrades.put(playerName, new TradeRecord(
										System.currentTimeMillis(), level, 0, 0, playerName));

								// Thông báo cho người chơi đặt cấp mới
								Utils.sleep(1000L);
								Utils.sendWhisper(
										playerName,
										"Bạn đổi ý muốn mua NTGT "
												+ level
												+ " có giá là "
												+ (prices[level - 1] / 1000)
												+ "k xu?");
							} else {
								// Repairs the progress if the buyer left the clan since ordering.
								if (trade.getProgress() != 0) {
									pendingTrades
											.put(playerName, new TradeRecord(
													trade.getStartTime(), trade
															.getLevel(), 0, 0, playerName));
								}

								// Xác nhận thời gian còn lại
								Utils.sleep(1000L);
								Utils.sendWhisper(
										playerName,
										"Bạn còn tối đa "
												+ Utils
														.formatDuration((5 * 60 * 1000)
																- timeElapsed)
												+ " để chuyển xu.");
							}

							// mời người chơi giao dịch nếu ở gần
							if ((Math.abs(PlayerInfo.current().x - player.x) <= 60)
									&& (Math.abs(PlayerInfo.current().y - player.y) <= 40)) {
								Utils.sleep(1000L);
								GameCommands.getInstance().invite(player.id);
							}
						} else {
							if (pendingTrades.containsKey(playerName)) {
								pendingTrades.remove(playerName);
							}

							currentPartner = null;
							isSelling = false;

							Utils.sendWhisper(
											playerName,
											"Bạn đang ở gia tộc khác không thể mua NTGT của gia tộc mình!");
						}
					}
				} catch (NumberFormatException ex1) {
					/*
					 * ký tự cấp sau "ntgt" không phải là số
					 */
					sendDefaultReply(playerName);
				}
			} else {
				Utils.sendWhisper(playerName,
						"Mình là BOT auto bán NTGT bằng xu. Nếu bạn cần mua hãy đến: "
								+ Utils.currentLocation());
			}
		} else if (message.equals("vt")) {
			Utils.sendWhisper(playerName, "Mình đang ở: " + Utils.currentLocation());
		} else if (message.equals("hd")) {
			sendHelp(playerName);
		} else {
			// Send default reply
			sendDefaultReply(playerName);
		}
	}

	// xử lý thông báo người mua không thể vào gia tộc
	public final void handleLeaveNotice(String playerName) {
		// Không có giao dịch nào được ghi nhận
		if (currentPartner == null)
			return;

		TradeRecord trade;

		if ((trade = getPendingTrade(currentPartner)) != null) {
			PlayerInfo player;

			if ((player = findPlayer(currentPartner)) == null)
				return;

			// The notice text is the buyer's name followed by leaveClanSuffix. Only a notice about
			// the current partner matches.
			if (playerName.equals(trade.getPartner() + leaveClanSuffix)) {
				retryCount = 0;

				// Đề nghị trả lại xu
				if ((Math.abs(PlayerInfo.current().x - player.x) <= 60)
						&& (Math.abs(PlayerInfo.current().y - player.y) <= 40)) {
					Utils.sendWhisper(trade.getPartner(),
							"Bạn không thể vào gia tộc. Hãy nhận lại xu!");

					Utils.sleep(1000L);
					GameCommands.getInstance().invite(player.id);
				} else {
					Utils.sendWhisper(trade.getPartner(),
							"Bạn không thể vào gia tộc. Hãy giao dịch với mình để nhận lại xu!");
				}

				// Progress 0 and state -1 mark the record for refund. The next deal confirm puts
				// the price back on the trade, and deal completion drops the record.
				pendingTrades.put(trade.getPartner(),
						new TradeRecord(trade.getStartTime(), trade.getLevel(),
								0, -1, trade.getPartner()));
			}
		}
	}

	// Send some help instructions to a player
	private static void sendHelp(String playerName) {
		if (helpMessages != null && helpMessages.length > 0) {
			for (int k = 0; k < helpMessages.length; k++) {
				Utils.sendWhisper(playerName, helpMessages[k]);
				// Each line waits one second, blocking the calling thread.
				Utils.sleep(1000L);
			}
		}
	}

	// Send default reply message
	private static void sendDefaultReply(String playerName) {
		if (defaultMessages != null && defaultMessages.length > 0) {
			for (int k = 0; k < defaultMessages.length; k++) {
				Utils.sendWhisper(playerName, defaultMessages[k]);
				Utils.sleep(1000L);
			}
		}
	}
}
