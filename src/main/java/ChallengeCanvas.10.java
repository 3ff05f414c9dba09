import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas; the enchant screens below are drawn through the shared static graphics,
 * which must be set before any paint call.
 */
public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable {
    private Game game;
    public boolean ended;
    static Graphics graphics;
    private int phase = 2;
    private Font[] fonts = Util.fonts;
    /**
     * Scratch buffer that splitTime overwrites on every call; only indexes 1 and 2 are read back.
     */
    private int[] timeParts = {0, 0, 0};
    /**
     * Index 0 is a scroll position advanced on each paint; index 1 shifts its wrap point.
     */
    private int[] pivotPoint = {0, 0};
    private int cursor = 0;
    private int barWidth = 108;
    private int frameIndex = 0;

    /**
     * Draws the enchant list or the weapon overview, then any popup for enchantType/subState.
     * selectionData[1] holds {selected index, highlighted row, first visible index} into
     * unlockState; selectionData[0][1] is the highlighted slot on the overview.
     */
    public final void paintEnchant(Image[] images, byte[][] itemData, byte[] unlockState, Actor actor,
                                     short[][] effectData, byte enchantType, byte subState,
                                     byte[][] selectionData, Hero hero, String[][] labels) {
        // Rows read unlockState[first visible + row], so first visible + maxIndex must stay within
        // unlockState.
        int maxIndex = 3;
        if (unlockState.length < 3) {
            maxIndex = 2;
        }
        // Enchant list for types 1-3; weapon overview otherwise
        if (enchantType != 0 && (enchantType != 3 || subState <= 0 || subState > 6) && (enchantType != 2 || subState != 1)) {
            // Types above 3 that pass the outer test draw no list.
            if (enchantType == 1 || enchantType == 2 || enchantType == 3) {
                // Draw selection overlay
                drawFrames(images, Assets.animations[29].frames[9], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                game.drawPart(actor.parts[0], 90, 0);
                // Highlight bar rises 26 px per row: row 0 at 240 - 50 = 190, row 2 at 240 - 102 =
                // 138.
                drawFrames(images, Assets.animations[29].frames[21], 13, 240 - (50 + 26 * selectionData[1][1]), Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                for (int row = 0; row < maxIndex; row++) {
                    drawFrames(images, Assets.animations[30].frames[game.enchantIconIndex[unlockState[selectionData[1][2] + row]]], 25, 240 - (50 + row * 26), Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    if (row == selectionData[1][1]) {
                        String displayName = labels[6][unlockState[selectionData[1][2] + row]];
                        // Enchants with effectData[id][0] == 1 use their level color; all others
                        // use one fixed color.
                        int nameColor = effectData[unlockState[selectionData[1][2] + row]][0] == 1
                                ? colorForLevel(unlockState[selectionData[1][2] + row]) : 4144959;
                        drawOutlinedText(displayName, 103, 52 + row * 26, 17, graphics, fonts[0], nameColor, 0, 0);
                    } else {
                        String displayName = labels[6][unlockState[selectionData[1][2] + row]];
                        int nameColor = effectData[unlockState[selectionData[1][2] + row]][0] == 1
                                ? colorForLevel(unlockState[selectionData[1][2] + row]) : 4144959;
                        drawOutlinedText(displayName, 103, 52 + row * 26, 17, graphics, fonts[0], nameColor, 0, 0);
                    }
                    // The status label follows the same flag as the name color.
                    drawText(effectData[unlockState[selectionData[1][2] + row]][0] == 1 ? "\u5df2\u83b7" : "\u9501\u5b9a", 151, 52 + row * 26, 20, 0, fonts[0]);
                }
                drawScrollBar(images, 280, 34, selectionData[1][0], unlockState.length);
                drawText(labels[0][unlockState[selectionData[1][0]]], 80, 130, 17, 0, fonts[0]);
                String description = "";
                applyTextStyle(0, fonts[0]);
                // labels[7] holds one description per five consecutive ids, e.g. ids 5 through 9
                // all read entry 1.
                drawClippedText(0, 33, 156, 254, 26, 33, labels[7][unlockState[selectionData[1][0]] / 5], 0);
                // Steps 2 per paint and wraps at pivotPoint[1] + 254; with pivotPoint[1] = 0 that
                // is every 127 paints. The overview uses the same counter, so the position carries
                // across screens.
                pivotPoint[0] += 2;
                if (pivotPoint[0] >= pivotPoint[1] + 320 - 66) {
                    pivotPoint[0] = 0;
                }
                applyTextStyle(0, fonts[0]);
                // Enabled enchants show cost and gold held; others show their condition and
                // current progress.
                if (effectData[unlockState[selectionData[1][0]]][0] == 1) {
                    graphics.drawString("\u82b1\u8d39\u91d1\u5e01:" + game.enchantCost(game.player.grade, rankColor(game.player.weapon), unlockState[selectionData[1][0]]), 33, 175, 20);
                    graphics.drawString("\u62e5\u6709\u91d1\u5e01:" + game.player.money[0], 33, 195, 20);
                } else {
                    graphics.setColor(16711680);
                    graphics.drawString("\u6761\u4ef6:" + labels[9][unlockState[selectionData[1][0]]], 33, 175, 20);
                    // Ids without a case (0, 5, 15, 25, 30 and above 39) leave description empty,
                    // so an empty line is drawn.
                    switch (unlockState[selectionData[1][0]]) {
                        case 1:
                        case 2:
                        case 3:
                            description = "\u5f53\u524d\u653b\u51fb\u529b:" + hero.stats[1];
                            break;
                        case 4:
                            description = "\u7edd\u5883\u72c2\u66b4\u6740\u654c\u6570:" + game.berserkKills[1];
                            break;
                        case 6:
                        case 7:
                        case 8:
                            description = "\u9b54\u6cd5\u6740\u654c\u6570\u91cf:" + game.magicKills[0];
                            break;
                        case 9:
                            // splitTime fills the shared timeParts buffer. Only its last two
                            // fields are shown.
                            splitTime(game.bestTimes[8], timeParts);
                            description = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 10:
                        case 11:
                        case 12:
                            description = "\u9891\u6b7b\u6740\u654c\u6570\u91cf:" + game.nearDeathKills[0];
                            break;
                        case 13:
                            splitTime(game.bestTimes[7], timeParts);
                            description = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 14:
                            description = "\u6cf0\u5766\u795e\u529b\u6210\u7ee9:" + game.titanScore[1];
                            break;
                        case 16:
                        case 17:
                        case 18:
                            description = "\u5173\u5361\u89e3\u9501\u5ea6:" + game.stageUnlockPercent() + "%";
                            break;
                        case 19:
                            // Integer math truncates, e.g. 130 ticks gives 10400 / 1000 = 10. The
                            // product overflows int above about 26.8 million ticks.
                            description = "\u6076\u9b54\u901f\u5ea6\u6210\u7ee9:" + game.demonSpeedTicks[1] * 80 / 1000 + "\u79d2";
                            break;
                        case 20:
                        case 21:
                        case 22:
                            description = "\u6fc0\u6d3b\u9644\u9b54\u6536\u96c6\u6570:" + game.activeEnchantCount();
                            break;
                        case 23:
                            splitTime(game.bestTimes[6], timeParts);
                            description = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 24:
                            description = "\u9b3c\u9b45\u8fde\u73af\u6210\u7ee9:" + game.phantomCombo[1] + "\u8fde\u51fb";
                            break;
                        case 26:
                        case 27:
                        case 28:
                            description = "\u89d2\u8272\u5f53\u524d\u7b49\u7ea7:" + hero.level[0];
                            break;
                        case 29:
                            description = "\u5b8c\u7f8e\u65e0\u7455\u6210\u7ee9:" + game.flawlessDamage[1] + "\u4f24\u5bb3";
                            break;
                        case 31:
                        case 32:
                        case 33:
                            // The leading field comes from totalPlayTime[0], not from
                            // timeParts[0].
                            splitTime(game.totalPlayTime[1], timeParts);
                            description = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(game.totalPlayTime[0]) + ":" + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 34:
                            splitTime(game.bestTimes[9], timeParts);
                            description = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 35:
                        case 36:
                        case 37:
                            description = "\u5f53\u524d\u91d1\u94b1\u6570\u91cf:" + hero.money[0];
                            break;
                        case 38:
                            description = "\u5c1a\u672a\u83b7\u5f97";
                            break;
                        case 39:
                            description = "\u65e0\u9650\u56de\u5eca\u6210\u7ee9:" + game.endlessFloor[1] + "\u5c42";
                            break;
                    }
                    graphics.drawString(description, 33, 195, 20);
                }
            }
        } else {
            // Main enchant screen
            drawFrames(images, Assets.animations[29].frames[9], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            // Same 26 px spacing as the list, offset 3 px lower: slot 0 at 187, slot 2 at 135.
            drawFrames(images, Assets.animations[29].frames[21], 13, 240 - (53 + 26 * selectionData[0][1]), Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, Assets.animations[29].frames[35 + hero.weapon], -10, 225, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            game.drawPart(actor.parts[12], 118, 25);
            drawFrames(images, Assets.animations[29].frames[31], 95, 327, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, Assets.animations[30].frames[game.weaponIconIndex[hero.weapon]], 24, 211, Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
            String weaponName = labels[1][hero.weapon] + "+" + (hero.weaponLevel + 1);
            drawOutlinedText(weaponName, 94, 33, 17, graphics, fonts[0], rankColor(hero.weapon), 0, 0);

            // Integer scaling by (growth * rate / 100) / 100 per grade above 1. Example: base 50,
            // growth * rate / 100 = 110, grade 3 gives 50 * 12100 / 10000 = 60. The inner division
            // truncates before the power is taken.
            int attackPower = game.baseAttack[hero.weaponItem] * Game.pow(game.attackGrowth[hero.weapon] * game.upgradeRates[1][hero.weaponLevel] / 100, hero.grade - 1) / Game.pow(100, hero.grade - 1);
            // A negative result is replaced from a per-category table. The category is read from
            // row hero.weapon + 1, not hero.weaponItem. Categories other than 6, 7 and 8 keep the
            // negative value.
            if (attackPower < 0) {
                if (itemData[hero.weapon + 1][11] == 8) {
                    attackPower = game.attackCategory8[hero.weapon];
                } else if (itemData[hero.weapon + 1][11] == 6) {
                    attackPower = game.attackCategory6[hero.weapon];
                } else if (itemData[hero.weapon + 1][11] == 7) {
                    attackPower = game.attackCategory7[hero.weapon];
                }
            }
            drawText("\u653b:" + attackPower, 158, 33, 20, 0, fonts[0]);
            for (int row = 0; row < 3; row++) {
                // Each slot uses two bytes of the weapon row: state at 3 + 2*row (-1 or 0 handled
                // here) and enchant id at 4 + 2*row. Slots occupy columns 3/4, 5/6 and 7/8.
                if (itemData[hero.weaponItem][3 + (row << 1)] == -1) {
                    drawFrames(images, Assets.animations[30].frames[72], 15 + row * 30, 162, Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawFrames(images, Assets.animations[30].frames[72], 195, 240 - (53 + row * 26), Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawText("\u672a\u5f00\u542f", 227, 55 + row * 26, 20, 0, fonts[0]);
                } else if (itemData[hero.weaponItem][3 + (row << 1)] == 0) {
                    drawFrames(images, Assets.animations[30].frames[72], 15 + row * 30, 162, Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawFrames(images, Assets.animations[30].frames[72], 195, 240 - (53 + row * 26), Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawText("\u65e0\u9644\u9b54", 227, 55 + row * 26, 20, 0, fonts[0]);
                } else {
                    if (row == 0) {
                        // Three frames per tier, one per slot: slot 0 tier 2 is frame 28, slot 1
                        // tier 2 is frame 29.
                        drawFrames(images, Assets.animations[29].frames[22 + Game.enchantTier(itemData[hero.weaponItem][3 + (row << 1) + 1]) * 3], 95, 327, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    } else if (row == 1) {
                        drawFrames(images, Assets.animations[29].frames[23 + Game.enchantTier(itemData[hero.weaponItem][3 + (row << 1) + 1]) * 3], 95, 327, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    } else if (row == 2) {
                        drawFrames(images, Assets.animations[29].frames[24 + Game.enchantTier(itemData[hero.weaponItem][3 + (row << 1) + 1]) * 3], 95, 327, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    }
                    drawFrames(images, Assets.animations[30].frames[game.enchantIconIndex[itemData[hero.weaponItem][3 + row * 2 + 1]]], 15 + row * 30, 162, Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawFrames(images, Assets.animations[30].frames[game.enchantIconIndex[itemData[hero.weaponItem][3 + row * 2 + 1]]], 195, 240 - (53 + row * 26), Assets.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawOutlinedText(labels[6][itemData[hero.weaponItem][3 + (row << 1) + 1]], 227, 55 + row * 26, 20, graphics, fonts[0], colorForLevel(itemData[hero.weaponItem][3 + (row << 1) + 1]), 0, 0);
                }
            }
            // A description appears only when the selected slot's state is exactly 1. Other filled
            // states show none.
            if (itemData[hero.weaponItem][3 + (selectionData[0][1] << 1)] == 1) {
                applyTextStyle(0, fonts[0]);
                // Same five-ids-per-entry grouping as in the list.
                drawClippedText(0, 33, 161, 254, 26, 33, labels[7][itemData[hero.weaponItem][3 + 2 * selectionData[0][1] + 1] / 5], 0);
                pivotPoint[0] += 2;
                if (pivotPoint[0] >= pivotPoint[1] + 320 - 66) {
                    pivotPoint[0] = 0;
                }
            }
            // -1 means nothing pending. Otherwise its frame is 45 + pending and its description
            // sits at entry 40 + pending, after the grouped entries.
            if (game.pendingEnchant != -1) {
                drawFrames(images, Assets.animations[29].frames[45 + game.pendingEnchant], 95, 327, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                drawClippedText(0, 33, 187, 254, 26, 33, labels[7][game.pendingEnchant + 40], 0);
            }
            drawText("\u63090\u952e\u6e05\u7a7a\u9644\u9b54", 160, 238, 33, 0, fonts[0]);
            drawFrames(images, Assets.animations[29].frames[17], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }

        // Popups are drawn after the list or overview so they sit on top of it.
        if (enchantType == 1 && subState == 1) {
            drawFrames(images, Assets.animations[29].frames[20], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, Assets.animations[29].frames[10], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawText("\u4f60\u53ef\u4ee5\u968f\u65f6\u53bb\u627e\u84dd", 160, 96, 17, 0, fonts[0]);
            drawText("\u6c34\u6676\u6765\u7ed9\u6b66\u5668\u9644\u9b54", 160, 126, 17, 0, fonts[0]);
        } else {
            // Type 2 draws its own closing frames and returns, so it never reaches the common
            // frame at the end.
            if (enchantType == 2) {
                drawFrames(images, Assets.animations[29].frames[20], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                if (subState == 0) {
                    drawFrames(images, Assets.animations[29].frames[11], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    drawText("\u60a8\u5bf9\u5f53\u524d\u6b66\u5668\u9644\u52a0\u4e86", 160, 95, 17, 0, fonts[0]);
                    drawText(labels[6][unlockState[selectionData[1][0]]], 160, 119, 17, 16777215, fonts[0]);
                    drawText(labels[0][unlockState[selectionData[1][0]]], 160, 143, 17, 16777215, fonts[0]);
                    drawText("\u786e\u5b9a\u82b1\u8d39" + game.enchantCost(game.player.grade, rankColor(hero.weapon), unlockState[selectionData[1][0]]) + "\uff1f", 160, 167, 17, 0, fonts[0]);
                } else if (subState == 1) {
                    drawFrames(images, Assets.animations[29].frames[10], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    drawText("\u6b66\u5668\u4f1a\u5931\u53bb\u6240\u6709", 160, 96, 17, 0, fonts[0]);
                    drawText("\u7684\u9644\u9b54\uff0c\u786e\u5b9a\u5417\uff1f", 160, 126, 17, 0, fonts[0]);
                }
                drawFrames(images, Assets.animations[29].frames[16], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                drawFrames(images, Assets.animations[29].frames[75], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                return;
            }
            // Type 0, and type 1 with any subState but 1, return here without the closing frame.
            if (enchantType != 3) {
                return;
            }
            drawFrames(images, Assets.animations[29].frames[20], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, Assets.animations[29].frames[10], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            // SubStates 1, 3 and 4 add frame 74. 0, 2 and 5 are message only. 6 shows the empty
            // panel.
            if (subState == 0) {
                drawText("\u9644\u9b54\u6210\u529f\uff01", 160, 110, 17, 0, fonts[0]);
            } else if (subState == 1) {
                drawText("\u91d1\u94b1\u4e0d\u8db3\uff01", 160, 110, 17, 0, fonts[0]);
                drawFrames(images, Assets.animations[29].frames[74], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            } else if (subState == 2) {
                drawText("\u6e05\u7a7a\u6210\u529f\uff01", 160, 110, 17, 0, fonts[0]);
            } else if (subState == 3) {
                drawText("\u6b64\u5904\u5df2\u6709\u9644\u9b54", 160, 90, 17, 0, fonts[0]);
                drawText("\u662f\u5426\u6e05\u9664\u6b66\u5668\u4e0a", 160, 110, 17, 0, fonts[0]);
                drawText("\u7684\u6b64\u9644\u9b54\uff1f", 160, 130, 17, 0, fonts[0]);
                drawFrames(images, Assets.animations[29].frames[74], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            } else if (subState == 4) {
                drawText("\u6b66\u5668\u7b49\u7ea7\u4e0d\u8db3", 160, 90, 17, 0, fonts[0]);
                // The price index comes from the weapon's rank in upgradePriceKeys and is used
                // directly, so every rank must appear in that table.
                drawText("\u662f\u5426\u82b1\u8d39" + game.upgradePrices[Util.indexOf(rankColor(hero.weapon), game.upgradePriceKeys)] + "\u91d1\u94b1", 160, 110, 17, 0, fonts[0]);
                drawText("\u63d0\u5347\u4e3a\u6ee1\u7ea7\uff1f", 160, 130, 17, 0, fonts[0]);
                drawFrames(images, Assets.animations[29].frames[74], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            } else if (subState == 5) {
                drawText("\u9644\u9b54\u672a\u5f00\u542f\uff01", 160, 110, 17, 0, fonts[0]);
            }
        }
        drawFrames(images, Assets.animations[29].frames[16], 0, 240, Assets.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
    }
}
