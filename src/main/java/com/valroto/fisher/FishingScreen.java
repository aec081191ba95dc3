/*
 * Drives the whole game UI as a state machine keyed on the inherited state byte. handleKey reacts
 * to input for the current state, paint draws the matching screen, and update advances the loading
 * bar and the running game scene. Most transitions go through setState, which runs per-state entry
 * work and then clears the image cache. Returns from help or sound settings to a paused game
 * instead assign state directly, which keeps the game as it was. Cursor fields are shared between
 * the key handler and the drawing code, and SaveData backs coins, stocks, boats and unlocked
 * stages, while GameScene receives the level, item effects and gameplay keys.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Connection;
import unnamed.GameContext;
import unnamed.GameUtil;
import unnamed.ScrollMenu;
import unnamed.Shutdown;
import unnamed.SoundPlayer;

//界面管理类
public final class FishingScreen extends Screen {

	private int storyPage = 0;
	// 主菜单选项
	private int[] menuItems = new int[] { 0, 8, 9, 1, 2, 3, 5, 6, 7 };
	/**
	 * Position within menuItems, not a menu id. The id at that position picks both the action in
	 * handleKey and the row of the menu label image; for example, position 1 holds id 8, which
	 * opens the leaderboard.
	 */
	private int menuCursor = 0;
	// 暂停菜单选项
	private int[] pauseItems = new int[] { 0, 4, 5, 1, 2, 3 };
	/**
	 * Position within pauseItems. The pause menu ids at those positions also choose rows of the
	 * pause label image when drawn.
	 */
	private int pauseCursor = 0;
	/**
	 * While true, the game scene is neither updated nor given keys, and drawGame shows the pause
	 * list instead of the scene. Help and sound screens check it to decide whether to go back to
	 * the game or to the main menu.
	 */
	private boolean paused = false;

	/**
	 * Shared save data, also read by the drawing code for coins, bullets, item stocks, owned boats
	 * and the highest unlocked stage.
	 */
	public SaveData store;
	// 游戏场景
	private GameScene gameScene;
	// 游戏加载进度
	private int loadProgress = 0;

	/**
	 * Otherwise it is 0 to 2, cycled with wrap-around. While it is set, update stops advancing the
	 * game scene and handleGameKey does not forward keys.
	 */
	private int selectedItemSlot = -1;// 选中的道具索引，-1表示未在选择道具

	// 商店菜单
	private int shopTab = 0;
	/**
	 * Cursor inside the current shop tab's grid. Its range depends on the tab (six boats, four
	 * bullet packs, three items), and it is reset to 0 when focus returns to the tabs from up.
	 */
	private int shopCursor = 0;
	/**
	 * True while left and right move between the three tabs; false while arrow keys move the
	 * cursor inside the tab's grid.
	 */
	private boolean shopTabFocus = true;

	/**
	 * Index of the chosen stage, shared by stage selection, the game scene level and the
	 * levelCodes lookup when a score is submitted.
	 */
	private int selectedStage = 0;
	/**
	 * Result kind set through setResultType. It picks the row of the result image and, on key
	 * 32768, the next screen: 1 goes to stage select, 2 to the shop, and anything else advances
	 * one stage and opens the shop.
	 */
	private int resultState = 0;

	/**
	 * One code per stage, passed with the score to submitScore and indexed by selectedStage.
	 */
	private String[] levelCodes = new String[] { "10702", "10703", "10704", "10705", "10706", "10707", "10708", "10709",
			"10710", "10711" };
	/**
	 * Frame counter for the fish gallery animation, cycling from 0 to 100.
	 */
	private int animTick = 0;

	/**
	 * setState runs before gameScene exists, which only works because state 1 has no entry action
	 * that touches the scene. After that the save singleton and the scene are ready, and the
	 * connection is opened and sent config entries 5 and 6.
	 */
	public FishingScreen() {
		store = SaveData.getInstance();
		setState((byte) 1);
		gameScene = new GameScene(this);
		Connection.open(10697, "YOUR_APP_ID", "YOUR_APP_SECRET");
		Connection.send(GameContext.getInstance().getConfig()[5], GameContext.getInstance().getConfig()[6]);
	}

	/**
	 * Records the exit type and shows the online prompt with code 95, which handleKey checks
	 * before any state-specific handling.
	 */
	public final void requestNetwork(int exitType) {
		setExitType(exitType);
		showBanner("需要联网才能使用互动功能，是否立刻联网", 95);
	}

	/**
	 * Forwards a key straight to the game scene only in state 14, with no pause, no item picker
	 * and a key matching mask 16383. Returning true tells the caller the key was consumed; false
	 * leaves it for handleKey.
	 */
	public final boolean handleGameKey(int keyMask) {
		if (state == 14 && !paused && !isItemSelecting() && GameUtil.isKey(keyMask, 16383)) {
			gameScene.handleKey(keyMask);
			return true;
		}
		return false;
	}

	private boolean isItemSelecting() {
		return selectedItemSlot != -1;
	}

	/**
	 * Every pause toggle also resets the pause cursor to the first entry and drops any exit
	 * prompt, so the pause menu reopens on its first entry.
	 */
	private void setPaused(boolean isPaused) {
		paused = isPaused;
		pauseCursor = 0;
		setExitPrompt(false);
	}

	// 输入处理
	public final void handleKey(int keyMask) {
		// The online prompt takes priority over every state. Mask 32768 goes online, the right
		// soft key only dismisses, and any other key is swallowed.
		if (getSelection() == 95) {
			if (GameUtil.isKey(keyMask, 32768)) {
				goOnline();
				clearSelection();
			} else if (GameUtil.isKey(keyMask, 65536)) // 右软键
				clearSelection();
			return;
		}
		// Cases that break instead of returning fall through to setState(3) at the end; this is
		// how states 2 and 15 reach the main menu.
		switch (state) {
		case 1: // 游戏logo
			handleSplashKey(keyMask);
			return;
		case 2: // 开场界面，任意键进入主菜单
			// Zero means no key, so the cover screen stays until some key arrives.
			if (keyMask != 0) {
				break;
			}
			return;
		case 3: // 游戏主菜单
			if (isExitPrompt()) {
				if (GameUtil.isKey(keyMask, 32768)) {
					GameMidlet.exit();
					Shutdown.execute();
					return;
				}
				if (GameUtil.isKey(keyMask, 65536)) {
					setExitPrompt(false);
					return;
				}
			} else {
				if (GameUtil.isKey(keyMask, 4112)) {
					// Adding the length before the modulo keeps the result non-negative. From
					// position 0 with nine entries, (0 - 1 + 9) % 9 = 8, the last item.
					menuCursor = (menuCursor - 1 + menuItems.length) % menuItems.length;
					return;
				}
				if (GameUtil.isKey(keyMask, 8256)) {
					menuCursor = (menuCursor + 1) % menuItems.length;
					return;
				}
				if (GameUtil.isKey(keyMask, 49184)) {
					// The chosen id, not the cursor position, selects the action. Ids 1, 8 and 9
					// leave the state unchanged and hand off to SoundPlayer, the leaderboard or
					// the community page.
					switch (menuItems[menuCursor]) {
					case 0: // 进入选关
						setState((byte) 16);
						break;
					case 1:
						SoundPlayer.launch();
						break;
					case 2: // 鱼类图鉴
						setState((byte) 23);
						break;
					case 3: // 音效设置
						setState((byte) 7);
						break;
					case 4:
						setState((byte) 15);
						break;
					case 5: // 帮助界面
						setState((byte) 4);
						break;
					case 6: // 游戏信息
						setState((byte) 5);
						break;
					case 7: // 退出游戏
						setExitPrompt(true);
						break;
					case 8:
						openLeaderboard();
						break;
					case 9:
						openCommunity();
						break;
					}
				}
			}
			return;

		case 4: // 帮助界面
			if (GameUtil.isKey(keyMask, 1028)) {
				scroll.scrollUp();
			} else if (GameUtil.isKey(keyMask, 2304)) {
				scroll.scrollDown();
			} else if (GameUtil.isKey(keyMask, 65536)) {
				scroll.reset();
				// Help reached from the pause menu returns by assigning state directly. This skips
				// setState's entry work for 14, which would restart the stage and clear the pause,
				// so the pause menu reappears.
				if (paused) {
					state = 14;// 返回游戏
				} else
					setState((byte) 3);
			}
			return;
		case 5: // 游戏信息
			if (GameUtil.isKey(keyMask, 1028)) {
				scroll.scrollUp();
			} else if (GameUtil.isKey(keyMask, 2304)) {
				scroll.scrollDown();
			} else if (GameUtil.isKey(keyMask, 65536)) {
				setState((byte) 3);
				scroll.reset();
			}
			return;
		case 7: // 音效设置
			if (GameUtil.isKey(keyMask, 32768)) {
				// 开启音效
				GameContext.getAudio().setEnabled(true);
				// Enabling sound also restarts the background track, so music plays again at once.
				GameContext.getAudio().play("/bg.mid", -1);
				if (paused) {
					state = 14;// 返回游戏
				} else
					setState((byte) 3);// 返回主菜单
			} else if (GameUtil.isKey(keyMask, 65536)) {// 关闭音效
				GameContext.getAudio().setEnabled(false);
				GameContext.getAudio().stop();
				if (paused) {
					state = 14;// 返回游戏
				} else
					setState((byte) 3);// 返回主菜单
			}
			return;

		case 14: // 游戏过程
			// A negative selection means no dialog is open. Otherwise keys go to the dialog whose
			// code getSelection reports: 4 is the back-to-menu confirmation, 3 runs an action on
			// the selected stage, and any other code only closes on confirm.
			if (getSelection() < 0) {
				if (paused) {
					if (GameUtil.isKey(keyMask, 2304)) {
						// Down wraps from the last entry to the first, and up wraps the other way,
						// over the six pause entries.
						pauseCursor = (pauseCursor == pauseItems.length - 1 ? 0 : pauseCursor + 1);
						return;
					} else if (GameUtil.isKey(keyMask, 1028)) {
						pauseCursor = (pauseCursor == 0 ? pauseItems.length - 1 : pauseCursor - 1);
						return;
					} else if (!GameUtil.isKey(keyMask, 16416)) {
						return;
					}
					switch (pauseItems[pauseCursor]) {
					case 0: // continue - resume game
						setPaused(false);
						break;

					case 1: // 音效设置
						setState((byte) 7);
						break;
					case 2: // 帮助界面
						setState((byte) 4);
						break;

					case 3: // 返回主菜单
						showBanner("确定要返回主菜单吗？", 4);
						break;
					case 4:
						openLeaderboard();
						break;
					case 5:
						openCommunity();
						break;
					}

				} else if (isItemSelecting()) {
					if (GameUtil.isKey(keyMask, 49184)) {
						// Slot 0 is only checked with hasItem and is not spent through useItem.
						// Slots 1 and 2 call useItem, which checks and spends stock. In both paths
						// the picker closes only on success.
						if (selectedItemSlot == 0) {
							if (store.hasItem(selectedItemSlot)) {
								gameScene.applyEffect(selectedItemSlot);
								selectedItemSlot = -1;
							} else {
								showBanner("道具没有库存，使用失败！", 1);
							}
						} else {
							if (store.useItem(selectedItemSlot)) {
								gameScene.applyEffect(selectedItemSlot);
								selectedItemSlot = -1;
							} else {
								showBanner("道具没有库存，使用失败！", 1);
							}
						}
					} else if (GameUtil.isKey(keyMask, 65536)) {
						selectedItemSlot = -1;

					} else if (GameUtil.isKey(keyMask, 2304)) {
						// Moving forward wraps 2 to 0. Adding 2 modulo 3 steps backward without
						// going negative, so 0 becomes 2.
						selectedItemSlot = (selectedItemSlot + 1) % 3;
					} else if (GameUtil.isKey(keyMask, 1028)) {
						selectedItemSlot = (selectedItemSlot + 2) % 3;
					}
				} else {
					if (GameUtil.isKey(keyMask, 65536)) {
						setPaused(true);// 暂停游戏
						return;
					} else if (GameUtil.isKey(keyMask, 32768)) {
						// Opens the item picker on the first slot; while it is open, update stops
						// advancing the scene.
						selectedItemSlot = 0;
						return;
					}

					// 游戏进行中
					gameScene.handleKey(keyMask);
				}
			} else if (getSelection() == 4) {
				if (GameUtil.isKey(keyMask, 49184)) {
					// The result is recorded before leaving. setState(20) has no entry action
					// beyond the cache clear, and setState(3) then makes the main menu the final
					// state and clears the pause.
					gameScene.recordResult();
					setPaused(false);
					setState((byte) 20);
					setState((byte) 3);// 返回主菜单
					clearSelection();
				} else if (GameUtil.isKey(keyMask, 65536)) {
					clearSelection();
				}
			} else if (getSelection() == 3) {

				if (GameUtil.isKey(keyMask, 49184)) {
					gameScene.handleAction(selectedStage);
					clearSelection();
				} else if (GameUtil.isKey(keyMask, 65536)) {
					clearSelection();

				}
			} else if (getSelection() != -1) {
				if (GameUtil.isKey(keyMask, 49184)) {
					clearSelection();
				}
			}
			return;

		case 15:
			if (GameUtil.isKey(keyMask, 65536)) {
				if (paused) {
					state = 14;
					return;
				}
				// Without a pause, the right soft key breaks out to the shared setState(3) at the
				// end.
				break;
			}
			return;

		case 16: // 选关界面
			// Selection 2 is the shop question raised below. Confirm opens the shop, and the right
			// soft key skips it and starts loading.
			if (getSelection() == 2) {
				if (GameUtil.isKey(keyMask, 49184)) {
					clearSelection();
					setState((byte) 22);// 进入商店
				} else if (GameUtil.isKey(keyMask, 65536)) {
					clearSelection();
					setState((byte) 13);// 加载游戏
				}
			} else if (GameUtil.isKey(keyMask, 49184)) {
				// The level is handed to the scene as soon as the question appears, so both
				// answers play the selected stage.
				showBanner("你要先去下商店吗？", 2);
				gameScene.setLevel(selectedStage);
			} else if (GameUtil.isKey(keyMask, 65536)) {
				setState((byte) 3);
			} else if (GameUtil.isKey(keyMask, 5140)) {
				// Stage choice wraps inside the unlocked range only. With 3 unlocked stages, 2
				// moves forward to 0 and 0 moves back to 2.
				selectedStage = (selectedStage + 1) % store.getMaxLevel();
			} else if (GameUtil.isKey(keyMask, 10560)) {
				selectedStage = (selectedStage - 1 + store.getMaxLevel()) % store.getMaxLevel();
			}
			return;

		case 18:
			if (GameUtil.isKey(keyMask, 32768)) {
				SoundPlayer.launch();

				return;
			} else if (GameUtil.isKey(keyMask, 65536)) {
				Shutdown.execute();
				GameMidlet.exit();
				return;
			}
			return;

		case 20: // 结算
			// While a submit state is pending, only submit states 0 (success) and 1 (failure)
			// accept keys. The right soft key then ends at -1, passing through -2 for state 0, and
			// every other pending value ignores input.
			if (getSubmitState() != -1) {
				switch (getSubmitState()) {
				case 0:
					if (GameUtil.isKey(keyMask, 65536)) {
						setSubmitState((byte) -2);
					}
					break;
				case 1:
					break;
				default:
					return;
				}
				if (GameUtil.isKey(keyMask, 65536)) {
					setSubmitState((byte) -1);
				}

			} else if (GameUtil.isKey(keyMask, 32768)) {
				if (resultState == 1) {
					setState((byte) 16);
				} else if (resultState == 2) {
					setState((byte) 22);
				} else {
					// Advancing raises selectedStage by one and passes it to the scene before the
					// shop opens.
					selectedStage++;
					gameScene.setLevel(selectedStage);
					setState((byte) 22);
				}
			} else if (GameUtil.isKey(keyMask, 65536)) {
				setState((byte) 16);//返回到选关
			} else if (getSubmitState() != 0) {
				if (GameUtil.isKey(keyMask, 32)) {
					// Mask 32 submits this round's score together with the code of the current
					// stage.
					submitScore(gameScene.getScore(), levelCodes[selectedStage]);
				}

			}
			return;

		case 22: // 商店
			// While a shop dialog is up, only confirm closes it, and nothing else reaches the
			// shop.
			if (getSelection() != -1) {
				if (GameUtil.isKey(keyMask, 49184)) {
					clearSelection();
				}
				return; // 提示框时不处理其他按键
			}
			// 方向键导航
			if (shopTabFocus) {
				if (GameUtil.isKey(keyMask, 4112)) {
					// Adding 2 modulo 3 moves left with wrap-around, so tab 0 becomes 2.
					shopTab = (shopTab + 2) % 3; // 左移（循环）
				} else if (GameUtil.isKey(keyMask, 8256)) {
					shopTab = (shopTab + 1) % 3; // 右移（循环）
				} else if (GameUtil.isKey(keyMask, 2304)) {
					shopTabFocus = false;
					shopCursor = 0;
				}
			} else {
				switch (shopTab) {
				case 0: // 网炮：6格2×3
					if (GameUtil.isKey(keyMask, 1028)) {
						// Cells 0 to 2 form the top row, so up there hands focus back to the tabs.
						// Lower cells move up by one row of three.
						if (shopCursor < 3) {
							shopTabFocus = true;
							shopCursor = 0;
						} else {
							shopCursor -= 3;
						}
					} else if (GameUtil.isKey(keyMask, 2304)) {
						// Down toggles between the two rows; for example, 1 becomes 4 and 4
						// becomes 1.
						shopCursor = (shopCursor + 3) % 6;
					} else if (GameUtil.isKey(keyMask, 4112)) {
						if (shopCursor == 0) {
							shopTabFocus = true;
						} else {
							shopCursor--;
						}
					} else if (GameUtil.isKey(keyMask, 8256)) {
						// Right wraps to 0 after the last entry of the matching config table.
						if (shopCursor == GameConfig.shipUpgrades.length - 1) {
							shopCursor = 0;
						} else {
							shopCursor++;
						}
					} else if (GameUtil.isKey(keyMask, 16416)) {
						// An owned boat ends the key handling here, which also skips the common
						// start and exit checks after the switch.
						if (store.getBoatOwned()[shopCursor] > 0) {
							// 已拥有
							return;
						} else {
							// 未拥有，尝试购买
							if (store.buyBoat(shopCursor)) {
								showBanner("成功开启该网炮！", 1);
							} else {
								showBanner("金币不足", 1);
							}
						}
					}
					break;
				case 1: // 子弹：4个
					if (GameUtil.isKey(keyMask, 1028)) {
						shopTabFocus = true;
						shopCursor = 0;
					} else if (GameUtil.isKey(keyMask, 4112)) {
						if (shopCursor == 0) {
							shopTabFocus = true;
						} else {
							shopCursor--;
						}
					} else if (GameUtil.isKey(keyMask, 8256)) {
						if (shopCursor == GameConfig.bulletPrices.length - 1) {
							shopCursor = 0;
						} else {
							shopCursor++;
						}
					} else if (GameUtil.isKey(keyMask, 16416)) {
						// 购买子弹
						if (store.buyBullets(shopCursor)) {
							showBanner("成功购买子弹！", 1);
						} else {
							showBanner("金币不足", 1);
						}
					}
					break;
				case 2: // 道具：3个
					if (GameUtil.isKey(keyMask, 1028)) {
						shopTabFocus = true;
						shopCursor = 0;
					} else if (GameUtil.isKey(keyMask, 4112)) {
						if (shopCursor == 0) {
							shopTabFocus = true;
						} else {
							shopCursor--;
						}
					} else if (GameUtil.isKey(keyMask, 8256)) {
						if (shopCursor == GameConfig.itemPrices.length - 1) {
							shopCursor = 0;
						} else {
							shopCursor++;
						}
					} else if (GameUtil.isKey(keyMask, 16416)) {
						// 购买道具
						if (store.buyItem(shopCursor)) {
							showBanner("成功购买道具！", 1);
						} else {
							showBanner("金币不足", 1);
						}
					}
					break;
				}
			}
			// 通用操作
			if (GameUtil.isKey(keyMask, 32768)) {
				// 开始游戏
				setState((byte) 13);
			} else if (GameUtil.isKey(keyMask, 65536)) {
				// Leaving the shop returns to stage selection, where the same stage is still
				// chosen.
				setState((byte) 16);
				// 退出商店
			}
			return;
		case 23: // 鱼类图鉴
			if (GameUtil.isKey(keyMask, 65536)) {

				setState((byte) 3);
			}

			return;
		case 38:
			if (GameUtil.isKey(keyMask, 32768)) {
				setState((byte) 2);
				return;
			}
			return;
		case 101: // 文字介绍
			// Either confirm key turns the story page; after the last page, nextStoryPage returns
			// to the main menu.
			if (GameUtil.isKey(keyMask, 49184)) {
				nextStoryPage();
			}
			return;
		default:
			return;
		}
		// Reached only by cases that break out of the switch.
		setState((byte) 3);
	}

	public final void paint(Graphics g) {
		switch (state) {
		case 1: // 游戏logo
			// drawSplash returns true when the splash is finished. Only then does music start and
			// the cover screen appear, followed by the online prompt when no connection exists.
			if (drawSplash(g, true)) {
				GameContext.getAudio().play("/bg.mid", -1);
				setState((byte) 2);
				if (!isConnected())
					requestNetwork(0);
			}
			break;
		case 2: // 开场界面
			// 背景图
			GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
			// "按任意键继续"提示，闪烁显示
			if (GameUtil.random(0, 3) > 0) {
				g.setFont(context.getFont());
				g.setColor(0xFF0000); // 红色文字
				GameMidlet.getShutdown().hasPointerEvents();
				g.drawString("按任意键继续", screenWidth / 2, screenHeight - 40, Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		case 3: // 游戏主菜单
			if (isExitPrompt()) {
				drawExitPrompt(g);
			} else {
				// 背景图
				GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
				// 渲染主菜单选项
				int menuY = screenHeight - 30;
				Image bgImage = GameUtil.loadImage("/fontbg.png");
				int centerX = context.getCenterX();
				GameUtil.drawImage(g, bgImage, centerX, menuY - 6, Graphics.HCENTER | Graphics.TOP);

				// Only the entry under the cursor is drawn, framed by arrows placed 24 pixels
				// narrower than the label background.
				drawMenuLabel(g, menuItems[menuCursor], centerX, menuY);
				drawMenuArrows(g, centerX, menuY - 1, bgImage.getWidth() - 24);
			}
			break;
		case 4: // 帮助
			// 背景图
			drawPageBackground(g);
			scroll.paint(g);
			if (scroll.canScrollDown()) {// 下箭头
				GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			if (scroll.canScrollUp()) {// 上箭头
				GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			drawButtons(g, (byte) -1, (byte) 1);
			break;
		case 5: // 游戏信息
			// 背景图
			drawPageBackground(g);
			scroll.paint(g);
			if (scroll.canScrollDown()) {// 下箭头
				GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			if (scroll.canScrollUp()) {// 上箭头
				GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			// 底部按钮
			drawButtons(g, (byte) -1, (byte) 1);
			break;
		case 7: // 音效设置
			// 背景图
			drawPageBackground(g);
			GameUtil.drawImage(g, GameUtil.loadImage("/sound.png"), screenWidth >> 1, 75,
					Graphics.HCENTER | Graphics.TOP);
			drawButtons(g, (byte) 3, (byte) 4);
			break;
		case 13: // 加载进度
			g.setColor(0x000000);// 填充背景颜色，使用纯色
			g.fillRect(0, 0, screenWidth, screenHeight);
			drawPageBackground(g);
			Image process = GameUtil.loadImage("/process.png");
			int processW = process.getWidth();
			GameUtil.drawImage(g, process, (screenWidth - processW) / 2, 100, 0);
			// 按进度绘制进度条
			Image processbg = GameUtil.loadImage("/process1.png");
			int processbgW = processbg.getWidth();
			// The bar image is clipped from the left in proportion to progress, leaving 2 pixels
			// unused. With a 102-pixel image at 30 percent, w = 30 * 100 / 100 = 30.
			int w = loadProgress * (processbgW - 2) / 100;
			int processbgX = (screenWidth - processbgW) / 2;
			GameUtil.drawRegion(g, processbg, 0, 0, w, processbg.getHeight(), Sprite.TRANS_NONE, processbgX, 100, 0);
			// 加载字体显示颜色
			g.setColor(0xFF0000);
			g.setFont(GameContext.getInstance().getFont());
			g.drawString(loadProgress + "% 载入中。。。", screenWidth >> 1, 90, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 14: // 游戏过程
			drawGame(g);

			// Dialogs are drawn over the game here and again by the general check at the end of
			// paint.
			if (getSelection() >= 0) {// 显示提示框
				drawScreen(g);
			}
			break;
		case 16: // 选关界面
			drawStageSelect(g);
			break;
		case 18:
			drawLaunchPage(g);
			break;
		case 20: { // 结算
			drawGame(g);
			GameConfig.render(g);
			int centerX = context.getCenterX();
			GameUtil.drawImage(g, GameUtil.loadImage("/banner.png"), centerX, 45, Graphics.HCENTER | Graphics.TOP);
			// 本次结果
			Image result = GameUtil.loadImage("/result.png");
			int resultW = result.getWidth();
			// The result image holds three stacked rows, chosen by resultState.
			int resultH = result.getHeight() / 3;
			GameUtil.drawRegion(g, result, 0, resultH * resultState, resultW, resultH, Sprite.TRANS_NONE, centerX, 65,
					Graphics.HCENTER | Graphics.TOP);
			int lineY = 65 + (resultH + 10);
			// 本局得分
			GameUtil.drawImage(g, GameUtil.loadImage("/benju.png"), centerX - 5, lineY, Graphics.TOP | Graphics.RIGHT);
			GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, gameScene.getScore(), centerX, lineY + 1, 0);
			lineY += 20;
			// 金币
			GameUtil.drawImage(g, GameUtil.loadImage("/gold.png"), centerX - 5, lineY, Graphics.TOP | Graphics.RIGHT);
			GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, store.getCoins(), centerX, lineY + 1, 0);
			// Messages depend on the submit state: 2 is waiting, 1 is failure and 0 is success.
			// Each of those breaks early with its own buttons, and only the remaining states reach
			// the default buttons.
			if (getSubmitState() != 0) {
				g.setColor(0xFF0000);
				g.drawString("按5键  提交成绩", screenWidth >> 1, lineY + 60, Graphics.HCENTER | Graphics.TOP);
			}
			if (getSubmitState() == 2) {
				GameConfig.render(g);
				g.setColor(0xFF0000);
				g.drawString("请稍后正在提交成绩", screenWidth >> 1, lineY + 30, Graphics.HCENTER | Graphics.TOP);
				break;
			}
			if (getSubmitState() == 1) {
				g.setColor(0xFF0000);
				g.drawString("提交失败！", screenWidth >> 1, lineY + 30, Graphics.HCENTER | Graphics.TOP);
				drawButtons(g, (byte) -1, (byte) 1);
				break;
			}
			if (getSubmitState() == 0) {
				g.setColor(0xFF0000);
				g.drawString("提交成功！", screenWidth >> 1, lineY + 30, Graphics.HCENTER | Graphics.TOP);
				drawButtons(g, (byte) -1, (byte) 1);
				break;
			}
			drawButtons(g, (byte) 6, (byte) 1);
			break;
		}
		case 22: // 商店
			drawShop(g);
			break;
		case 23: // 鱼类图鉴
			drawFishGallery(g);
			break;

		case 101:// 文字介绍
			GameUtil.fillScreen(g, 0x091847);
			// Each story page pairs a numbered image with the scroll text that nextStoryPage set
			// for the same page.
			Image intr = GameUtil.loadImage("/jq" + storyPage + ".png");
			GameUtil.drawImage(g, intr, context.getCenterX(), 10, Graphics.HCENTER | Graphics.TOP);
			scroll.paint(g);
			drawButtons(g, (byte) 6, (byte) -1);
			break;
		}
		// Any open dialog is drawn last so it covers the screen below.
		if (getSelection() != -1) {
			drawScreen(g);
		}
	}

	/**
	 * Draws the ten fish in a grid of four columns, alternating the two frames of each fish image
	 * with animTick.
	 */
	private void drawFishGallery(Graphics g) {
		drawPageBackground(g);
		// 背景
		int bgx = 3;
		int bgy = 27;
		g.setColor(0x4356A5);
		g.fillRect(bgx, bgy, screenWidth - bgx - 3, screenHeight - bgy - 18);
		g.setColor(0x01C1B2);
		g.drawRect(bgx, bgy, screenWidth - bgx - 3, screenHeight - bgy - 18);
		bgx = 4;
		bgy += 12;
		// 4列3行网格
		int cellW = (screenWidth - bgx - 4) / 4;
		int cellH = (screenHeight - 40) / 3;
		int startX = bgx + cellW / 2;
		int startY = bgy;
		// The post-increment compares the old value, so animTick runs 0 to 100, briefly reaches
		// 101 and then resets to 0.
		if (animTick++ == 100) {
			animTick = 0;
		}
		int initX = startX;
		for (int i = 0; i < 10; i++) {
			Image fish = GameUtil.loadImage("/fish/pf" + i + ".png");
			// Each fish image holds two frames side by side, and animTick / 2 % 2 swaps them every
			// two calls.
			int width = fish.getWidth() / 2;
			int height = fish.getHeight();
			g.setColor(0x000000);
			g.fillRect(startX - width / 2, startY - height / 2, width, height);
			g.setColor(0x9B5352);
			g.drawRect(startX - width / 2, startY - height / 2, width, height);
			GameUtil.drawRegion(g, fish, width * (animTick / 2 % 2), 0, width, height, Sprite.TRANS_NONE, startX, startY,
					Graphics.HCENTER | Graphics.VCENTER);
			// 鱼名称
			Image fishName = GameUtil.loadImage("/fish/fishname.png");
			int fishNameW = fishName.getWidth();
			// The name image has ten rows, one per fish index.
			int fishNameT = fishName.getHeight() / 10;
			GameUtil.drawRegion(g, fishName, 0, fishNameT * i, fishNameW, fishNameT, Sprite.TRANS_NONE, startX,
					startY + 21, Graphics.HCENTER | Graphics.TOP);
			// After every fourth fish (indexes 3 and 7) the next row starts at the first column,
			// giving rows of 4, 4 and 2.
			if (i % 4 == 3) {
				startX = initX;
				startY += (cellH);
			} else {
				startX += (cellW);
			}

		}
		drawButtons(g, (byte) -1, (byte) 1);
	}

	/**
	 * Draws the shop: three tabs above a panel, the contents of the current tab, then the coin
	 * total and any open dialog.
	 */
	private void drawShop(Graphics g) {
		drawPageBackground(g);
		// 选项卡
		Image tabFont = GameUtil.loadImage("/xuanxk.png");
		int w = tabFont.getWidth();
		int h = tabFont.getHeight();
		// The tab image has three rows of labels and two columns, the left column for the selected
		// tab and the right for the others. Each tab is half the image width plus 12 pixels.
		int tabW = (w >> 1) + 12;
		int tabH = h / 3 + 6;
		int startY = 50;
		g.setColor(0x4356A5);
		g.fillRect(3, startY, screenWidth - 3 - 3, screenHeight - startY - 20);
		g.setColor(0x01C1B2);
		g.drawRect(3, startY, screenWidth - 3 - 3, screenHeight - startY - 20);
		for (int i = 0; i < 3; i++) {
			if (shopTab == i) {
				g.setColor(0x4356A5);
				g.fillRect(3 + tabW * i, startY - tabH, tabW, tabH);
				g.setColor(0x01C1B2);
				g.drawRect(3 + tabW * i, startY - tabH, tabW, tabH);
				g.setColor(0x4356A5);
				// This line in panel colour erases the border under the selected tab, so the tab
				// joins the panel.
				g.drawLine(3 + tabW * i + 1, startY, 3 + tabW * i + tabW, startY);
				GameUtil.drawRegion(g, tabFont, 0, (h / 3) * i, w >> 1, h / 3, Sprite.TRANS_NONE,
						3 + tabW / 2 + tabW * i, startY - 1, Graphics.BOTTOM | Graphics.HCENTER);
				if (shopTabFocus && GameUtil.random(0, 1) == 1) {
					g.setColor(0xDD0000);
					g.drawRect(3 + tabW * i + 3, startY - tabH + 3, tabW - 6, tabH - 3);
				}
			} else {
				GameUtil.drawRegion(g, tabFont, w >> 1, (h / 3) * i, w >> 1, h / 3, Sprite.TRANS_NONE,
						3 + tabW / 2 + tabW * i, startY - 1, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		switch (shopTab) {
		case 0: // 网炮：2行×3列布局
			int paoStartX = 0;
			int paoStartY = startY;
			Image imgPao = GameUtil.loadImage("/pao.png");
			// The boat image has six columns and two rows. Row 0 is drawn for owned boats and row
			// 1 for the rest.
			int paoH = imgPao.getHeight() / 2;
			int paoW = imgPao.getWidth() / 6;
			int cellWidth = (screenWidth - 15 - 15) / 3;
			int currentX = 15 + (cellWidth - paoW) / 2; // 居中对齐
			int currentY = paoStartY + 3;
			for (int i = 0; i < 6; i++) {
				int sy = store.getBoatOwned()[i] == 1 ? 0 : paoH;
				GameUtil.drawRegion(g, imgPao, paoW * i, sy, paoW, paoH, Sprite.TRANS_NONE, currentX, currentY,
						Graphics.TOP | Graphics.LEFT);
				// 光标
				if (!shopTabFocus && i == shopCursor && GameUtil.random(0, 1) == 1) {
					g.setColor(0xFF0000);
					g.drawRect(currentX, currentY, paoW, paoH);
				}
				// 每行3个网炮，换行
				if (i == 2) {
					currentX = 15 + (cellWidth - paoW) / 2;
					currentY += paoH + 3; // 下一行
				} else {
					currentX += cellWidth;
				}
			}
			// 横线
			paoStartX = 15 + (cellWidth - paoW) / 2;
			paoStartY = currentY + (paoH + 5);// 横线
			g.setColor(0xFF0000);
			g.drawLine(paoStartX, paoStartY, screenWidth - paoStartX, paoStartY);
			paoStartY += 5;// 加间距
			// 网炮名称|状态

			Image imgPaoName = GameUtil.loadImage("/wanpname.png");
			int paoNameW = imgPaoName.getWidth();
			int paoNameH = imgPaoName.getHeight() / 6;
			// Name and ownership status follow shopCursor, so while the tabs have focus they
			// describe boat 0.
			GameUtil.drawRegion(g, imgPaoName, 0, paoNameH * shopCursor, paoNameW, paoNameH, Sprite.TRANS_NONE, paoStartX,
					paoStartY, Graphics.TOP | Graphics.LEFT);
			Image imgstas = GameUtil.loadImage("/open.png");
			int stH = imgstas.getHeight() / 2;
			GameUtil.drawRegion(g, imgstas, 0, store.getBoatOwned()[shopCursor] == 1 ? 0 : stH, imgstas.getWidth(), stH,
					Sprite.TRANS_NONE, paoStartX + paoNameW + 3, paoStartY, Graphics.TOP | Graphics.LEFT);
			// 网炮属性
			paoStartY += stH + 5;
			Image imgPaoOpt = GameUtil.loadImage("/wpopt.png");
			int wopW = imgPaoOpt.getWidth();
			int wopH = imgPaoOpt.getHeight() / 4;
			paoStartX += wopW + 10;
			// 显示4个属性
			GameUtil.drawRegion(g, imgPaoOpt, 0, 0, wopW, wopH, Sprite.TRANS_NONE, paoStartX, paoStartY,
					Graphics.TOP | Graphics.RIGHT);
			// The four attribute labels come from rows 0 to 3 of the options image, paired with
			// shipUpgrades columns 2, 0, 1 and 3 in that order.
			GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, GameConfig.shipUpgrades[shopCursor][2],
					paoStartX + 5, paoStartY, 0);
			paoStartY += wopH + 5;
			GameUtil.drawRegion(g, imgPaoOpt, 0, wopH, wopW, wopH, Sprite.TRANS_NONE, paoStartX, paoStartY,
					Graphics.TOP | Graphics.RIGHT);
			GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, GameConfig.shipUpgrades[shopCursor][0],
					paoStartX + 5, paoStartY, 0);
			paoStartY += wopH + 5;
			GameUtil.drawRegion(g, imgPaoOpt, 0, wopH << 1, wopW, wopH, Sprite.TRANS_NONE, paoStartX, paoStartY,
					Graphics.TOP | Graphics.RIGHT);
			GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, GameConfig.shipUpgrades[shopCursor][1],
					paoStartX + 5, paoStartY, 0);
			paoStartY += wopH + 5;
			GameUtil.drawRegion(g, imgPaoOpt, 0, wopH * 3, wopW, wopH, Sprite.TRANS_NONE, paoStartX, paoStartY,
					Graphics.TOP | Graphics.RIGHT);
			GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, GameConfig.shipUpgrades[shopCursor][3],
					paoStartX + 5, paoStartY, 0);
			break;
		case 1: // 子弹
			int bulletStartX = 0;
			int bulletStartY = 0;
			Image imgSubullet = GameUtil.loadImage("/sbuttle.png");
			int buttlettH = imgSubullet.getHeight();
			// Four bullet packs share one image in four columns, each with its price drawn below.
			int buttletW = imgSubullet.getWidth() / 4;
			int buttletcellWidth = (screenWidth - 10 - 10) / 4;
			int buttletcellHeight = 20;
			int buttletcurrentX = 10 + (buttletcellWidth - buttletW) / 2; // 居中对齐
			int buttletcurrentY = 60 + (buttlettH + 5);
			for (int i = 0; i < 4; i++) {
				GameUtil.drawRegion(g, imgSubullet, buttletW * i, bulletStartY, buttletW, buttlettH, Sprite.TRANS_NONE,
						buttletcurrentX, buttletcurrentY, Graphics.LEFT | Graphics.BOTTOM);
				GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, GameConfig.bulletPrices[i],
						buttletcurrentX + buttletW / 2, buttletcurrentY + 2, Graphics.HCENTER | Graphics.TOP);
				// 光标
				if (!shopTabFocus && i == shopCursor && GameUtil.random(0, 1) == 0) {
					g.setColor(0xFF0000);
					g.drawRect(buttletcurrentX, buttletcurrentY - buttlettH, buttletW, buttlettH);
				}
				// X轴向右移动
				buttletcurrentX += buttletcellWidth;
			}
			// 底部横线
			buttletcurrentY += buttletcellHeight;
			// The separator runs from the first cell's left edge to the same margin from the right
			// edge.
			bulletStartX = 10 + (buttletcellWidth - buttletW) / 2;
			bulletStartY = buttletcurrentY;
			g.setColor(0xFF0000);
			g.drawLine(bulletStartX, bulletStartY, screenWidth - bulletStartX, bulletStartY);
			// 子弹数量

			bulletStartY += buttletcellHeight;
			bulletStartX = context.getCenterX();

			Image imgBi = GameUtil.loadImage("/rebut.png");
			GameUtil.drawImage(g, imgBi, bulletStartX - 10, bulletStartY, Graphics.TOP | Graphics.RIGHT);
			// Shows the number of bullets the player owns.
			GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, store.getBullets(), bulletStartX,
					bulletStartY, 0);

			break;
		case 2: // 道具：3个水平布局
			int itemStartX = 0;
			int itemStartY = 0;
			Image imgSpro = GameUtil.loadImage("/spro.png");
			int tiH = imgSpro.getHeight();
			int tiW = imgSpro.getWidth() / 3;
			int itemcellWidth = (screenWidth - 10 - 10) / 3;
			int itemcellHeight = 20;
			// Items are centred in three equal cells across the width, less 10-pixel margins.
			int itemcurrentX = 10 + itemcellWidth / 2; // 居中对齐
			int itemcurrentY = 60 + (tiH + 5);
			for (int i = 0; i < 3; i++) {
				// 绘制
				GameUtil.drawRegion(g, imgSpro, tiW * i, itemStartY, tiW, tiH, Sprite.TRANS_NONE, itemcurrentX,
						itemcurrentY, Graphics.HCENTER | Graphics.BOTTOM);
				// 光标
				if (!shopTabFocus && i == shopCursor && GameUtil.random(0, 1) == 0) {
					g.setColor(0xFF0000);
					g.drawRect(itemcurrentX - tiW / 2, itemcurrentY - tiH, tiW, tiH);
				}

				Image imgPro = GameUtil.loadImage("/proname.png");
				int nameTiW = imgPro.getWidth();
				int nameTiH = imgPro.getHeight() / 3;
				GameUtil.drawRegion(g, imgPro, 0, nameTiH * i, nameTiW, nameTiH, Sprite.TRANS_NONE, itemcurrentX,
						itemcurrentY + 5, Graphics.HCENTER | Graphics.TOP);
				// 价格显示
				int price = GameConfig.itemPrices[i];

				// The price uses the first label row of the options image, right-aligned at the
				// item centre, with the number to its right.
				Image imgwop = GameUtil.loadImage("/wpopt.png");
				int optW = imgwop.getWidth();
				int optH = imgwop.getHeight() / 4;
				GameUtil.drawRegion(g, imgwop, 0, 0, optW, optH, Sprite.TRANS_NONE, itemcurrentX,
						itemcurrentY + nameTiH + 10, Graphics.TOP | Graphics.RIGHT);
				GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, price, itemcurrentX,
						itemcurrentY + nameTiH + 11, 0);

				// X轴向右移动
				itemcurrentX += itemcellWidth;
			}
			// 横线
			itemcurrentY += itemcellHeight * 2;
			bulletStartX = 10 + itemcellWidth / 2 - tiW / 2;
			bulletStartY = itemcurrentY;
			g.setColor(0xFF0000);
			g.drawLine(bulletStartX, bulletStartY, screenWidth - bulletStartX, bulletStartY);
			// 提示说明

			itemcurrentY += 5;

			g.setColor(0xFFAE00);
			g.setFont(context.getFont());
			// The description follows shopCursor, so it shows item 0's text while the tabs have
			// focus.
			g.drawString(GameConfig.helpTexts[shopCursor], context.getCenterX(), itemcurrentY,
					Graphics.HCENTER | Graphics.TOP);

			// 拥有道具（3个水平布局）
			itemcurrentX = itemcellWidth / 2 + 10;
			// The stock row sits 30 pixels above the context bottom, each icon with its count at
			// its lower right.
			itemcurrentY = context.getBottom() - 20 - 10;
			for (int i = 0; i < 3; i++) {
				// 绘制
				GameUtil.drawRegion(g, imgSpro, tiW * i, itemStartY, tiW, tiH, Sprite.TRANS_NONE, itemcurrentX,
						itemcurrentY, Graphics.HCENTER | Graphics.BOTTOM);
				GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, store.getItems()[i],
						itemcurrentX + tiW / 2, itemcurrentY, Graphics.BOTTOM | Graphics.RIGHT);
				itemcurrentX += itemcellWidth;
			}
			break;
		}

		drawButtons(g, (byte) 10, (byte) 1);
		// 金币
		GameUtil.drawImage(g, GameUtil.loadImage("/gold.png"), context.getCenterX() - 3, screenHeight - 3,
				Graphics.RIGHT | Graphics.BOTTOM);
		GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, store.getCoins(), context.getCenterX() + 1,
				screenHeight - 3 - 1, Graphics.LEFT | Graphics.BOTTOM);
		if (getSelection() != -1) {
			drawScreen(g);
		}
	}

	/**
	 * Past the last page, it clamps storyPage to the last index and returns to the main menu.
	 * Otherwise it sizes the scroll area below the page image: with a 320-pixel screen and a
	 * 100-pixel image, the text starts at y = 110 and is 320 - 100 - 30 = 190 pixels high.
	 */
	private void nextStoryPage() {
		Image intr = null;
		storyPage++;
		if (storyPage >= GameConfig.storyTexts.length) {
			storyPage = GameConfig.storyTexts.length - 1;
			setState((byte) 3);// 返回主菜单
			return;
		}
		intr = GameUtil.loadImage("/jq" + storyPage + ".png");
		int x = 15;
		int y = intr.getHeight() + 10;
		int w = screenWidth - x * 2;
		int h = screenHeight - intr.getHeight() - 10 - 20;
		scroll.setText(GameConfig.storyTexts[storyPage], context.getFont(), x, y, w, h, 0);
		scroll.setAlign((byte) 1);
		scroll.setTextColor(0xFFFFFF);
		scroll.setLineSpacing(2);
		scroll.setVisible(true);
	}

	/**
	 * Draws every stage marker, using one image for unlocked stages (index below getMaxLevel) and
	 * another for locked ones. The marker of selectedStage blinks on frames where random(0, 3)
	 * returns 1.
	 */
	private void drawStageSelect(Graphics g) {
		GameUtil.drawImage(g, GameUtil.loadImage("/gatebg.png"), 0, 0, 0);// 背景 选关
		Image star = null;

		int unlockedLevels = store.getMaxLevel();
		for (int i = 0; i < GameConfig.stagePositions.length; i++) {
			if (i < unlockedLevels) {
				star = GameUtil.loadImage("/p1.png");

			} else {
				star = GameUtil.loadImage("/p0.png");
			}

			GameUtil.drawImage(g, star, GameConfig.stagePositions[i][0], GameConfig.stagePositions[i][1],
					Graphics.HCENTER | Graphics.VCENTER);

		}
		if (GameUtil.random(0, 3) == 1) {
			star = GameUtil.loadImage("/p2.png");
			GameUtil.drawImage(g, star, GameConfig.stagePositions[selectedStage][0],
					GameConfig.stagePositions[selectedStage][1], Graphics.HCENTER | Graphics.VCENTER);

		}
		if (getSelection() != -1) {// 弹出提示框
			drawScreen(g);
		} else {
			drawButtons(g, (byte) 0, (byte) 1);
		}

	}

	/**
	 * Draws either the pause list or the running scene. The item picker overlay returns early with
	 * its own buttons, so the normal gameplay buttons are not drawn over it.
	 */
	private void drawGame(Graphics g) {
		if (paused) {// 暂停界面
			GameUtil.drawImage(g, GameUtil.loadImage("/pausebg.png"), 0, 0, 0);

			int menuCenterX = screenWidth >> 1;
			int menuY = 32;
			Image pauseFont = GameUtil.loadImage("/pause.png");
			int w = pauseFont.getWidth();
			// The pause label image has six rows, indexed by pause menu id rather than by
			// position.
			int h = pauseFont.getHeight() / 6;
			int menuBgWidth = GameUtil.loadImage("/fontbg.png").getWidth();
			// 循环绘制菜单图片，选中项两侧加箭头
			for (int i = 0; i < pauseItems.length; i++) {
				int menuItem = pauseItems[i];
				boolean isCurrentMenu = (i == pauseCursor);
				if (isCurrentMenu) {
					GameUtil.drawRegion(g, pauseFont, 0, menuItem * h, w, h, Sprite.TRANS_NONE, menuCenterX,
							menuY, Graphics.TOP | Graphics.HCENTER);
					drawMenuArrows(g, menuCenterX, menuY, menuBgWidth - 24);
				} else {
					GameUtil.drawRegion(g, pauseFont, 0, menuItem * h, w, h, Sprite.TRANS_NONE, menuCenterX,
							menuY, Graphics.TOP | Graphics.HCENTER);
				}
				// Entries are spaced 27 pixels apart, starting at y = 32.
				menuY += 27;
			}
		} else {
			gameScene.paint(g);
			if (isItemSelecting()) {// 道具选择
				if (selectedItemSlot != -1) {
					GameConfig.render(g);
					Image spro = GameUtil.loadImage("/spro.png");
					int w = spro.getWidth() / 3;
					int h = spro.getHeight();
					int barWidth = GameUtil.loadImage("/bt.png").getWidth();
					int startX = (barWidth - w) / 2;// 计算 /bt 居中位置
					// The three icons stack above the /bt.png bar. The first starts three icon
					// heights plus 1 pixel higher, and each loop step moves down by one icon.
					int startY = context.getBottom() - GameUtil.loadImage("/bt.png").getHeight() - h * 3 - 1;
					for (int i = 0; i < 3; i++) {
						GameUtil.drawRegion(g, spro, w * i, 0, w, h, Sprite.TRANS_NONE, startX, startY, 0);
						GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, store.getItems()[i],
								startX + w, startY + h, Graphics.BOTTOM | Graphics.RIGHT);
						if (selectedItemSlot == i) {// 选中
							// 显示框
							if (GameUtil.random(0, 1) == 1) {
								g.setColor(0xFF0000);
								g.drawRect(startX, startY, w, h - 1);
							}

							// 绘制提示文字
							int confirmHeight = GameContext.getInstance().getFont().getHeight() + 2;
							int confirmX = startX + w + 1;
							int confirmY = startY + h - confirmHeight;
							int confirmWidth = GameContext.getInstance().getFont()
									.stringWidth(GameConfig.helpTexts[selectedItemSlot]) + 5;
							g.setColor(0xD1DB24);
							g.fillRect(confirmX, confirmY, confirmWidth, confirmHeight);
							g.setColor(0x467C04);
							g.drawRect(confirmX, confirmY, confirmWidth, confirmHeight);
							g.setColor(0x000000);
							g.drawString(GameConfig.helpTexts[selectedItemSlot], confirmX + 5, confirmY + 3, 0);
						}
						startY += h;
					}
				}
				drawButtons(g, (byte) 0, (byte) 1);
				return;
			}
			drawButtons(g, (byte) 8, (byte) 2);
		}
	}

	// 在选中菜单项两侧绘制左右抖动的箭头
	private static void drawMenuArrows(Graphics g, int x, int y, int width) {
		// Both arrows come from the two halves of one image. They shift by the same random offset
		// in opposite directions, so they pulse toward and away from the centre.
		Image arrow = GameUtil.loadImage("/menujt.png");
		int offset = GameUtil.random(-1, 1);
		int half = arrow.getWidth() >> 1;
		y += 3;
		GameUtil.drawRegion(g, arrow, 0, 0, half, arrow.getHeight(), Sprite.TRANS_NONE, x - width / 2 + offset, y,
				Graphics.HCENTER | Graphics.TOP);
		GameUtil.drawRegion(g, arrow, half, 0, half, arrow.getHeight(), Sprite.TRANS_NONE, x + width / 2 - offset, y,
				Graphics.HCENTER | Graphics.TOP);
	}

	// 绘制菜单项图片
	private static void drawMenuLabel(Graphics g, int menuItem, int x, int y) {
		// 加载菜单图片
		Image menuImage = GameUtil.loadImage("/menuf.png");
		// 每个项目的高度
		int itemHeight = menuImage.getHeight() / 10;
		// 使用GameUtil.drawRegion绘制当前选中的菜单项
		GameUtil.drawRegion(g, menuImage, 0, menuItem * itemHeight, menuImage.getWidth(), itemHeight,
				Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws the shared page background and a title. States 4, 5, 7 and 23 reuse menu label rows 5,
	 * 6, 3 and 2, the same ids the main menu uses for those screens, and the shop shows its own
	 * title image.
	 */
	private void drawPageBackground(Graphics g) {
		GameUtil.drawImage(g, GameUtil.loadImage("/pausebg.png"), 0, 0, 0);
		int labelIndex = -1;

		switch (state) {
		case 4:
			labelIndex = 5;
			break;
		case 5:
			labelIndex = 6;
			break;
		case 7:
			labelIndex = 3;
			break;
		case 23:
			labelIndex = 2;
			break;
		}
		if (labelIndex != -1) {
			GameUtil.drawImage(g, GameUtil.loadImage("/fontbg.png"), screenWidth >> 1, 0,
					Graphics.HCENTER | Graphics.TOP);
			drawMenuLabel(g, labelIndex, screenWidth >> 1, 7);
		} else if (state == 22) {
			Image tabFont = GameUtil.loadImage("/fontbg.png");
			int tabX = screenWidth >> 1;// 商店居中
			GameUtil.drawImage(g, tabFont, tabX, 1, Graphics.HCENTER | Graphics.TOP);
			tabFont = GameUtil.loadImage("/shop.png");
			tabX = screenWidth >> 1;// 商店居中
			GameUtil.drawImage(g, tabFont, tabX, 10, Graphics.HCENTER | Graphics.TOP);

		}
	}

	/**
	 * Every transition goes through here except the direct returns to state 14 from help, sound
	 * and state 15. Entry work runs after the new state is stored. The image cache is cleared and
	 * a collection requested on every call, so images load again on the next paint.
	 */
	public final void setState(byte newState) {
		state = newState;
		switch (state) {
		case 3: // 主菜单
			setPaused(false);
			break;
		case 4: // 帮助
			if (scroll == null) {
				scroll = new ScrollMenu();
			}
			// Help and info share one ScrollMenu, created on first use and given new text each
			// time. The box leaves 20 pixels at the sides and 40 at the top and bottom.
			scroll.setText(context.getHelpText(), context.getFont(), 20, 40, screenWidth - 40, screenHeight - 80, 3);
			scroll.setTextColor(0xFFFFFF);
			scroll.setLineSpacing(2);
			break;
		case 5: // 游戏信息
			if (scroll == null) {
				scroll = new ScrollMenu();
			}
			scroll.setText(context.getAboutText(), context.getFont(), 20, 40, screenWidth - 40, screenHeight - 80, 0);
			scroll.setTextColor(0xFFFFFF);
			scroll.setLineSpacing(2);
			break;
		case 13: // 加载进度
			// Loading always restarts from 0 percent.
			loadProgress = 0;
			break;
		case 14: // 进入游戏
			selectedItemSlot = -1;
			// The scene starts the selected stage, the picker closes and the pause clears.
			gameScene.handleAction(selectedStage);
			setPaused(false);
			break;
		case 18:
			initLaunchPage();
			break;
		case 22: // 商店
			shopTabFocus = true;
			shopTab = 0;
			shopCursor = 0;
			break;
		case 101: // 文字介绍
			// Set to -1 so the first nextStoryPage call lands on page 0.
			storyPage = -1;
			nextStoryPage();
			break;
		}
		GameUtil.clearCache();
		System.gc();
	}

	/**
	 * Called each tick. While loading, it passes the current percentage to the scene and adds 10,
	 * so 0 to 100 takes eleven ticks, the last of which enters state 14. In the game state, the
	 * scene advances only while neither paused nor picking an item.
	 */
	public final void update() {

		switch (state) {
		case 13: // 加载进度
			gameScene.handleAction(loadProgress);
			if (loadProgress >= 100) {
				loadProgress = 100;
				setState((byte) 14);
				return;
			}
			loadProgress += 10;
			break;
		case 14: // 游戏过程
			if (!paused && !isItemSelecting()) {
				gameScene.update();
				return;
			}
			break;
		}
	}

	/**
	 * Indexes a three-row image when the result screen is drawn, so only 0 to 2 stay in range.
	 */
	public final void setResultType(int type) {
		resultState = type;
	}
}
