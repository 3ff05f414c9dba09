import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the sell dialog, dungeon mini-map, main menu, save status and level-up screens through the
 * static graphics field.
 */
public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable {

	private GameCore game;

	private int phase = 2;


	private Font[] fonts = FontBank.fonts;

	private String[] skillNames = { "霸王斩", "音速斩", "瞬移斩" };


	private String[] extraStrings = new String[0];


	private String[] fullMenuItems = { "新的游戏", "继续游戏", "设置", "帮助", "关于", "",
			"积分榜单", "QQ社区", "退出游戏" };

	private String[] menuItems = { "新的游戏", "设置", "帮助", "关于", "",
			"积分榜单", "QQ社区", "退出游戏" };

	private int cursor;


	private int barWidth = 108;

	private int counter;
	private static int animCounter;
	private long lastTime;
	private int bottomOffset;
	static { animCounter = 0; }

	static Graphics graphics;
	public boolean ended;

	public final void drawTradeDialog(Image[] itemImages, Actor npc,
			byte saleResult, int[] itemCounts, byte[] plainItems, byte[] shopItems,
			byte[][] itemTemplate, byte dialogPhase, byte[][] shopCursor,
			Hero player, String[][] itemNames) {
		drawFrames(itemImages, ImageBank.spriteSets[29].frames[7], 0, 240,
				ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		int selectedIndex = shopCursor[0][0];

		// Entries past the plain items are pieces of equipment
		boolean isEquipment = selectedIndex >= plainItems.length;
		// Equipment takes the icon and name slot 6 + its type from template column 1, while plain
		// items use their own id. category is the template index for equipment and the item id
		// otherwise, and it picks the price and the description.
		int imgIndex = isEquipment ? itemTemplate[shopItems[selectedIndex]][1] + 6
				: (int) shopItems[selectedIndex];
		int category = isEquipment ? (int) shopItems[selectedIndex] : imgIndex;

		// The quantity view shows in phase 1, and in phases 2 and 3 only for a plain item whose id
		// is 21 or 22. Phase 0, and any other item in phases 2 and 3, shows the list, with the
		// phase 2 and 3 boxes drawn over it further down.
		if (dialogPhase != 0
				&& (dialogPhase != 2 && dialogPhase != 3 || !isEquipment
						&& (isEquipment || shopItems[selectedIndex] >= 21 && shopItems[selectedIndex] <= 22))) {
			// Choose how many to sell
			if (dialogPhase == 1 || (dialogPhase == 2 || dialogPhase == 3) && imgIndex >= 21 && imgIndex <= 22) {
				drawFrames(itemImages, ImageBank.spriteSets[30].frames[game.iconIndex[imgIndex]], 28, 210,
						ImageBank.spriteSets[30].clips, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
				// This is the unit price; the total below uses the chosen quantity game.vars[8].
				// Anchor 20 is TOP | LEFT and 17 is HCENTER | TOP.
				drawText("" + itemNames[4][imgIndex] + "    " + game.priceOf(0, (byte) category, 1), 52, 38,
						20, 0, fonts[0]);
				drawText("请选择出售数量:", 33, 64, 20, 0, fonts[0]);
				game.drawPart(npc.parts[7], 0, 10);
				drawText("" + game.vars[8], 160, 97, 17, 0, fonts[0]);
				drawText("共总价格:" + game.priceOf(0, (byte) category, game.vars[8]), 33, 139, 20, 0,
						fonts[0]);
				drawText("当前持有:" + itemCounts[shopItems[selectedIndex]], 33, 166, 20, 0, fonts[0]);
				drawText("" + player.labels[0], 88, 194, 20, 0, fonts[0]);
			}
		} else {
			game.drawPart(npc.parts[0], 90, 0);
			drawText("价格", 179, 33, 17, 0, fonts[0]);

			if (isEquipment) {
				// Equipment holdings are counted per type at itemCounts[6 + type], and plain items
				// at their own id.
				drawText("现有:" + itemCounts[6 + itemTemplate[shopItems[selectedIndex]][1]], 30,
						124, 20, 0, fonts[0]);
			} else {
				drawText("现有:" + itemCounts[shopItems[selectedIndex]], 30, 124, 20, 0,
						fonts[0]);
			}

			// Highlight the currently selected row
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[21], 13,
					240 - (67 + 26 * shopCursor[0][1] - 17),
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

			// Draw the visible window of items (up to 3 rows)
			for (int row = 0; row < 3 && shopCursor[0][2] + row < shopItems.length; row++) {
				int imgIdx;
				short itemTemplateId;
				// The visible window starts at shopItems index shopCursor[0][2], and row
				// shopCursor[0][1] within it is highlighted. Entries from plainItems.length onward
				// are equipment.
				boolean rowIsEquipment = shopCursor[0][2] + row >= plainItems.length;

				if (rowIsEquipment) {
					// For equipment the two locals swap roles: itemTemplateId is the icon and name
					// slot 6 + type, and imgIdx is the template index used for the +level and the
					// price.
					itemTemplateId = (short) (6 + itemTemplate[shopItems[shopCursor[0][2] + row]][1]);
					imgIdx = shopItems[shopCursor[0][2] + row];
				} else {
					imgIdx = itemTemplateId = (short) shopItems[shopCursor[0][2] + row];
				}
				// Rows are 26 px apart starting at 50. The highlight frame and the npc part use
				// the same 50 + 26 * row, so all three must change together.
				int rowY = 50 + row * 26;

				drawFrames(itemImages, ImageBank.spriteSets[30].frames[game.iconIndex[itemTemplateId]], 25,
						240 - rowY,
						ImageBank.spriteSets[30].clips, (byte) 1, 0, 0, 30, 0, 0, 320, 240);

				if (row == shopCursor[0][1]) {
					if (rowIsEquipment) {
						// The level shown is column 11 plus one, so a stored 0 reads as +1.
						drawOutlinedText(itemNames[4][itemTemplateId] + "+"
								+ (itemTemplate[imgIdx][11] + 1), 105, 51 + row * 26, 17,
								graphics, fonts[0], rowIsEquipment ? rankColor(
										itemTemplate[imgIdx][1])
										: 16777215, 0, 0);
					} else {
						drawOutlinedText(itemNames[4][itemTemplateId], 105, 51 + row * 26,
								17, graphics, fonts[0], rowIsEquipment ? rankColor(
										itemTemplate[imgIdx][1])
										: 16777215, 0, 0);
					}
				} else if (rowIsEquipment) {
					drawOutlinedText(itemNames[4][itemTemplateId] + "+"
							+ (itemTemplate[imgIdx][11] + 1), 105, 51 + row * 26, 17,
							graphics, fonts[0], rowIsEquipment ? rankColor(
									itemTemplate[imgIdx][1])
									: 16777215, 0, 0);
				} else {
					drawOutlinedText(itemNames[4][itemTemplateId], 105, 51 + row * 26,
							17, graphics, fonts[0], rowIsEquipment ? rankColor(
									itemTemplate[imgIdx][1])
									: 16777215, 0, 0);
				}

				drawText("" + game.priceOf(rowIsEquipment ? 1 : 0, (byte) imgIdx, 1), 179,
						51 + row * 26, 17, 0, fonts[0]);
			}

			game.drawPart(npc.parts[10], 25, -(50 + 26 * shopCursor[0][1]));

			// Scroll bar on the right
			drawScrollBar(itemImages, 280, 34, shopCursor[0][0],
					shopItems.length);

			// Item description text at the bottom
			if (isEquipment) {
				drawWrappedText(graphics, "基础攻击" + game.baseAttack[category] + "，"
						+ itemNames[3][itemTemplate[category][1]], 0, 20, 155, 20, 285,
						fonts[0], 0);
				int skillLevel = itemTemplate[category][10];
				int extraBonus = itemTemplate[category][12];
				int equipType = itemTemplate[category][1];
				// Template columns are signed bytes, so (byte) 255 is -1. It marks no weapon skill
				// in column 10 and no bonus in column 12.
				if (skillLevel == (byte) 255) {
					if (extraBonus == (byte) 255) {
						drawWrappedText(graphics, "无武器技，"
								+ game.textTable[1][0][13][equipType], 0, 20, 175, 20, 280,
								fonts[0], 0);
					} else {
						drawWrappedText(graphics, "无武器技，"
								+ game.textTable[1][0][13][equipType] + "+" + extraBonus, 0, 20,
								175, 20, 280, fonts[0], 0);
					}
				} else if (extraBonus == (byte) 255) {
					drawWrappedText(graphics, skillNames[itemTemplate[category][9]]
							+ "+" + skillLevel + "，"
							+ game.textTable[1][0][13][equipType], 0, 20, 175, 20, 280,
							fonts[0], 0);
				} else {
					drawWrappedText(graphics, skillNames[itemTemplate[category][9]]
							+ "+" + skillLevel + "，"
							+ game.textTable[1][0][13][equipType] + "+" + extraBonus, 0, 20,
							175, 20, 280, fonts[0], 0);
				}
			} else {
				drawWrappedText(graphics, itemNames[5][imgIndex],
						0, 20, 155, 20, 285, fonts[0], 0);
			}

			drawText("" + player.labels[0], 88, 194, 20, 0, fonts[0]);
		}

		// Sale confirmation
		if (dialogPhase == 2) {
			// The confirmation and result boxes come after both views, so they cover whichever one
			// was drawn.
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[20], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[11], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawText("您出售了" + game.vars[8] + "个:", 160, 73, 17, 0, fonts[0]);
			drawFrames(itemImages, ImageBank.spriteSets[30].frames[game.iconIndex[imgIndex]],
					99, 141,
					ImageBank.spriteSets[30].clips, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
			drawText(itemNames[4][imgIndex], 127, 99, 20, 0,
					fonts[0]);
			drawText("总价格:" + player.labels[1], 160, 125, 17, 0, fonts[0]);
			drawText("确定出售吗?", 160, 151, 17, 0, fonts[0]);
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[73], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[74], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		}

		// Sale result
		if (dialogPhase == 3) {
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[20], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[10], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			// saleResult indexes this array, so only 0 (sold) and 1 (equipped, two lines) are
			// valid values.
			String[][] sellMsgs = { { "出售成功" }, { "装备中", "无法出售" } };
			if (saleResult == 1) {
				drawText(sellMsgs[saleResult][0], 160, 96, 17, 0, fonts[0]);
				drawText(sellMsgs[saleResult][1], 160, 124, 17, 0, fonts[0]);
			} else {
				drawText(sellMsgs[saleResult][0], 160, 114, 17, 0, fonts[0]);
			}
			drawFrames(itemImages, ImageBank.spriteSets[29].frames[16], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		}
	}

	/*
	 * Renders the dungeon mini-map: rooms (coloured by type once discovered), their doors
	 * and a marker at the player's position. Mode 0 adds the legend and the exploration
	 * percentage; mode 1 shows the hint for opening the map.
	 */
	public final void drawDungeonMap(Image[] mapFrames, int overlay,
			Actor mapActor, byte[] worldMap, byte[][] verticalDoors,
			byte[] discoveredFlags, byte[] roomSizes, int playerX,
			int playerY, int scrollX,
			int scrollY) {
		// 小地图
		drawFrames(mapFrames, ImageBank.spriteSets[29].frames[18], 0, 240,
				ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		graphics.setColor(13673568);
		graphics.setClip(56, 18, 208, 206); // 裁切区域
		// Each worldMap record is 5 bytes: room index, cell x, cell y, one byte not read here, and
		// room type. Record n owns discoveredFlags[n]. roomSizes[2 * room] and [2 * room + 1] hold
		// the width and height in cells.
		int mx;
		int my;
		int mw;
		int mh;
		// White backing behind each room
		for (int k10 = 0; k10 < worldMap.length; k10 += 5) {
			int roomIndex = worldMap[k10];
			mw = roomSizes[roomIndex << 1];
			mh = roomSizes[(roomIndex << 1) + 1];
			graphics.setColor(16777215);
			// Shift binds looser than minus, so this is (x - scrollX) * 16, one cell being 16 px.
			// y grows upward, so the top edge sits at y + height. For example, x = scrollX + 1, y
			// = scrollY and height 2 give mx 129 and my 62 - 32 = 30.
			mx = 113 + (worldMap[k10 + 1] - scrollX << 4);
			my = 62 - (worldMap[k10 + 2] - scrollY + mh << 4);
			graphics.fillRect(mx - 2, my - 2, (mw << 4) + 4, (mh << 4) + 4);
		}

		// Fills run as a separate pass after every backing, so no room's 2 px white border can
		// cover a neighbour's fill.
		for (int k10 = 0; k10 < worldMap.length; k10 += 5) {
			mw = roomSizes[worldMap[k10] << 1];
			mh = roomSizes[(worldMap[k10] << 1) + 1];
			// Set fill color based on room type
			graphics.setColor(4144959); // 设置颜色
			// Undiscovered rooms stay dark grey with no outline, and a type outside 0 to 3 also
			// keeps the grey. The legend swatches reuse these type colours and must change with
			// them.
			if (discoveredFlags[k10 / 5] == 1) {
				if (worldMap[k10 + 4] == 0) {
					graphics.setColor(40764);
				}
				if (worldMap[k10 + 4] == 1) {
					graphics.setColor(16758528); // 传送
				}
				if (worldMap[k10 + 4] == 2) {
					graphics.setColor(4044011); // 存档点
				}
				if (worldMap[k10 + 4] == 3) {
					graphics.setColor(16711680); // BOSS
				}
			}

			mx = 113 + (worldMap[k10 + 1] - scrollX << 4);
			my = 62 - (worldMap[k10 + 2] - scrollY + mh << 4);
			// Fill the room rectangle
			graphics.fillRect(mx, my, mw << 4, mh << 4); // 填充矩形

			if (discoveredFlags[k10 / 5] == 1) {
				graphics.setColor(16777215);
				graphics.drawRect(mx, my, mw << 4, mh << 4);// 画白框
			}
		}

		for (int k10 = 0; k10 < worldMap.length; k10 += 5) {
			// Door entries are 3 bytes each: cell x and cell y inside the room, then a flag byte.
			// Doors of undiscovered rooms are skipped.
			for (int doorDir = 0; doorDir < verticalDoors[worldMap[k10]].length; doorDir += 3) {
				if (discoveredFlags[k10 / 5] == 0) {
					continue;
				}

				// In the flag byte, 8 is the cell's right edge, 4 its left edge, 1 its top and 2
				// its bottom, and one entry may set several. Each line is inset 3 px from the cell
				// corners and gets white end caps.
				int doorX = verticalDoors[worldMap[k10]][doorDir];
				int doorY = verticalDoors[worldMap[k10]][doorDir + 1];
				//门
				if ((verticalDoors[worldMap[k10]][doorDir + 2] & 8) == 8) {
					int centerX = 113 + (worldMap[k10 + 1] + doorX
							+ 1 - scrollX << 4);
					int topY = 62
							- (worldMap[k10 + 2] + doorY + 1 - scrollY << 4);
					int bottomY = 62
							- (worldMap[k10 + 2] + doorY - scrollY << 4);

					graphics.setColor(24710);
					graphics.drawLine(centerX, topY + 3, centerX, bottomY - 3);
					graphics.setColor(16777215); // 白色
					graphics.drawLine(centerX - 1, topY + 3, centerX + 1, topY
							+ 3);
					graphics.drawLine(centerX - 1, bottomY - 3, centerX + 1,
							bottomY - 3);
				}

				if ((verticalDoors[worldMap[k10]][doorDir + 2] & 4) == 4) {
					int lineX = 113 + (worldMap[k10 + 1] + doorX - scrollX << 4);
					int upperY = 62
							- (worldMap[k10 + 2] + doorY + 1 - scrollY << 4)
							+ 3;
					int lowerY = 62
							- (worldMap[k10 + 2] + doorY - scrollY << 4)
							- 3;
					graphics.setColor(24710);
					graphics.drawLine(lineX, upperY, lineX, lowerY);
					graphics.setColor(16777215); // 白色
					graphics.drawLine(lineX - 1, upperY, lineX + 1, upperY);
					graphics.drawLine(lineX - 1, lowerY, lineX + 1, lowerY);
				}

				if ((verticalDoors[worldMap[k10]][doorDir + 2] & 1) == 1) {
					int leftX = 113 + (worldMap[k10 + 1] + doorX - scrollX << 4)
							+ 3;
					int rightX = 113
							+ (worldMap[k10 + 1] + doorX + 1 - scrollX << 4)
							- 3;
					int baseY = 62
							- (worldMap[k10 + 2] + doorY + 1 - scrollY << 4);
					graphics.setColor(24710);
					graphics.drawLine(leftX, baseY, rightX, baseY);
					graphics.setColor(16777215); // 白色
					graphics.drawLine(leftX, baseY, leftX, baseY);
					graphics.drawLine(rightX, baseY, rightX, baseY);
				}

				if ((verticalDoors[worldMap[k10]][doorDir + 2] & 2) == 2) {
					int leftX = 113 + (worldMap[k10 + 1] + doorX - scrollX << 4)
							+ 3;
					int rightX = 113
							+ (worldMap[k10 + 1] + doorX + 1 - scrollX << 4)
							- 3;
					int baseY = 62
							- (worldMap[k10 + 2] + doorY - scrollY << 4);
					graphics.setColor(24710);
					graphics.drawLine(leftX, baseY, rightX, baseY);
					graphics.setColor(16777215); // 白色
					graphics.drawLine(leftX, baseY, leftX, baseY);
					graphics.drawLine(rightX, baseY, rightX, baseY);
				}
			}
		}
		// 画当前位置
		graphics.setColor(16711680);
		// Player coordinates are world pixels, with 320 by 240 per map cell scaled to 16 px. 240 -
		// 178 = 62 is the same origin the rooms use. playerX 480 with scrollX 0 lands 24 px right
		// of 113.
		graphics.fillRect(
				113 + ((playerX << 4) / 320 - (scrollX << 4)), 240
						- ((playerY << 4) / 240 - (scrollY << 4)) - 178,
				2, 2);
		FontBank.drawMarker(
				113 + ((playerX << 4) / 320 - (scrollX << 4)), 240
						- ((playerY << 4) / 240 - (scrollY << 4)) - 178,
				phase, 16777215, graphics);
		// phase steps 2, 4, 6, 8, 10 and back to 2, one step per map frame, for the marker.
		phase += 2;
		if (phase > 10) {
			phase = 2;
		}

		if (overlay == 0) {
			fillRectangle(0, 257, 320, -17, 0);
			graphics.setColor(16711680);
			graphics.fillRect(62, 196, 12, 12);
			graphics.setColor(4044011);
			graphics.fillRect(122, 196, 12, 12);
			graphics.setColor(16758528);
			graphics.fillRect(182, 196, 12, 12);
			graphics.setColor(13673568);
			graphics.drawString("BOSS", 77, 196, 20);
			graphics.drawString("存档", 137, 196, 20);
			graphics.drawString("传送", 197, 196, 20);
			graphics.drawString("当前探索度:", 55, 239, 36);
			graphics.drawString("" + game.explorePercents[game.mapIndex] + "%", 200, 239, 36);
			drawFrames(mapFrames, ImageBank.spriteSets[29].frames[75], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			game.drawPart(mapActor.parts[5], 0, 0);
		} else if (overlay == 1) {

			drawText("按0键可查看小地图", 160, 180, 17, 16777215, fonts[0]);
		}
	}


	public final void drawMainMenu(byte[][] cursor, int dialogState, Actor actor,
			Image[] iconImages, Image[] blinkIcons) {

		// A positive game.vars[34] adds 继续游戏, which moves every later entry up one index.
		if (game.vars[34] > 0) {
			extraStrings = fullMenuItems;
		} else {

			extraStrings = menuItems;

		}

		game.drawPart(actor.parts[3], 160, -120);

		if (game.vars[73] == 1) {
			game.drawPart(actor.parts[1], 160, -120);
			// The empty entry is at index 5 with 继续游戏 and 4 without. On it the game centre name
			// shows in red, and the empty string drawn next adds nothing. These indices must
			// follow the arrays.
			if (game.vars[34] > 0) {
				if (cursor[0][0] == 5) {
					drawText("" + GameMIDlet.GameCenterName, 160, 205, 17, 0xff0000,
							FontBank.fonts[0]);
				}
			} else {
				if (cursor[0][0] == 4) {
					drawText("" + GameMIDlet.GameCenterName, 160, 205, 17, 0xff0000,
							FontBank.fonts[0]);
				}

			}
			drawText(extraStrings[cursor[0][0]], 160, 205, 17, 16777215,
					fonts[0]);
			if (dialogState == 1) {
				drawClearConfirm();
			}

		} else {
			game.drawPart(actor.parts[0], 160, -120);
		}

		// animCounter is static and shared by all instances. It runs 0 to 9, and since 10 is even
		// the blink frame still alternates on every call across the wrap.
		if (++animCounter >= 10) {
			animCounter = 0;
		}

		if(dialogState!=1){
			// Anchor 40 is BOTTOM | RIGHT, which pins the icon to the screen corner. It is skipped
			// while the clear confirmation is up.
			graphics.drawImage(blinkIcons[animCounter%2], 318, 238, 40);
		}
	}

	public final void drawStorageStatus(Image[] uiImages, int state) {
		if (state == 0) {
			drawFrames(uiImages, ImageBank.spriteSets[29].frames[20], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(uiImages, ImageBank.spriteSets[29].frames[10], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawOutlinedText("存储中……", 160, 104, 17, graphics, fonts[0], 16777215,
					0, 0);
		} else if (state == 1) {
			drawFrames(uiImages, ImageBank.spriteSets[29].frames[20], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(uiImages, ImageBank.spriteSets[29].frames[10], 0, 240,
					ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			// The two lines are bottomOffset + 4 px apart around y 104; with bottomOffset 20 they
			// sit at 92 and 116.
			drawOutlinedText("存储成功", 160, 104 - (bottomOffset + 4) / 2, 17,
					graphics, fonts[0], 16777215, 0, 0);
			drawOutlinedText("生命魔力全满", 160, 104 + (bottomOffset + 4) / 2, 17,
					graphics, fonts[0], 16777215, 0, 0);
		}
	}

	public final void drawLevelUpScreen(Image[] uiImages, Actor actor, ImageBank stats) {
		drawFrames(uiImages, ImageBank.spriteSets[29].frames[12], 0, 240,
				ImageBank.spriteSets[29].clips, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		game.drawPart(actor.parts[4], 0, 0);
		drawOutlinedText("角色等级提升！", 160, 50, 17, graphics, fonts[0], 16777215,
				0, 0);
		// In each stat array, index 2 is the value before the arrow and index 0 the value after.
		String levelUpText = new StringBuffer().append("等级:")
				.append(stats.levels[2]).append("-->#2")
				.append(stats.levels[0]).append("#n#0生命:")
				.append(stats.hp[2]).append("-->#2")
				.append(stats.hp[0]).append("#n#0魔力:")
				.append(stats.mp[2]).append("-->#2")
				.append(stats.mp[0]).append("#n#0攻击:")
				.append(stats.attack[2]).append("-->#2")
				.append(stats.attack[0]).append("#n#0防御:")
				.append(stats.defense[2]).append("-->#2")
				.append(stats.defense[0]).toString();
		drawWrappedText(graphics, levelUpText, 0, 90, 74, 24, 340, fonts[0],
				0);
	}
}
