import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChallengeCanvas extends FullCanvas implements
		InfoListener, Runnable {

	private EngineCanvas engine;

	public boolean quit;

	static Graphics graphics;

	private int step = 2;

	private int messageOffset;

	private Font[] fonts = FontBank.fonts;

	private String[] skillNames = { "霸王斩", "音速斩", "瞬移斩" };

	private int anim[] = { 0, 0 };

	private int tick = 0;

	private int panelY = 108;

	public final void showMenu(Image[] screen, Actor actor, byte[] menudata, byte[] choice) {
		drawFrames(screen, ImageBank.Menu[29].frames[0], 0, 240,
				ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		engine.drawDialogFrame(actor.animations[15], 0, 0);

		final String[] menu_content = new String[] {
				"短信商城",
				"地图",
				"随身商店",
				"继续游戏",
				"查看帮助",
				"游戏设置",
				"积分上传",
				"回主菜单" };

		// --- Draw highlight --- //
		drawFrames(screen, ImageBank.Menu[29].frames[21], 13, 240 - (40 + 20
				* choice[0]), ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0,
				320, 240);

		// --- Draw selection menu content --- //
		for (int i = 0; i < menudata.length; i++) {
			// Rows are 20 px apart from y 42. menudata must not be longer than the eight labels.
			drawOutlinedText(menu_content[i], 160, 42 + i * 20, 17, graphics,
					fonts[0], 16646090, 0, 0);
		}

		// Entry 33 (the shop) is unavailable when disabled or on certain stages
		if (engine.settings[3] == 0) {
			// Only the entry coded 33 is blocked. The message rises with messageOffset, and row 2
			// (y 82 = 42 + 2 × 20) is redrawn in grey over its label.
			if (menudata[choice[0]] == 33) {
				drawText("此功能未开启", 160, 240 - messageOffset, 17, 0xFF0000, fonts[0]);
				drawText(menu_content[2], 160, 82, 17, 0x3F3F3F, fonts[0]);
			}
		} else
			switch (engine.stage) {
			// These stages block entry 33 only when settings[3] is non-zero. When it is zero, the
			// check above applies on every stage.
			case 13:
			case 16:
			case 20:
			case 23:
			case 26:
			case 29:
				if (menudata[choice[0]] == 33) {
					drawText("本关无此功能", 160, 240 - messageOffset, 17, 0xFF0000,
							fonts[0]);
					drawText(menu_content[2], 160, 82, 17, 0x3F3F3F, fonts[0]);
				}
			}

		drawFrames(screen, ImageBank.Menu[29].frames[16], 0, 240, ImageBank.Menu[29].modules,
				(byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawFrames(screen, ImageBank.Menu[29].frames[75], 0, 240, ImageBank.Menu[29].modules,
				(byte) 1, 0, 0, 29, 0, 0, 320, 240);
	}

	private void drawText(String text, int x, int y, int l, int color, Font f) {
		applyStyle(color, f);
		graphics.drawString(text, x, y, l);
	}

	private static void applyStyle(int color, Font f) {
		graphics.setColor(color);
		graphics.setFont(f);
		// The clip is reset to the full 320x240 screen, so text is not limited by a clip left from
		// earlier drawing.
		graphics.setClip(0, 0, 320, 240);
	}

	public final void showHeroStats(Image[] screen, int abilities[], byte info[][],
			Hero hero) {
		// --- Draw hero portrait --- //
		drawFrames(screen, ImageBank.Menu[29].frames[1], 0, 240,
				ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawFrames(screen, ImageBank.Menu[33].frames[10], -10, 240,
				ImageBank.Menu[33].modules, (byte) 1, 0, 0, 33, 0, 0, 320, 240);

		// --- Draw hero information --- //
		applyStyle(0, fonts[0]);

		// --- Hero level --- //
		graphics.drawString("等级:" + hero.level[0] + "级", 98, 34,
				Graphics.LEFT | Graphics.TOP);
		// --- Hero HP --- //
		graphics.drawString("生命:" + hero.hp[0] + "/" + hero.hp[1], 98, 56,
				Graphics.LEFT | Graphics.TOP);
		// --- Hero MP --- //
		graphics.drawString("魔力:" + hero.mp[0] + "/" + hero.mp[1], 98, 76,
				Graphics.LEFT | Graphics.TOP);

		// Weapon attack is base × (growth × gradeRate / 100)^(level − 1) / 100^(level − 1), all in
		// integer maths. For example, base 10 with a factor of 120 at level 3 gives 10 × 14400 /
		// 10000 = 14.
		int v = (engine.baseAttack[hero.equippedWeapon] * EngineCanvas.pow(engine.attackGrowth[hero.weaponKind]
				* engine.gradeRates[1][hero.weaponGrade] / 100, hero.weaponLevel - 1))
				/ EngineCanvas.pow(100, hero.weaponLevel - 1);
		// A negative product is read as a wrapped value. Grades 8, 6 and 7 then show their stored
		// attack, and any other grade keeps the negative number.
		if (v < 0) {
			// Row weaponKind + 1 of info holds the grade in column 11.
			if (info[hero.weaponKind + 1][11] == 8) {
				v = engine.gradeEightAttack[hero.weaponKind];
			} else if (info[hero.weaponKind + 1][11] == 6) {
				v = engine.gradeSixAttack[hero.weaponKind];
			} else if (info[hero.weaponKind + 1][11] == 7) {
				v = engine.gradeSevenAttack[hero.weaponKind];
			}
		}
		// --- Hero damage --- //
		graphics.drawString("攻击力:" + hero.attack[0] + "+" + v, 98, 98,
				Graphics.LEFT | Graphics.TOP);
		// --- Hero defense --- //
		graphics.drawString("防御力:" + hero.defense[0], 98, 120, Graphics.LEFT
				| Graphics.TOP);
		// --- Hero exp --- //
		graphics.drawString("经验值:" + hero.exp[0] + "/" + hero.exp[1], 98, 142,
				Graphics.LEFT | Graphics.TOP);

		// --- Hero weapon damage --- //
		graphics.drawString("武器伤害:"
				+ (abilities[0]
						+ (hero.hp[0] <= hero.hp[1] / 5 ? abilities[2] : 0) + 100
						+ (hero.hp[0] == hero.hp[1] ? engine.damageBonus[3] : 0) + (engine.variables[115] <= 3 ? engine.damageBonus[6]
						: 0)) + "%", 98, 164, Graphics.LEFT | Graphics.TOP);

		// --- Hero magic damage --- //
		graphics.drawString("魔法伤害:"
				+ (abilities[1]
						+ (hero.hp[0] <= hero.hp[1] / 5 ? abilities[2] : 0) + 100
						+ (hero.hp[0] == hero.hp[1] ? engine.damageBonus[3] : 0) + (engine.variables[115] <= 3 ? engine.damageBonus[6]
						: 0)) + "%", 98, 186, Graphics.LEFT | Graphics.TOP);
	}

	public final void equipments(Image[] screen, byte state, byte selectIndex,
			Actor actor, byte items[][], int[] skillLvs, byte[] equipID, byte[][] cursor,
			Hero hero, String str[][][]) {
		// --- Draw icon background --- //
		drawFrames(screen, ImageBank.Menu[29].frames[2], 0, 240,
				ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

		// --- Draw equipment information --- //
		drawFrames(screen, ImageBank.Menu[29].frames[31], 0, 280,
				ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// The cursor indexes equipID, which maps it to a row of items.
		byte equipIndex = equipID[cursor[0][0]];
		byte part = items[equipIndex][1];
		byte lv = items[equipIndex][11];
		byte skillLevel = items[equipIndex][10];
		byte passiveLevel = items[equipIndex][12];
		int tiers[] = { -1, -1, -1 };

		// --- Draw equipment parts --- //
		drawFrames(screen, ImageBank.Menu[29].frames[21], 13, 186,
				ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// Each part has its own frame, starting at 35.
		drawFrames(screen, ImageBank.Menu[29].frames[part + 35], 160, 293,
				ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

		// --- Draw equipping action --- //
		if (equipIndex == hero.equippedWeapon)
			engine.drawDialogFrame(actor.animations[8], 0, 0);
		engine.drawDialogFrame(actor.animations[1], 0, -1);
		drawFrames(screen, ImageBank.Menu[30].frames[engine.weaponIcons[part]], 25, 186,
				ImageBank.Menu[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);

		// --- Equipment grade and name --- //
		if (equipIndex == hero.equippedWeapon) {
			// The grade is shown one higher than stored, so a stored 0 reads "+1".
			drawOutlinedText(str[0][1][part] + "+" + (lv + 1), 60, 56, 20,
					graphics, fonts[0], rankColor(part), 0, 0);
			drawFrames(screen, ImageBank.Menu[30].frames[73], 25, 186, ImageBank.Menu[30].modules,
					(byte) 1, 0, 0, 30, 0, 0, 320, 240);
		} else {
			drawOutlinedText(str[0][1][part] + "+" + (lv + 1), 60, 56, 20,
					graphics, fonts[0], rankColor(part), 0, 0);
		}

		// This is the same formula as the hero stats screen, but for the selected item: column 2
		// is its level and column 11 (lv) is its grade.
		int v = (engine.baseAttack[equipIndex] * EngineCanvas.pow(engine.attackGrowth[part]
				* engine.gradeRates[1][lv] / 100, items[equipIndex][2] - 1))
				/ EngineCanvas.pow(100, items[equipIndex][2] - 1);
		if (v < 0) {
			if (lv == 8) {
				v = engine.gradeEightAttack[part];
			} else if (lv == 6) {
				v = engine.gradeSixAttack[part];
			} else if (lv == 7) {
				v = engine.gradeSevenAttack[part];
			}
		}

		// --- Equipment damage --- //
		drawText("攻:" + v, 30, 35, 20, 0, fonts[0]);

		// --- Equipment level --- //
		drawText("等级:" + items[equipIndex][2], 225, 103, 20, 0, fonts[0]);

		// --- Equipment familiarity --- //
		drawText("熟练:"
				+ (items[equipIndex][2] < 4 ? "" + skillLvs[equipIndex] + "/"
						+ engine.proficiencyCap(items[equipIndex][1], items[equipIndex][2]) : "----"), 200,
				136, 20, 0, fonts[0]);

		// --- Equipment special --- //
		if (lv == 8) {
			// Grade 8 uses its fixed attack for every part, but grades 6 and 7 do so only for part
			// 9. Every other case shows the formula at level 4 (exponent 3).
			drawWrappedText(graphics, "满级攻" + engine.gradeEightAttack[part] + "，" + "暴击"
					+ engine.weaponStats[part][1] * engine.gradeRates[0][hero.weaponGrade] / 100 + "%", 0,
					40, 171, 20, 254, fonts[0], 0);
		} else if (lv == 6 && part == 9) {
			drawWrappedText(graphics, "满级攻" + engine.gradeSixAttack[part] + "，" + "暴击"
					+ engine.weaponStats[part][1] * engine.gradeRates[0][hero.weaponGrade] / 100 + "%", 0,
					40, 171, 20, 254, fonts[0], 0);
		} else if (lv == 7 && part == 9) {
			drawWrappedText(graphics, "满级攻" + engine.gradeSevenAttack[part] + "，" + "暴击"
					+ engine.weaponStats[part][1] * engine.gradeRates[0][hero.weaponGrade] / 100 + "%", 0,
					40, 171, 20, 254, fonts[0], 0);
		} else
			drawWrappedText(graphics, "满级攻"
					+ engine.baseAttack[equipIndex]
					* EngineCanvas.pow(engine.attackGrowth[part] * engine.gradeRates[1][lv]
							/ 100, 3) / EngineCanvas.pow(100, 3) + "，"
					+ "暴击" + engine.weaponStats[part][1] * engine.gradeRates[0][hero.weaponGrade] / 100 + "%",
					0, 40, 171, 20, 254, fonts[0], 0);

		// A value of -1 in column 10 means no weapon skill and -1 in column 12 means no passive
		// suffix. The text starts at x 40 without a skill and at x 50 with one.
		if (skillLevel == -1) {
			if (passiveLevel == -1) {
				drawWrappedText(graphics, "无武器技，" + str[0][13][part], 0, 40,
						191, 20, 254, fonts[0], 0);
			} else {
				drawWrappedText(graphics, "无武器技，" + str[0][13][part] + "+"
						+ passiveLevel, 0, 40, 191, 20, 254, fonts[0], 0);
			}
		} else {
			if (passiveLevel == -1) {
				// Column 9 picks one of the three skillNames, so it must be 0..2.
				drawWrappedText(graphics, skillNames[items[equipIndex][9]] + "+" + skillLevel + "，"
						+ str[0][13][part], 0, 50, 191, 20, 254, fonts[0], 0);
			} else {
				drawWrappedText(graphics, skillNames[items[equipIndex][9]] + "+" + skillLevel + "，"
						+ str[0][13][part] + "+" + passiveLevel, 0, 50, 191, 20, 254,
						fonts[0], 0);
			}
		}

		// --- Equipment info screen scroll --- //
		anim[0] += 2;
		// anim[1] is never changed here, so the offset steps by 2 through 0..104 and wraps after
		// 53 frames.
		if (anim[0] >= anim[1] + 105)
			anim[0] = 0;

		// --- Equipment enchantments --- //
		for (int i = 0; i < 3; i++) {
			// Slot i keeps its state at column 3 + 2i and its enchant id at the next column. So
			// slot 0 uses columns 3/4, slot 1 uses 5/6 and slot 2 uses 7/8. A state of -1 means
			// locked and 0 means empty.
			if (items[equipIndex][3 + (i << 1)] == -1) {
				drawFrames(screen, ImageBank.Menu[30].frames[72], 200 + i * 26, 160,
						ImageBank.Menu[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240); // lock
				drawFrames(screen, ImageBank.Menu[30].frames[72], 100, 240 - (134 + i * 26) + 40, ImageBank.Menu[30].modules,
						(byte) 1, 0, 0, 30, 0, 0, 320, 240); // lock
				drawText("未开启", 130, 143 + i * 26 - 7 - 40,
						20, 0, fonts[0]);
			} else if (items[equipIndex][3 + (i << 1)] == 0) {
				drawFrames(screen, ImageBank.Menu[30].frames[72], 200 + i * 26, 160,
						ImageBank.Menu[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
				drawFrames(screen, ImageBank.Menu[30].frames[72], 100, 240 - (134 + i * 26) + 40, ImageBank.Menu[30].modules,
						(byte) 1, 0, 0, 30, 0, 0, 320, 240);
				drawText("无附魔", 130, 143 + i * 26 - 7 - 40,
						20, 0, fonts[0]);
			} else {
				// Frames are grouped three per tier, one per slot. For example, tier 2 in slot 1
				// gives frame 23 + 6 = 29.
				if (i == 0)
					drawFrames(screen, ImageBank.Menu[29].frames[22 + EngineCanvas.enchantTier(items[equipIndex][3 + (i << 1) + 1]) * 3],
							0, 280, ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0,
							320, 240);
				else if (i == 1)
					drawFrames(screen, ImageBank.Menu[29].frames[23 + EngineCanvas.enchantTier(items[equipIndex][3 + (i << 1) + 1]) * 3],
							0, 280, ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0,
							320, 240);
				else if (i == 2)
					drawFrames(screen, ImageBank.Menu[29].frames[24 + EngineCanvas.enchantTier(items[equipIndex][3 + (i << 1) + 1]) * 3],
							0, 280, ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0,
							320, 240);
				drawFrames(screen, ImageBank.Menu[30].frames[engine.enchantIcons[items[equipIndex][3 + i * 2 + 1]]],
						200 + i * 26, 160, ImageBank.Menu[30].modules, (byte) 1, 0, 0, 30, 0,
						0, 320, 240);
				drawFrames(screen, ImageBank.Menu[30].frames[engine.enchantIcons[items[equipIndex][3 + i * 2 + 1]]],
						100, 240 - (134 + i * 26) + 40, ImageBank.Menu[30].modules, (byte) 1,
						0, 0, 30, 0, 0, 320, 240);
				drawOutlinedText(str[0][6][items[equipIndex][3 + (i << 1) + 1]], 130,
						143 + i * 26 - 7 - 40, 20, graphics,
						fonts[0], colorForLevel(items[equipIndex][3 + (i << 1) + 1]), 0, 0);
				// Locked and empty slots leave -1 here, and commonTier over all three values
				// decides whether frame 45 + tier is drawn.
				tiers[i] = EngineCanvas.enchantTier(items[equipIndex][3 + (i << 1) + 1]);
			}
		}

		drawFrames(screen, ImageBank.Menu[29].frames[16], 0, 240, ImageBank.Menu[29].modules,
				(byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// --- Draw visual effect if necessary --- //
		if (EngineCanvas.commonTier(tiers) != -1)
			drawFrames(screen, ImageBank.Menu[29].frames[45 + EngineCanvas.commonTier(tiers)], 0, 280,
					ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		engine.drawDialogFrame(actor.animations[11], 40, -265);

		// --- Draw equip result popup --- //
		switch (state) {
		// The popup is drawn only in state 3. selectIndex 0 reports success, 1 reports already
		// equipped, and any other value shows only the backdrop frame.
		case 3:
			drawFrames(screen, ImageBank.Menu[29].frames[20], 0, 240,
					ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			switch (selectIndex) {
			case 0:
				drawFrames(screen, ImageBank.Menu[29].frames[10], 0, 240,
						ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				drawText("装备成功", 160, 110, Graphics.TOP
						| Graphics.HCENTER, 0, fonts[0]);
				drawFrames(screen, ImageBank.Menu[29].frames[16], 0, 240,
						ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				break;
			case 1:
				drawFrames(screen, ImageBank.Menu[29].frames[10], 0, 240,
						ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				drawText("已装备", 160, 110, Graphics.TOP | Graphics.HCENTER,
						0, fonts[0]);
				drawFrames(screen, ImageBank.Menu[29].frames[16], 0, 240,
						ImageBank.Menu[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				break;
			}
			break;
		}
	}

}
