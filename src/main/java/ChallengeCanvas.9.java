import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws the enchant combo screen and the SMS purchase status screens, and
 * forwards key events to the game.
 */
public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable{
	private GameCore game;
	public boolean ended;
	private long lastTime;
	static Graphics graphics;
	private int phase = 2;
	private int charWidth;
	private Font[] fonts = FontBank.fonts;
	int cursorPos = 0;
	private int[][] directionTableA = {{0,1},{1,0}};
	private int[] pivotPoint = {0,0};
	public static MBoxClient mboxClient;
	private int cursor = 0;


	/**
	 * Draws the combo chosen by selection[0]: its three enchant slots, a scrolling description and
	 * the fixed explanation text. Each call advances the scroll, so it must run once per frame.
	 */
	public final void drawEnchantCombo(Image[] images, byte[][] combos, Actor actor, byte[] selection){
		this.drawFrames(images, ImageBank.sprites[29].frames[9], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.drawFrames(images, ImageBank.sprites[29].frames[21], 13, 187, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.drawFrames(images, ImageBank.sprites[29].frames[31], -15, 290, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.drawFrames(images, ImageBank.sprites[29].frames[45 + this.game.comboFrameOffsets[selection[0]]], -15, 290, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.game.drawSprite(actor.sprites[1], 0, 0);
		this.drawText(new StringBuffer().append("究级附魔组合：").append(this.game.comboTexts[0][selection[0]]).toString(), 160, 53, 17, 0, this.fonts[0]);
		
		int slot;
		for(slot = 0; slot < 3; ++slot){
			if (slot == 0){
				// Each tier owns three consecutive frames, one per slot. For example, tier 2 gives
				// frames 28, 29 and 30 for slots 0, 1 and 2.
				this.drawFrames(images, ImageBank.sprites[29].frames[22 + GameCore.tierOf(combos[selection[0]][0]) * 3], -15, 290, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			}else if (slot == 1){
				this.drawFrames(images, ImageBank.sprites[29].frames[23 + GameCore.tierOf(combos[selection[0]][1]) * 3], -15, 290, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			}else{
				this.drawFrames(images, ImageBank.sprites[29].frames[24 + GameCore.tierOf(combos[selection[0]][2]) * 3], -15, 290, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			}
			
			// Icon and name rows are spaced 26 px apart per slot. For example, text y is 92, 118
			// and 144 for slots 0 to 2.
			this.drawFrames(images, ImageBank.sprites[30].frames[this.game.enchantIcons[combos[selection[0]][slot]]], 85, 290 - (140 + slot * 26), ImageBank.sprites[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
			this.drawOutlinedText(this.game.texts[1][0][6][combos[selection[0]][slot]], 117, 142 + slot * 26 - 30 - 20, 20, this.graphics,this.fonts[0], this.colorForLevel(combos[selection[0]][slot]), 0, 0);
		}
		
		this.applyTextStyle(0, this.fonts[0]);
		this.drawClippedText(0, 24, 195, 272, 26, 24, this.game.comboTexts[1][selection[0]], 0);
		// scroll the description and start over once it has fully passed
		this.pivotPoint[0] += 2;
		// Restart once the text has scrolled past fully: text width plus 272 (320 - 48, the width
		// passed to drawClippedText). For example, 10 characters at charWidth 12 reset at 120 +
		// 272 = 392, which takes 196 frames at 2 px each.
		if (this.pivotPoint[0] >= this.game.comboTexts[1][selection[0]].length() * this.charWidth + 320 - 48){
			this.pivotPoint[0] = 0;
		}

		this.drawWrappedText(this.graphics, "此功能会使您的武器等级立即升满，并获得以上附魔与激活附魔效果", 0, 190, 75, 20, 100, this.fonts[0], 0);
		this.drawFrames(images, ImageBank.sprites[29].frames[75], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
	}

	/**
	 * Draws the purchase page for item, then the overlay for state. remaining is only shown for
	 * states 0 and 4 and for multi-message items.
	 */
	public final void drawSendStatus(Image[] images, int item, int state, int remaining, String[][] descriptions){
		this.drawFrames(images, ImageBank.sprites[29].frames[0], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		if (item == 5){
			this.drawFrames(images, ImageBank.sprites[30].frames[this.game.weaponIcons[this.game.gameVars[85]]], 35, 195, ImageBank.sprites[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
			this.drawText("斩妖极品武器", 160, 28, 17, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append(this.game.texts[1][0][1][this.game.gameVars[85]]).append("+9").toString(), 65, 48, 20, rankColor(this.game.gameVars[85]), this.fonts[0]);
			this.drawText("满攻:" + 2021, 65 + this.charWidth * 6, 48, 20, 0, this.fonts[0]);
			this.applyTextStyle(0, this.fonts[0]);
			this.graphics.drawString(new StringBuffer().append("你的武器满级攻:").append(this.game.baseAttack[this.game.player.weaponId] * GameCore.scale(this.game.attackGrowth[this.game.player.weaponSlot] * this.game.attackRates[1][this.game.player.weaponSlot] / 100, 3) / GameCore.scale(100, 3)).toString(), 35, 68, 20);
			this.graphics.drawString("暴击率：25%   武器技：瞬移斩+5", 35, 88, 20);
			this.graphics.drawString("魔法技：雷水晶+5   购买此特殊", 35, 108, 20);
			this.drawText(new StringBuffer().append("道具，只需支付信息费").append(GameCore.smsPrices[item][2]).append("元，需发").toString(), 35, 128, 20, 0, this.fonts[0]);
			// The message count is total price divided by per-message price, in integer division.
			// For example, a total of 6 at 2 per message gives 3 messages. A per-message price of
			// 0 would throw ArithmeticException.
			this.drawText(new StringBuffer().append("送").append(GameCore.smsPrices[item][2] / GameCore.smsPrices[item][1]).append("条短信").append(GameCore.smsPrices[item][1]).append("元/条").toString(), 35, 148, 20, 0, this.fonts[0]);
			this.graphics.drawString("(不含通信费)", 35, 168, 20);
			// The remaining count is shown in red only when the purchase needs more than one
			// message.
			if (GameCore.smsPrices[item][2] / GameCore.smsPrices[item][1] != 1){
				this.drawText(new StringBuffer().append("您还需发送").append(remaining).append("条,是否发送?").toString(), 35, 188, 20, 16711680, this.fonts[0]);
			}else{
				this.drawText("是否发送?", 35, 188, 20, 0, this.fonts[0]);
			}
		}else if (item == 4){
			this.drawText(new StringBuffer().append("究级附魔组合:").append(this.game.comboTexts[0][this.game.gameVars[128]]).toString(), 35, 28, 20, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append(this.game.texts[1][0][6][this.game.comboEnchants[this.game.gameVars[128]][0]]).append("  ").append(this.game.texts[1][0][6][this.game.comboEnchants[this.game.gameVars[128]][1]]).append("  ").append(this.game.texts[1][0][6][this.game.comboEnchants[this.game.gameVars[128]][2]]).toString(), 35, 48, 20, 0, this.fonts[0]);
			this.drawText("购买此特殊道具，", 35, 68, 20, 0, this.fonts[0]);
			// Unlike items 3 and 5, this price text is fixed and does not read smsPrices[4].
			this.drawText("只需支付信息费2元，", 35, 88, 20, 0, this.fonts[0]);
			this.drawText("需发送1条短信，", 35, 108, 20, 0, this.fonts[0]);
			this.drawText("2元/条(不含通信费)，", 35, 128, 20, 0, this.fonts[0]);
			this.drawText("是否发送?", 35, 148, 20, 0, this.fonts[0]);
		}else if (item == 3){
			this.drawText("优惠大礼包内含：", 35, 28, 20, 0, this.fonts[0]);
			this.drawText("游戏金钱10万；品质强化3个；", 35, 48, 20, 0, this.fonts[0]);
			this.drawText("魔技强化3个；武技强化3个；", 35, 68, 20, 0, this.fonts[0]);
			this.drawText("购买此特殊道具，", 35, 88, 20, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append("只需支付信息费").append(GameCore.smsPrices[item][2]).append("元，").toString(), 35, 108, 20, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append("需发送").append(GameCore.smsPrices[item][2] / GameCore.smsPrices[item][1]).append("条短信，").toString(), 35, 128, 20, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append(GameCore.smsPrices[item][1]).append("元/条(不含通信费)，").toString(), 35, 148, 20, 0, this.fonts[0]);
			if (GameCore.smsPrices[item][2] / GameCore.smsPrices[item][1] != 1){
				this.drawText(new StringBuffer().append("您还需发送").append(remaining).append("条,是否发送?").toString(), 35, 168, 20, 16711680, this.fonts[0]);
			}else{
				this.drawText("是否发送?", 35, 168, 20, 0, this.fonts[0]);
			}
		}else{
			this.applyTextStyle(0, this.fonts[0]);

			// Items other than 3, 4 and 5 draw their lines from descriptions[item], 20 px apart
			// from y 28. descriptions must hold an entry for every such item.
			for(int line = 0; line < descriptions[item].length; ++line){
				this.graphics.drawString(descriptions[item][line], 35, 28 + line * 20, 20);
			}
		}

		this.drawFrames(images, ImageBank.sprites[29].frames[16], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.drawFrames(images, ImageBank.sprites[29].frames[74], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		// overlay for the send state: 1 sending, 2 bought, 3 failed, 4 more messages needed
		switch(state){
		case 1:
			this.drawFrames(images, ImageBank.sprites[29].frames[20], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.sprites[29].frames[10], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawText("发送中...", 160, 102, 17, 0, this.fonts[0]);
			break;
		case 2:
			this.drawFrames(images, ImageBank.sprites[29].frames[20], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.sprites[29].frames[10], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			// Mode 0 adds a note that the feature stays free after a new game. Other modes show
			// the short two-line message.
			if (this.game.purchaseMode == 0){
				this.drawText("购买成功,请存档!", 160, 92, 17, 0, this.fonts[0]);
				this.drawText("新游戏后，此", 160, 112, 17, 0, this.fonts[0]);
				this.drawText("功能不再要求付费!", 160, 132, 17, 0, this.fonts[0]);
			}else{
				this.drawText("购买成功，", 160, 102, 17, 0, this.fonts[0]);
				this.drawText("请存档！", 160, 122, 17, 0, this.fonts[0]);
			}

			this.drawFrames(images, ImageBank.sprites[29].frames[16], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			break;
		case 3:
			this.drawFrames(images, ImageBank.sprites[29].frames[20], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.sprites[29].frames[10], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawText("购买失败", 160, 102, 17, 0, this.fonts[0]);
			this.drawFrames(images, ImageBank.sprites[29].frames[16], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			break;
		case 4:
			this.drawFrames(images, ImageBank.sprites[29].frames[20], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.sprites[29].frames[11], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawText("购买成功", 160, 106, 17, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append("您还需发送").append(remaining).append("条信息").toString(), 160, 126, 17, 16711680, this.fonts[0]);
			this.drawText("是否发送？", 160, 146, 17, 0, this.fonts[0]);
			this.drawFrames(images, ImageBank.sprites[29].frames[16], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.sprites[29].frames[74], 0, 240, ImageBank.sprites[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		// Case 4 falls through into an empty default, so nothing more is drawn.
		default:
		}
	}

	/**
	 * Each press and release calls its handler first, then records the key as 1 (down) or 0 (up).
	 */
	public final void keyPressed(int keyCode){
		this.game.handleKeyPress(keyCode);
		this.game.setKeyState(keyCode, 1);
	}

	public final void keyReleased(int keyCode){
		this.game.handleKeyRelease();
		this.game.setKeyState(keyCode, 0);
	}
}
