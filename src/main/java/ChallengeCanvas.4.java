import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable {
   private GameCore game;
   public GameMIDlet midlet;
   public boolean ended;
   private int phase = 2;
   private int bottomOffset;
   private Font[] fonts = FontBank.fonts;
   private int[] timeParts = {0, 0, 0};
   // [0] is the current scroll offset, [1] the extra width it wraps after
   private int[] pivotPoint = {0, 0};
   private int cursor = 0;
   private int barWidth = 108;
   private long lastTime;
   private int frameIndex = 0;
   static Graphics graphics;

   /**
    * Draws the badge list. layout[0][2] is the first visible id slot, layout[0][1] the highlighted
    * row inside the three-row window, and layout[0][0] the selected entry whose details are shown
    * below. Nothing after the background is drawn when items is empty.
    */
   public final void drawItemDetail(Image[] images, Actor actor, byte[] items, short[][] values, byte[][] layout, Hero hero, String[][] texts) {
      // visible is items.length capped at 3.
      int visible = 3;
      this.drawFrames(images, ImageBank.sheets[29].frames[4], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      if (items.length < 3) {
         visible = 2;
      }

      if (items.length < 2) {
         visible = 1;
      }

      if (items.length > 0) {
         this.game.drawAnimation(actor.sprites[0], 90, 0);
         // The cursor frame and the cursor animation use the same offset, 67 + 26 * row - 17. Row
         // 1 gives 76, so the frame's y argument is 164. Keep the two in step.
         this.drawFrames(images, ImageBank.sheets[29].frames[21], 13, 240 - (67 + 26 * layout[0][1] - 17), ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);

         for (int i = 0; i < visible; ++i) {
            // Frame calls take y as 240 minus a row, while text rows are passed directly. Icon row
            // 0 is 240 - 50 = 190.
            this.drawFrames(images, ImageBank.sheets[30].frames[this.game.badgeIcons[items[layout[0][2] + i]]], 25, 240 - (50 + i * 26), ImageBank.sheets[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
            int textColor;
            // Ids up to 39 take their unlocked flag from values[id][0]. Locked names are dark grey
            // (0x3F3F3F).
            if (items[layout[0][2] + i] <= 39) {
               if (i == layout[0][1]) {
                  textColor = values[items[layout[0][2] + i]][0] == 1 ? colorForLevel(items[layout[0][2] + i]) : 4144959;
                  this.drawOutlinedText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, graphics, this.fonts[0], textColor, 0, 0);
               } else {
                  this.drawOutlinedText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, graphics, this.fonts[0], values[items[layout[0][2] + i]][0] == 1 ? colorForLevel(items[layout[0][2] + i]) : 4144959, 0, 0);
               }

               this.drawText(values[items[layout[0][2] + i]][0] == 1 ? "已获" : "锁定", 150, 51 + i * 26, 20, 0, this.fonts[0]);
            } else {
               if (i == layout[0][1]) {
                  // Ids from 40 up take their unlocked flag from extraBadges[id - 40], so id 40
                  // reads entry 0. Locked names are drawn red (0xFF0000), unlocked ones black.
                  textColor = this.game.extraBadges[items[layout[0][2] + i] - 40][0] == 1 ? 0 : 16711680;
                  this.drawOutlinedText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, graphics, this.fonts[0], textColor, 0, 0);
               } else {
                  this.drawText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, this.game.extraBadges[items[layout[0][2] + i] - 40][0] == 1 ? 0 : 16711680, this.fonts[0]);
               }

               this.drawText(this.game.extraBadges[items[layout[0][2] + i] - 40][0] == 1 ? "已获" : "锁定", 150, 51 + i * 26, 20, 0, this.fonts[0]);
            }
         }

         this.game.drawAnimation(actor.sprites[10], 25, -(67 + 26 * layout[0][1] - 17));
         // Passes 1 instead of 0 so the scroll bar never divides by zero.
         this.drawScrollBar(images, 280, 34, layout[0][0], items.length == 0 ? 1 : items.length);
         this.drawText(texts[0][items[layout[0][0]]], 120, 132, 17, 0, this.fonts[0]);
         // Stays empty for locked ids with no case below, such as 5, 15, 25 and 30, so a blank
         // line is drawn.
         String infoText = "";
         this.applyTextStyle(0, this.fonts[0]);
         if (items[layout[0][0]] <= 39) {
            // One description serves five ids (id / 5), so ids 10 to 14 all show texts[7][2].
            this.drawClippedText(0, 35, 151, 250, 19, 35, texts[7][items[layout[0][0]] / 5], 0);
         } else {
            graphics.drawString(texts[9][items[layout[0][0]]], 35, 151, 20);
         }

         // Scrolls the offset 2 pixels per call and wraps it to 0 once it reaches pivotPoint[1] +
         // 250. With pivotPoint[1] at 0 that is 125 calls.
         this.pivotPoint[0] += 2;
         if (this.pivotPoint[0] >= this.pivotPoint[1] + 320 - 70) {
            this.pivotPoint[0] = 0;
         }

         this.applyTextStyle(0, this.fonts[0]);
         if (items[layout[0][0]] <= 39) {
            if (values[items[layout[0][0]]][0] == 1) {
               graphics.drawString("条件:" + texts[9][items[layout[0][0]]], 35, 170, 20);
               graphics.drawString("已经达成使用条件。", 35, 189, 20);
            } else {
               graphics.setColor(16711680);
               graphics.drawString("条件:" + texts[9][items[layout[0][0]]], 35, 170, 20);
               switch (items[layout[0][0]]) {
                  case 1:
                  case 2:
                  case 3:
                     infoText = "当前攻击力:" + hero.attack[1];
                     break;
                  case 4:
                     infoText = "绝境狂暴杀敌数:" + this.game.berserkRecord[1];
                     break;
                  case 6:
                  case 7:
                  case 8:
                     infoText = "魔法杀敌数量:" + this.game.magicKillCount[0];
                     break;
                  case 9:
                     // splitTime fills timeParts. Only slots 1 and 2 are shown, as a two-digit
                     // pair.
                     splitTime(this.game.stageTimes[8], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 10:
                  case 11:
                  case 12:
                     infoText = "频死杀敌数量:" + this.game.nearDeathKills[0];
                     break;
                  case 13:
                     splitTime(this.game.stageTimes[7], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 14:
                     infoText = "泰坦神力成绩:" + this.game.titanRecord[1];
                     break;
                  case 16:
                  case 17:
                  case 18:
                     infoText = "关卡解锁度:" + this.game.unlockPercent() + "%";
                     break;
                  case 19:
                     // Multiplying before dividing keeps precision: a record of 12 gives 12 * 80 /
                     // 1000 = 0, and 250 gives 20. Integer division drops any remainder.
                     infoText = "恶魔速度成绩:" + this.game.demonSpeedRecord[1] * 80 / 1000 + "秒";
                     break;
                  case 20:
                  case 21:
                  case 22:
                     infoText = "激活附魔收集数:" + this.game.enchantCount();
                     break;
                  case 23:
                     splitTime(this.game.stageTimes[6], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 24:
                     infoText = "鬼魅连环成绩:" + this.game.comboRecord[1] + "连击";
                     break;
                  case 26:
                  case 27:
                  case 28:
                     infoText = "角色当前等级:" + hero.level[0];
                     break;
                  case 29:
                     infoText = "完美无瑕成绩:" + this.game.flawlessRecord[1] + "伤害";
                     break;
                  case 31:
                  case 32:
                  case 33:
                     // Play time shows a third field taken straight from playTime[0] ahead of the
                     // split pair.
                     splitTime(this.game.playTime[1], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.game.playTime[0]) + ":" + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 34:
                     splitTime(this.game.stageTimes[9], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 35:
                  case 36:
                  case 37:
                     infoText = "当前金钱数量:" + hero.gold[0];
                     break;
                  case 38:
                     infoText = "尚未获得";
                     break;
                  case 39:
                     infoText = "无限回廊成绩:" + this.game.corridorRecord[1] + "层";
               }

               graphics.drawString(infoText, 35, 189, 20);
            }
         } else {
            graphics.setColor(0);
            this.drawWrappedText(graphics, texts[7][items[layout[0][0]]], 0, 35, 170, this.bottomOffset, 250, this.fonts[0], 1);
         }

      }
   }

   private void drawScrollBar(Image[] images, int x, int y, int index, int count) {
      this.drawFrames(images, ImageBank.sheets[29].frames[14], 280, 206, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      // thumb position, pinned to the ends for the first and last entry
      int thumbY = 34 + index * 101 / count;
      if (index == 0) {
         thumbY = 34;
      } else if (index == count - 1) {
         thumbY = 135;
      }

      this.drawFrames(images, ImageBank.sheets[29].frames[13], 280, 240 - thumbY, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
   }

   /**
    * Returns true if any entry is 1 or 2. An empty array returns false.
    */
   public static boolean hasUnlockedItem(int[] items) {
      for(int i = 0; i < items.length; ++i) {
         if (items[i] == 1 || items[i] == 2) {
            return true;
         }
      }

      return false;
   }

   /**
    * confirm selects the layer: 0 is the list, 1 the quantity panel, 2 the purchase confirmation,
    * 3 a result message and 4 a text overlay. prices[id] is shown as the amount already held.
    */
   public final void drawPurchaseDialog(Image[] images, Actor actor, byte phase, int[] prices, byte[] items, byte confirm, byte[][] layout, Hero hero, String[][] texts) {
      this.drawFrames(images, ImageBank.sheets[29].frames[6], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      int i;
      // Nonzero confirm takes the quantity panel when confirm is not 2, 3 or 4, or when the item
      // id is 21 or 22. Confirm 0, or 2 to 4 for other ids, takes the list view, and the overlays
      // below are drawn over it. Ids 21 and 22 keep the quantity panel behind those overlays.
      if (confirm != 0 && (confirm != 2 && confirm != 3 && confirm != 4 || items[layout[0][0]] >= 21 && items[layout[0][0]] <= 22)) {
         // Confirm 4 with id 21 or 22 enters the branch above but matches nothing here, so only
         // the background and the confirm 4 overlay appear.
         if (confirm == 1 || (confirm == 2 || confirm == 3) && items[layout[0][0]] >= 21 && items[layout[0][0]] <= 22) {
            this.drawFrames(images, ImageBank.sheets[30].frames[this.game.itemIcons[items[layout[0][0]]]], 28, 200, ImageBank.sheets[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
            this.drawText(texts[4][items[layout[0][0]]] + "    " + this.game.priceOf(items[layout[0][0]], 1), 52, 48, 20, 0, this.fonts[0]);
            this.drawText("请选择购", 33, 74, 20, 0, this.fonts[0]);
            this.drawText("买数量:", 33, 99, 20, 0, this.fonts[0]);
            this.game.drawAnimation(actor.sprites[7], 0, 10);
            this.drawText(this.game.menuValues[8] + "", 160, 97, 17, 0, this.fonts[0]);
            this.drawText("共总花费:" + this.game.priceOf(items[layout[0][0]], this.game.menuValues[8]), 33, 139, 20, 0, this.fonts[0]);
            this.drawText("已经持有:" + prices[items[layout[0][0]]], 33, 166, 20, 0, this.fonts[0]);
            this.drawText(hero.gold[0] + "", 88, 194, 20, 0, this.fonts[0]);
         }
      } else {
         this.game.drawAnimation(actor.sprites[0], 90, 0);
         this.drawText("价格", 169, 33, 17, 0, this.fonts[0]);
         this.drawText("现有:" + prices[items[layout[0][0]]], 30, 124, 20, 0, this.fonts[0]);
         this.drawFrames(images, ImageBank.sheets[29].frames[21], 13, 240 - (67 + 26 * layout[0][1] - 17), ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);

         // Stops at the end of items, so a short list draws fewer than three rows.
         for(i = 0; i < 3 && layout[0][2] + i < items.length; ++i) {
            this.drawFrames(images, ImageBank.sheets[30].frames[this.game.itemIcons[items[layout[0][2] + i]]], 25, 240 - (67 + i * 26 - 17), ImageBank.sheets[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
            if (i == layout[0][1]) {
               // Ids 6 to 15 are coloured by rankColor(id - 6). Ids 3 to 5 are dark grey once
               // their held amount is 1. Other names are white on the highlighted row and black
               // elsewhere.
               this.drawText(texts[4][items[layout[0][2] + i]], 105, 51 + i * 26, 17, items[layout[0][2] + i] >= 6 && items[layout[0][2] + i] <= 15 ? rankColor(items[layout[0][2] + i] - 6) : (items[layout[0][2] + i] >= 3 && items[layout[0][2] + i] <= 5 && prices[items[layout[0][2] + i]] == 1 ? 4144959 : 16777215), this.fonts[0]);
            } else {
               this.drawText(texts[4][items[layout[0][2] + i]], 105, 51 + i * 26, 17, items[layout[0][2] + i] >= 6 && items[layout[0][2] + i] <= 15 ? rankColor(items[layout[0][2] + i] - 6) : (items[layout[0][2] + i] >= 3 && items[layout[0][2] + i] <= 5 && prices[items[layout[0][2] + i]] == 1 ? 4144959 : 0), this.fonts[0]);
            }

            this.drawText(this.game.priceOf(items[layout[0][2] + i], 1) + "", 169, 51 + i * 26, 17, 0, this.fonts[0]);
         }

         this.game.drawAnimation(actor.sprites[10], 25, -(67 + 26 * layout[0][1] - 17));
         // items.length is the divisor in drawScrollBar, so this list must not be empty.
         this.drawScrollBar(images, 280, 34, layout[0][0], items.length);
         // Ids 6 to 15 read weaponStats and texts[3] at id - 6. Ids 33 to 48 and 49 to 64 each
         // share one fixed line. All other ids use texts[5][id].
         if (items[layout[0][0]] >= 6 && items[layout[0][0]] <= 15) {
            this.drawWrappedText(graphics, "基础攻击" + this.game.weaponStats[items[layout[0][0]] - 6][0] + "，" + texts[3][items[layout[0][0]] - 6], 0, 35, 155, 26, 255, this.fonts[0], 0);
            this.drawWrappedText(graphics, "无武器技，无魔法技", 0, 35, 175, 20, 255, this.fonts[0], 0);
         } else if (items[layout[0][0]] < 33 || items[layout[0][0]] > 48) {
            if (items[layout[0][0]] < 49 || items[layout[0][0]] > 64) {
               this.drawWrappedText(graphics, texts[5][items[layout[0][0]]], 0, 35, 155, 20, 255, this.fonts[0], 0);
            } else {
               this.drawWrappedText(graphics, "游戏的实用技巧介绍", 0, 35, 155, 20, 255, this.fonts[0], 0);
            }
         } else {
            this.drawWrappedText(graphics, "各种妖怪的弱点介绍", 0, 35, 155, 20, 255, this.fonts[0], 0);
         }

         this.drawText(hero.gold[0] + "", 88, 194, 20, 0, this.fonts[0]);
         // The two upgrade prompts appear only on the plain list view, chosen by phase 1 or 2.
         if (confirm == 0 && phase == 1) {
            this.drawFrames(images, ImageBank.sheets[29].frames[20], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.sheets[29].frames[10], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawWrappedText(graphics, "想把所有道具的数#n量上限升至999吗？", 0, 47, 96, 28, 231, this.fonts[0], 0);
            this.drawFrames(images, ImageBank.sheets[29].frames[16], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.sheets[29].frames[74], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         } else if (confirm == 0 && phase == 2) {
            this.drawFrames(images, ImageBank.sheets[29].frames[20], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.sheets[29].frames[10], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawWrappedText(graphics, "您等级即将达到上#n限，提升上限吗？", 0, 47, 96, 28, 231, this.fonts[0], 0);
            this.drawFrames(images, ImageBank.sheets[29].frames[16], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.sheets[29].frames[74], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         }

         // This row follows bottomOffset, so the hint moves with the bottom area.
         this.drawText("0键=购买金币", 160, 240 - this.bottomOffset + 2, 17, 0, this.fonts[0]);
      }

      if (confirm == 2) {
         this.drawFrames(images, ImageBank.sheets[29].frames[20], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.sheets[29].frames[11], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawText("您购买了" + this.game.menuValues[8] + "个:", 160, 70, 17, 0, this.fonts[0]);
         this.drawFrames(images, ImageBank.sheets[30].frames[this.game.itemIcons[items[layout[0][0]]]], 99, 141, ImageBank.sheets[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
         this.drawText(texts[4][items[layout[0][0]]], 127, 96, 20, 0, this.fonts[0]);
         this.drawText("总价格:" + hero.gold[1], 160, 122, 17, 0, this.fonts[0]);
         this.drawText("确定购买吗?", 160, 148, 17, 0, this.fonts[0]);
         this.drawFrames(images, ImageBank.sheets[29].frames[72], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.sheets[29].frames[74], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      }

      if (confirm == 3) {
         this.drawFrames(images, ImageBank.sheets[29].frames[20], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.sheets[29].frames[10], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         String[][] msgs = new String[][]{{"购买成功"}, {"金钱不足"}, {"携带已达上限"}, {"购买成功", "已自动使用"}, {"功能已开启"}, {"购买成功", "武器属性已改"}, {"武器技能已达上限"}, {"魔法技能已达上限"}, {"武器品质已达上限"}, {"当前武器无魔法"}, {"当前武器尚无技能"}, {"购买成功", "右软键附魔界面查看"}, {"已购买"}};
         // Here phase is the parameter, not the field, and it indexes msgs, so it must be 0 to 12.
         // Phases 3, 5 and 11 have two lines, drawn at rows 96 and 124. All others have one line
         // at row 114.
         if (phase != 3 && phase != 5 && phase != 11) {
            this.drawText(msgs[phase][0], 160, 114, 17, 0, this.fonts[0]);
         } else {
            this.drawText(msgs[phase][0], 160, 96, 17, 0, this.fonts[0]);
            this.drawText(msgs[phase][1], 160, 124, 17, 0, this.fonts[0]);
         }

         this.drawFrames(images, ImageBank.sheets[29].frames[16], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      }

      if (confirm == 4) {
         this.drawFrames(images, ImageBank.sheets[29].frames[20], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.sheets[29].frames[76], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawWrappedText(graphics, this.game.textTables[1][0][5][items[layout[0][0]]], 0, 10, 124, 21, 305, this.fonts[0], 0);
         this.drawFrames(images, ImageBank.sheets[29].frames[16], 0, 240, ImageBank.sheets[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      }

   }
}
