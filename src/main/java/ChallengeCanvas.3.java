import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws the item-use panel and the statistics pages. All text goes through
 * the shared static graphics field, so it must be set before either draw method runs.
 */
public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable {

    // ====== Fields ======
    private GameCore game;

    /**
     * Shared by every draw helper here. Both panels draw text through it and assume it already
     * points at the current frame's context.
     */
    static Graphics graphics;

    private int phase                 = 2;

    private Font[] fonts              = FontBank.fonts;

    /**
     * Scratch buffer refilled by splitTime before each time readout. Only slots 1 and 2 are read
     * back, as minutes and seconds. Reusing it avoids a new array every frame.
     */
    private int[] timeParts           = {0, 0, 0};

    /**
     * Slot 0 is an animation counter advanced by drawStatsPage. Slot 1 shifts the point where it
     * wraps.
     */
    private int[] bounceOffsets       = {0, 0};

    private int cursor                = 0;

    /**
     * Draws a three-row scrolling item list. In cursorPos[0], slot 0 is the selected index into
     * items, slot 1 is the highlighted visible row (0 to 2), and slot 2 is the index shown in the
     * top row. Page 2 adds a confirm dialog and page 3 adds a result message.
     */
    public final void drawEventPanel(Image[] img, byte eventPage, Actor mon, byte[] items, byte[][] cursorPos, int[] itemIndex, String[][] texts) {

        drawFrames(img, ImageBank.sheets[29].frames[3], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        game.drawStatValue(mon.stats[0], 0, 0);

        // The highlight bar's y is 240 - (67 + 26 * row - 17), which is 190 - 26 * row. For
        // example, row 1 gives 164. Text rows use the same 26 px pitch, at y = 51 + 26 * row.
        drawFrames(img, ImageBank.sheets[29].frames[21], 13, 240 - (67 + 26 * cursorPos[0][1] - 17), ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        for (int row = 0; row < 3; row++) {

            // Stops early when the list holds fewer than three entries, so short lists leave blank
            // rows.
            if (row >= items.length) {
                break;
            }

            drawFrames(img, ImageBank.sheets[30].frames[game.iconIndex[items[cursorPos[0][2] + row]]], 25, 240 - (67 + row * 26 - 17), ImageBank.sheets[30].offsets, (byte) 1, 0, 0, 30, 0, 0, 320, 240);

            if (row == cursorPos[0][1]) {
                // The selected row is drawn white (0xFFFFFF) with an outline. The others are drawn
                // plain.
                drawOutlinedText(texts[4][items[cursorPos[0][2] + row]], 78 + 27, 50 + 1 + row * 26, 16 + 1, graphics, fonts[0], 16777215, 0, 0);
            } else {
                drawText(texts[4][items[cursorPos[0][2] + row]], 78 + 27, 50 + 1 + row * 26, 16 + 1, 0, fonts[0]);
            }

            // Draws the quantity as "X" plus itemIndex for that item code, left-anchored (TOP |
            // LEFT = 16 + 4).
            drawText(new StringBuffer().append("X").append(itemIndex[items[cursorPos[0][2] + row]]).toString(), 122 + 27, 50 + 1 + row * 26, 16 + 4, 0, fonts[0]);
        }

        game.drawStatValue(mon.stats[10], 25, -(67 + 26 * cursorPos[0][1] - 17));

        drawScrollBar(img, 280, 34, cursorPos[0][0], items.length);

        drawWrappedText(graphics, texts[5][items[cursorPos[0][0]]], 0, 30, 138 + 25, 26, 285, fonts[0], 0);

        // Only codes 16 to 22 and 24 to 29 get this extra frame. Code 23 and codes below 16 do
        // not.
        if ((items[cursorPos[0][0]] >= 16 && items[cursorPos[0][0]] <= 22) || (items[cursorPos[0][0]] >= 24 && items[cursorPos[0][0]] <= 29)) {
            drawFrames(img, ImageBank.sheets[29].frames[15], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }

        if (eventPage == 2) {
            drawFrames(img, ImageBank.sheets[29].frames[20], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(img, ImageBank.sheets[29].frames[10], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            // The icon and name here follow slot 0, the selected item, not the visible row.
            drawFrames(img, ImageBank.sheets[30].frames[game.iconIndex[items[cursorPos[0][0]]]], 90, 120, ImageBank.sheets[30].offsets, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
            drawText(texts[4][items[cursorPos[0][0]]], 120, 85 + 7, 16 + 4, 0, fonts[0]);
            drawText("确定使用?", 160, 115 + 7, 16 + 1, 0, fonts[0]);
            drawFrames(img, ImageBank.sheets[29].frames[15], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(img, ImageBank.sheets[29].frames[74], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }

        if (eventPage == 3) {
            drawFrames(img, ImageBank.sheets[29].frames[20], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(img, ImageBank.sheets[29].frames[10], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

            // eventMode chooses which message set describes the outcome. Codes with no case draw
            // the dialog frames but no text.
            if (game.eventMode == 0) {
                switch (items[cursorPos[0][0]]) {
                    case 16:
                    case 17:
                    case 18:
                        // Two-line messages sit at y 92 and 122, and one-line messages sit at 109
                        // between them. All are centred on x 160 (TOP | HCENTER = 16 + 1).
                        drawText("生命回复至", 160, 85 + 7, 16 + 1, 0, fonts[0]);
                        // Shows the value as current/max from hp[0] and hp[1].
                        drawText(new StringBuffer().append("").append(game.player.hp[0]).append("/").append(game.player.hp[1]).toString(), 160, 115 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 19:
                        drawText("魔力回复至", 160, 85 + 7, 16 + 1, 0, fonts[0]);
                        drawText(new StringBuffer().append("").append(game.player.mp[0]).append("/").append(game.player.mp[1]).toString(), 160, 115 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 20:
                        drawText("30秒内魔力无限", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        drawText("武器属性已改", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                }
            } else if (game.eventMode == 1) {
                switch (items[cursorPos[0][0]]) {
                    case 16:
                    case 17:
                    case 18:
                        drawText("生命值已满", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 19:
                        drawText("魔力值已满", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 22:
                        drawText("当前场景", 160, 85 + 7, 16 + 1, 0, fonts[0]);
                        drawText("无法使用", 160, 115 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 27:
                        drawText("武器技能已达上限", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 28:
                        drawText("魔法技能已达上限", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 29:
                        drawText("武器品质已达上限", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                }
            } else if (game.eventMode == 2) {
                switch (items[cursorPos[0][0]]) {
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 22:
                        drawText("挑战关中，只", 160, 85 + 7, 16 + 1, 0, fonts[0]);
                        drawText("能进行自动吃药", 160, 115 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 27:
                        drawText("当前武器尚无技能", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                    case 28:
                        drawText("当前武器无魔法", 160, 102 + 7, 16 + 1, 0, fonts[0]);
                        break;
                }
            }
            drawFrames(img, ImageBank.sheets[29].frames[16], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }
    }

    /**
     * Draws the statistics list with the same three-row cursor layout as drawEventPanel. The
     * detail block below is chosen by the selected entry's code. Codes above 16 draw no detail.
     */
    public final void drawStatsPage(Image[] img, Actor mon, byte[] itemCodeArr, byte[][] cursorPos, String[][] texts) {

        drawFrames(img, ImageBank.sheets[29].frames[5], 0, 240, ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        game.drawStatValue(mon.stats[0], 80 + 10, 0);

        drawFrames(img, ImageBank.sheets[29].frames[21], 13, 240 - (67 + 26 * cursorPos[0][1] - 17), ImageBank.sheets[29].offsets, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        for (int row = 0; row < 3; row++) {
            if (row == cursorPos[0][1]) {
                drawOutlinedText(texts[8][itemCodeArr[cursorPos[0][2] + row]], 77 + 27, 50 + 1 + row * 26, 16 + 1, graphics, fonts[0], 16777215, 0, 0);
            } else {
                drawText(texts[8][itemCodeArr[cursorPos[0][2] + row]], 77 + 27, 50 + 1 + row * 26, 16 + 1, 0, fonts[0]);
            }
        }

        drawScrollBar(img, 280, 34, cursorPos[0][0], itemCodeArr.length);

        applyTextStyle(0, fonts[0]);

        switch (itemCodeArr[cursorPos[0][0]]) {
            case 0:
                graphics.drawString("你的总游戏时间:", 35, 132, 16 + 4);
                // The hour field comes straight from totalTime[0]. Only the minutes and seconds
                // come from splitting totalTime[1].
                splitTime(game.totalTime[1], timeParts);
                graphics.drawString(new StringBuffer().append(twoDigits(game.totalTime[0])).append(":").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 180, 132, 16 + 4);
                // Detail lines step about 19 px apart. Some y values go past the box given by the
                // earlier arguments, so how much shows depends on drawClippedText.
                drawClippedText(1, 35, 171 - 1, 245 + 5, 56 - 18, 171 - 1, "时间达到2小时可获:", 0);
                drawClippedText(1, 70, 171 - 1, 245 + 5, 56 - 18, 190 - 1, "中级经验附魔", 0);
                drawClippedText(1, 35, 171 - 1, 245 + 5, 56 - 18, 209 - 1, "时间达到5小时可获:", 0);
                drawClippedText(1, 70, 171 - 1, 245 + 5, 56 - 18, 228 - 1, "高级经验附魔", 0);
                drawClippedText(1, 35, 171 - 1, 245 + 5, 56 - 18, 247 - 1, "时间达到10小时可获:", 0);
                drawClippedText(1, 70, 171 - 1, 245 + 5, 56 - 18, 266 - 1, "究级经验附魔", 0);
                break;
            case 1:
                drawClippedText(1, 35, 132, 245 + 5, 76, 132, new StringBuffer().append("频死杀敌总量:").append(game.monsterKills[0]).toString(), 0);
                drawClippedText(1, 35, 132, 245 + 5, 76, 152 - 1, "数量达到100可获：", 0);
                drawClippedText(1, 70, 132, 245 + 5, 76, 171 - 1, "初级愤怒附魔", 0);
                drawClippedText(1, 35, 132, 245 + 5, 76, 190 - 1, "数量达到200可获：", 0);
                drawClippedText(1, 70, 132, 245 + 5, 76, 209 - 1, "中级愤怒附魔", 0);
                drawClippedText(1, 35, 132, 245 + 5, 76, 228 - 1, "数量达到500可获：", 0);
                drawClippedText(1, 70, 132, 245 + 5, 76, 247 - 1, "高级愤怒附魔", 0);
                break;
            case 2:
                drawClippedText(1, 35, 132, 245 + 5, 76, 132, new StringBuffer().append("魔法杀敌总量:").append(game.magicKills[0]).toString(), 0);
                drawClippedText(1, 35, 132, 245 + 5, 76, 152 - 1, "数量达到200可获：", 0);
                drawClippedText(1, 70, 132, 245 + 5, 76, 171 - 1, "中级魔击附魔", 0);
                drawClippedText(1, 35, 132, 245 + 5, 76, 190 - 1, "数量达到500可获：", 0);
                drawClippedText(1, 70, 132, 245 + 5, 76, 209 - 1, "高级魔击附魔", 0);
                drawClippedText(1, 35, 132, 245 + 5, 76, 228 - 1, "数量达到1000可获：", 0);
                drawClippedText(1, 70, 132, 245 + 5, 76, 247 - 1, "究级魔击附魔", 0);
                break;
            case 3:
                graphics.drawString(new StringBuffer().append("总解锁度:").append(game.unlockPercent()).append("%").toString(), 35, 132, 16 + 4);
                // Each of the 29 entries takes two lines, 38 px per entry. The name is at 151 + 38
                // * id and the status one line (19 px) below.
                int itemId = 0;
                for (; itemId < 29; itemId++) {
                    // A zero in slot 0 means locked. The entry is drawn red (0xFF0000) with its
                    // hint from texts[12]. Otherwise it is drawn black with an unlocked note.
                    if (game.unlocked[itemId][0] == 0) {
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + itemId * 2 * 19, texts[11][itemId], 16711680);
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + (itemId * 2 + 1) * 19, texts[12][itemId], 16711680);
                    } else {
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + itemId * 2 * 19, texts[11][itemId], 0);
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + (itemId * 2 + 1) * 19, " 已解锁", 0);
                    }
                }
                break;
            case 4:
                // exploreProgress() is divided by 30 to give a percent. For example, 1500 / 30
                // shows 50%.
                graphics.drawString(new StringBuffer().append("总探索度:").append(game.exploreProgress() / 30).append("%").toString(), 35, 132, 16 + 4);
                for (int i = 0; i < 29; i++) {
                    drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + i * 19, new StringBuffer().append(texts[11][i]).append(" ").append(game.exploreRates[i]).append("%").toString(), 0);
                }
                break;
            case 5:
                graphics.drawString(new StringBuffer().append("总收集度:").append(game.collectProgress()).append("%").toString(), 35, 132, 16 + 4);
                for (int i = 0; i < 10; i++) {
                    // Uncollected entries (value 0) are drawn red and the others black.
                    drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + i * 19, texts[10][i], game.collected[i] == 0 ? 16711680 : 0);
                }
                break;
            case 6:
                graphics.drawString(new StringBuffer().append("总收集度:").append(game.collectTotal()).append("%").toString(), 35, 132, 16 + 4);
                graphics.drawString("详细收集情况请翻页", 35, 152 - 1, 16 + 4);
                graphics.drawString("至附魔分页查看。", 35, 171 - 1, 16 + 4);
                break;
            case 7:
                graphics.drawString("地狱守卫击杀", 35, 132, 16 + 4);
                // Boss records use bestTimes slots 6 to 9 and show only minutes:seconds.
                splitTime(game.bestTimes[6], timeParts);
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, 16 + 4);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, 16 + 4);
                graphics.drawString("究级连环附魔", 70, 190 - 1, 16 + 4);
                break;
            case 8:
                graphics.drawString("欲望恶魔击杀", 35, 132, 16 + 4);
                splitTime(game.bestTimes[7], timeParts);
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, 16 + 4);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, 16 + 4);
                graphics.drawString("究级愤怒附魔", 70, 190 - 1, 16 + 4);
                break;
            case 9:
                graphics.drawString("恐怖死神击杀", 35, 132, 16 + 4);
                splitTime(game.bestTimes[8], timeParts);
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, 16 + 4);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, 16 + 4);
                graphics.drawString("神级魔击附魔", 70, 190 - 1, 16 + 4);
                break;
            case 10:
                graphics.drawString("艾米利亚击杀", 35, 132, 16 + 4);
                splitTime(game.bestTimes[9], timeParts);
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, 16 + 4);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, 16 + 4);
                graphics.drawString("神级经验附魔", 70, 190 - 1, 16 + 4);
                break;
            case 11:
                splitTime(game.fastestClear[1], timeParts);
                graphics.drawString(new StringBuffer().append("最短过关时间:").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 160, 152 - 1, 16 + 1);
                break;
            case 12:
                graphics.drawString(new StringBuffer().append("最多杀敌数量:").append(game.maxKills[1]).toString(), 160, 152 - 1, 16 + 1);
                break;
            case 13:
                graphics.drawString(new StringBuffer().append("最高连击数:").append(game.maxCombo[1]).toString(), 160, 152 - 1, 16 + 1);
                break;
            case 14:
                graphics.drawString(new StringBuffer().append("最少攻击次数:").append(game.minAttacks[1]).toString(), 160, 152 - 1, 16 + 1);
                break;
            case 15:
                graphics.drawString(new StringBuffer().append("承受最小伤害:").append(game.minDamage[1]).toString(), 160, 152 - 1, 16 + 1);
                break;
            case 16:
                graphics.drawString(new StringBuffer().append("最高连续战斗场次:").append(game.maxConsecutive[1]).toString(), 160, 152 - 1, 16 + 1);
                break;
        }

        // advance the animation counter and wrap it around
        bounceOffsets[0] += 2;
        // The counter climbs by 2 each call and resets once it reaches bounceOffsets[1] + 57. With
        // slot 1 at 0 it cycles 0, 2, …, 56, which is 29 frames. It advances only while this page
        // is drawn.
        if (bounceOffsets[0] >= bounceOffsets[1] + 57) {
            bounceOffsets[0] = 0;
        }
    }

}
