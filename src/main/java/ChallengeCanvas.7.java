import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws the skill slots, the tutorial overlay, event dialogs and the sound
 * prompt onto the shared static graphics.
 */
public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable {
    private GameCore game;
    public boolean ended;
    private long lastTime;
    static Graphics graphics;
    private int phase = 2;
    private int charWidth;
    private int bottomOffset;
    private Font[] fonts = FontStore.fonts;
    /**
     * Hours, minutes and seconds, in the order splitTime writes them.
     */
    private int[] timeParts = {0, 0, 0};
    private String[] skillNames = {"\u9738\u738b\u65a9", "\u97f3\u901f\u65a9", "\u77ac\u79fb\u65a9"};
    int animFrame = 0;
    int fadeAlpha = 0;
    int pointerState = 0;
    int cursorPos = 0;
    /**
     * Index 0 counts the ticks a tutorial line is held at full brightness.
     */
    int[] holdTicks = new int[2];
    int[] iconOffsets = new int[2];
    int lastSelection = -1;
    private String pendingText = "";
    /**
     * Index 0 is the scroll offset in pixels, and index 1 is the estimated text width.
     */
    private int[] pivotPoint = {0, 0};
    private int cursor = 0;

    public final void drawSkillSlots(Image[] images, byte[][] skills) {
        drawFrames(images, SpriteBank.sets[29].frames[76], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        drawFrames(images, SpriteBank.sets[29].frames[31], 0, 256, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        // The highlight appears from frame 72, and only when the selected item maps to a slot. Its
        // frame is 45 plus the slot.
        if (GameCore.slotOf(game.selected) != -1 && animFrame >= 72) {
            drawFrames(images, SpriteBank.sets[29].frames[45 + GameCore.slotOf(game.selected)], 0, 253, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        }
        // The three slots appear one after another as the animation advances
        for (int index = 0; index < 3; index++) {
            if (index == 0) {
                if (animFrame >= 12) {
                    // Skill levels sit in columns 4, 6 and 8 of the hero's row. Each level owns
                    // three consecutive frames, one per slot. For example, level 2 in slot 1 uses
                    // frame 23 + 6 = 29.
                    drawFrames(images, SpriteBank.sets[29].frames[22 + GameCore.levelOf(skills[game.hero.slot][3 + (index << 1) + 1]) * 3], 0, 256, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                }
                drawFrames(images, SpriteBank.sets[30].frames[game.levelIcons[skills[game.hero.slot][3 + index * 2 + 1]]], 100, 240 - (125 + index * 24), SpriteBank.sets[30].data, (byte)1, 0, 0, 30, 0, 0, 320, 240);
                drawOutlinedText(game.texts[1][0][6][skills[game.hero.slot][3 + (index << 1) + 1]], 140, 133 + index * 24 - 7, 20, graphics, fonts[0], colorForLevel(skills[game.hero.slot][3 + (index << 1) + 1]), 0, 0);
            } else if (index == 1) {
                if (animFrame >= 36) {
                    drawFrames(images, SpriteBank.sets[29].frames[23 + GameCore.levelOf(skills[game.hero.slot][3 + (index << 1) + 1]) * 3], 0, 256, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                }
                if (animFrame >= 24) {
                    drawFrames(images, SpriteBank.sets[30].frames[game.levelIcons[skills[game.hero.slot][3 + index * 2 + 1]]], 100, 240 - (125 + index * 24), SpriteBank.sets[30].data, (byte)1, 0, 0, 30, 0, 0, 320, 240);
                    drawOutlinedText(game.texts[1][0][6][skills[game.hero.slot][3 + (index << 1) + 1]], 140, 133 + index * 24 - 7, 20, graphics, fonts[0], colorForLevel(skills[game.hero.slot][3 + (index << 1) + 1]), 0, 0);
                }
            } else if (index == 2) {
                if (animFrame >= 60) {
                    drawFrames(images, SpriteBank.sets[29].frames[24 + GameCore.levelOf(skills[game.hero.slot][3 + (index << 1) + 1]) * 3], 0, 256, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                }
                if (animFrame >= 48) {
                    drawFrames(images, SpriteBank.sets[30].frames[game.levelIcons[skills[game.hero.slot][3 + index * 2 + 1]]], 100, 240 - (125 + index * 24), SpriteBank.sets[30].data, (byte)1, 0, 0, 30, 0, 0, 320, 240);
                    drawOutlinedText(game.texts[1][0][6][skills[game.hero.slot][3 + (index << 1) + 1]], 140, 133 + index * 24 - 7, 20, graphics, fonts[0], colorForLevel(skills[game.hero.slot][3 + (index << 1) + 1]), 0, 0);
                }
            }
        }
        if (animFrame >= 84) {
            game.drawSprite(game.hudSprite.frames[6], 0, -9);
        }
    }

    public final void drawTutorialOverlay(Image[] images, String[][][] tutorial, int offsetX, int offsetY, int level) {
        fillRectangle(0, 0, 320, 240, 0);
        if (game.objects != null && game.objects.length > 0) {
            for (int group = 0; group < game.objects.length; group++) {
                for (int member = 0; member < game.objects[group].length; member++) {
                    if (game.objects[group][member] != null && !game.objects[group][member].removed && game.objects[group][member].visible) {
                        drawActor(game.objects[group][member], game.canvasImages, 0, 0);
                    }
                }
            }
        }
        if (lastSelection >= 0) {
            Graphics gfx = graphics;
            String[][] steps = tutorial[lastSelection];
            int textX = 200;
            int textY = 20;
            int fadeStep = 10;
            String[][] lines = steps;
            Graphics graphics = gfx;
            ChallengeCanvas self = this;
            // Fade the current line in, hold it, then fade it out and move to the next one
            if (cursorPos == 0) {
                if (self.fadeAlpha <= 255) {
                    self.fadeAlpha += fadeStep * 2;
                    if (self.fadeAlpha >= 255) {
                        self.fadeAlpha = 255;
                        self.cursorPos = 1;
                    }
                }
            } else if (self.cursorPos == 1) {
                self.fadeAlpha = 255;
                self.holdTicks[0]++;
                if (self.holdTicks[0] == 5) {
                    self.cursorPos = 2;
                    self.holdTicks[0] = 0;
                }
            } else if (self.cursorPos == 2 && self.fadeAlpha >= 0) {
                self.fadeAlpha -= fadeStep;
                if (self.fadeAlpha <= 0) {
                    self.fadeAlpha = 0;
                    self.cursorPos = 0;
                    // After the last line has faded out, control passes to game.advance().
                    // pointerState is not reset here.
                    if (self.pointerState < lines.length - 1) {
                        self.pointerState++;
                    } else {
                        self.game.advance();
                    }
                }
            }
            // The fade is drawn as a grey level on the black fill from the start of the method,
            // not as real transparency.
            graphics.setColor(self.fadeAlpha, self.fadeAlpha, self.fadeAlpha);
            self.drawWrappedText(graphics, lines[self.pointerState][1], 0, textY, textX, self.bottomOffset, 280, self.fonts[0], 1);
        }
        // Only selections 1, 3, 6, 8 and 9 have icon overlays, and only while sprite set 40 is
        // loaded.
        if ((lastSelection == 1 || lastSelection == 3 || lastSelection == 6 || lastSelection == 8 || lastSelection == 9) && SpriteBank.sets[40] != null) {
            switch (lastSelection) {
                case 1:
                    drawFrames(images, SpriteBank.sets[40].frames[2], 160 + iconOffsets[0], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, SpriteBank.sets[40].frames[3], 160 + iconOffsets[1], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 3:
                    drawFrames(images, SpriteBank.sets[40].frames[1], 160, 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 6:
                    drawFrames(images, SpriteBank.sets[40].frames[6], 160 + iconOffsets[0], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, SpriteBank.sets[40].frames[3], 160 + iconOffsets[1], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 8:
                    drawFrames(images, SpriteBank.sets[40].frames[2], 160 + iconOffsets[0], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, SpriteBank.sets[40].frames[3], 160 + iconOffsets[1], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 9:
                    drawFrames(images, SpriteBank.sets[40].frames[5], 160 + iconOffsets[0], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, SpriteBank.sets[40].frames[4], 160 + iconOffsets[1], 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                default: break;
            }
            // Black bars cover the screen edges so the sliding icons are hidden outside the
            // central area.
            graphics.setColor(0);
            graphics.fillRect(0, 34, 39, 130);
            graphics.fillRect(280, 35, 50, 130);
            // Frame 0 is drawn last so it sits on top of the icons and the bars.
            drawFrames(images, SpriteBank.sets[40].frames[0], 160, 120, SpriteBank.sets[40].data, (byte)1, 0, 0, 40, 0, 0, 320, 240);
        }
        drawText("\u8df3\u8fc7", 320, 240, 40, 4144959, fonts[0]);
    }

    public final void drawEventDialog(Actor sprite, Actor panel, short ready, short skipped, int eventId, short[][] events, String[][][][] strings, Image[] images) {
        // An eventId of zero or below draws nothing. Column 1 of events selects the dialog type,
        // and column 2 indexes its text table.
        if (eventId > 0) {
            drawText(pendingText, -20, -30, 24, 16711680, fonts[0]);
            if (events[eventId][1] == 0) {
                if (game.showHidden) {
                    // hiddenNames is indexed from eventId 18 upward, so type-0 events shown with
                    // showHidden need eventId of at least 18.
                    drawOutlinedText(game.hiddenNames[eventId - 18], game.hero.x - game.offsets[0] - game.stats[19], -game.hero.y + 230 + game.offsets[1] + game.stats[20], 17, graphics, fonts[0], 16767232, 0, 0);
                }
                game.drawSprite(sprite.frames[5], game.hero.x, game.hero.y + 80);
                return;
            }
            if (events[eventId][1] == 8) {
                String text = strings[0][0][events[eventId][2]][game.stats[43]];
                if (ready > 0) {
                    // Entries 53 to 79 are shown with the extra hidden-effect text. extraNames and
                    // texts column 2 are indexed from 0 by subtracting 53, and texts column 7 is
                    // offset by a further 40, giving 40 to 66.
                    if (events[eventId][2] < 53 || events[eventId][2] > 79) {
                        drawFrames(images, SpriteBank.sets[29].frames[76], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                        if (skipped == 0) {
                            game.drawSprite(panel.frames[6], 0, -9);
                        }
                        applyTextStyle(0, fonts[0]);
                        drawWrappedText(graphics, text, 0, 5, 127, 21, 315, fonts[0], 0);
                        return;
                    }
                    drawFrames(images, SpriteBank.sets[29].frames[76], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    if (skipped == 0) {
                        game.drawSprite(panel.frames[6], 0, -9);
                    }
                    applyTextStyle(0, fonts[0]);
                    drawWrappedText(graphics, new StringBuffer().append("\u6fc0\u6d3b\u4e86\u9690\u85cf\u6548\u679c\uff1a#n").append(text).append(game.extraNames[events[eventId][2] - 53]).append(game.texts[1][0][2][events[eventId][2] - 53]).toString(), 0, 5, 127, 21, 315, fonts[0], 0);
                    drawClippedText(0, 5, 169, 310, 21, 5, game.texts[1][0][7][events[eventId][2] - 53 + 40], 0);
                    // Scroll the description and wrap around once it has passed the screen
                    pivotPoint[1] = game.texts[1][0][7][events[eventId][2] - 53 + 40].length() * charWidth;
                    pivotPoint[0] += 2;
                    if (pivotPoint[0] >= pivotPoint[1] + 320 - 10) {
                        pivotPoint[0] = 0;
                        return;
                    }
                }
            } else if (events[eventId][1] == 9) {
                // Type-9 dialogs are drawn only while state[0] is 7.
                if (game.state[0] == 7) {
                    drawFrames(images, SpriteBank.sets[29].frames[20], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    // Events 201 and 202 take the prompt whose text depends on stage and choice.
                    // 235 is the practice-zone prompt, and 189 to 198 are weapon rewards.
                    if (eventId != 201 && eventId != 202) {
                        if (eventId == 235) {
                            drawFrames(images, SpriteBank.sets[29].frames[20], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                            drawFrames(images, SpriteBank.sets[29].frames[12], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                            // A -1 in stats[122] shows the built-in introduction. Any other value
                            // selects a row of dialogs.
                            if (game.stats[122] == -1) {
                                drawText("\u7ec3\u7ea7\u533a\u62e5\u67093\u500d\u7ecf\u9a8c\uff01", 160, 55, 17, 0, fonts[0]);
                                drawText("\u6bcf\u6b21\u8fdb\u5165\u53ef\u4ee5\u62e5\u6709", 160, 79, 17, 0, fonts[0]);
                                drawText("3\u5206\u949f\u7684\u7ec3\u7ea7\u65f6\u95f4", 160, 103, 17, 0, fonts[0]);
                                drawText(new StringBuffer().append("\u9700\u8981\u82b1\u8d39\uff1a").append(game.hero.costs[1]).toString(), 160, 127, 17, 0, fonts[0]);
                                drawText("\u662f\u5426\u9a6c\u4e0a\u8fdb\u5165\uff1f", 160, 151, 17, 0, fonts[0]);
                            } else {
                                for (int line = 0; line < game.dialogs[game.stats[122]].length; line++) {
                                    drawText(game.dialogs[game.stats[122]][line], 160, 55 + line * 24, 17, 0, fonts[0]);
                                }
                            }
                        } else if (eventId >= 189 && eventId <= 198) {
                            drawFrames(images, SpriteBank.sets[29].frames[12], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                            // Maps events 189 to 198 onto weapon indices 0 to 9.
                            int weapon = eventId - 189;
                            drawText("\u83b7\u5f97\u65b0\u6b66\u5668:", 80, 55, 20, 0, fonts[0]);
                            drawOutlinedText(strings[1][0][1][weapon], 160, 79, 17, graphics, fonts[0], rankColor(weapon), 0, 0);
                            // Quality is stored zero-based and shown plus one. Crit is a
                            // percentage scaled by the quality rate, for example 30 × 150 / 100 =
                            // 45%.
                            drawWrappedText(graphics, new StringBuffer().append("\u54c1\u8d28+").append(game.equipment[game.stats[12]][11] + 1).append(",").append("\u66b4\u51fb").append(game.levelBonus[weapon][1] * game.rates[0][game.equipment[game.stats[12]][11]] / 100).append("%").toString(), 0, 80, 103, 24, 160, fonts[0], 0);
                            // A -1 in column 9 means the weapon has no weapon skill. A -1 in
                            // column 12 means it has no plus value. Otherwise column 9 indexes
                            // skillNames and must be 0 to 2.
                            if (game.equipment[game.stats[12]][9] == -1) {
                                if (game.equipment[game.stats[12]][12] == -1) {
                                    drawText(new StringBuffer().append(strings[1][0][13][weapon]).append(",\u65e0\u6b66\u5668\u6280").toString(), 80, 127, 20, 0, fonts[0]);
                                } else {
                                    drawText(new StringBuffer().append(strings[1][0][13][weapon]).append("+").append(game.equipment[game.stats[12]][12]).append(",\u65e0\u6b66\u5668\u6280").toString(), 80, 127, 20, 0, fonts[0]);
                                }
                            } else if (game.equipment[game.stats[12]][12] == -1) {
                                drawText(new StringBuffer().append(strings[1][0][13][weapon]).append(",").append(skillNames[game.equipment[game.stats[12]][9]]).append("+").append(game.equipment[game.stats[12]][10]).toString(), 80, 127, 20, 0, fonts[0]);
                            } else {
                                drawText(new StringBuffer().append(strings[1][0][13][weapon]).append("+").append(game.equipment[game.stats[12]][12]).append(",").append(skillNames[game.equipment[game.stats[12]][9]]).append("+").append(game.equipment[game.stats[12]][10]).toString(), 80, 127, 20, 0, fonts[0]);
                            }
                            if (game.equipment[game.stats[12]][11] == 8) {
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.maxAtkA[weapon]).toString(), 80, 151, 20, 0, fonts[0]);
                            } else if (game.equipment[game.stats[12]][11] == 7) {
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.maxAtkB[weapon]).toString(), 80, 151, 20, 0, fonts[0]);
                            } else if (game.equipment[game.stats[12]][11] == 6) {
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.maxAtkC[weapon]).toString(), 80, 151, 20, 0, fonts[0]);
                            } else {
                                // Qualities 8, 7 and 6 read precomputed tables. Other qualities
                                // scale baseAtk by powerOf of the bonus percentage over
                                // powerOf(100, 3). Both calls use the same exponent, so a bonus
                                // percentage of 100 leaves baseAtk unchanged.
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.baseAtk[game.stats[12]] * GameCore.powerOf(game.atkBonus[weapon] * game.rates[1][game.equipment[game.stats[12]][11]] / 100, 3) / GameCore.powerOf(100, 3)).toString(), 80, 151, 20, 0, fonts[0]);
                            }
                            drawText("\u662f\u5426\u9a6c\u4e0a\u88c5\u5907\uff1f", 160, 175, 17, 0, fonts[0]);
                        }
                    } else {
                        drawFrames(images, SpriteBank.sets[29].frames[20], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                        drawFrames(images, SpriteBank.sets[29].frames[10], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                        if (game.stage == 2) {
                            drawText("\u8fdb\u5165\u626d\u66f2\u7a7a\u95f4\u5417\uff1f", 160, 107, 17, 0, fonts[0]);
                        } else if (game.stage == 29 && game.choice == 0) {
                            drawText("\u8fdb\u5165\u626d\u66f2\u7a7a\u95f4\u5417?", 160, 87, 17, 0, fonts[0]);
                            drawText("\u6b64\u64cd\u4f5c\u5c06\u4e2d\u65ad\u6311\u6218", 160, 112, 17, 0, fonts[0]);
                            drawText("\u4e0d\u4fdd\u5b58\u8bb0\u5f55!", 160, 137, 17, 0, fonts[0]);
                        } else if (game.stage == 29 && game.choice == 2) {
                            drawText("\u662f\u5426\u7ee7\u7eed\u6311\u6218\uff1f", 160, 107, 17, 0, fonts[0]);
                        } else {
                            for (int line = 0; line < strings[0][1][events[eventId][2]].length; line++) {
                                drawText(strings[0][1][events[eventId][2]][line], 160, 86 + line * 26 + 5, 17, 0, fonts[0]);
                            }
                        }
                    }
                    drawFrames(images, SpriteBank.sets[29].frames[16], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    drawFrames(images, SpriteBank.sets[29].frames[74], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    return;
                }
            } else if (events[eventId][1] > 0 && events[eventId][1] <= 6 || events[eventId][1] == 16 || events[eventId][1] == 15) {
                int tableIndex = 0;
                // Type 16 keeps tableIndex 0 because no case sets it.
                switch (events[eventId][1]) {
                    case 1: tableIndex = 2; break;
                    case 2: tableIndex = 5; break;
                    case 3: tableIndex = 6; break;
                    case 4: tableIndex = 7; break;
                    case 5: tableIndex = 8; break;
                    case 6: tableIndex = 9; break;
                    case 15: tableIndex = 3; break;
                    default: break;
                }
                // Before the dialog is ready, only panel frame 9 is drawn.
                if (ready == 0) {
                    game.drawSprite(panel.frames[9], 0, 0);
                    return;
                }
                drawFrames(images, SpriteBank.sets[29].frames[76], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                if (skipped == 0) {
                    game.drawSprite(panel.frames[6], 0, -9);
                }
                applyTextStyle(0, fonts[0]);
                if (events[eventId][1] == 16 && eventId == 14) {
                    drawWrappedText(graphics, game.enchantNames[game.enchantIndex[10]][0], 0, 5, 127, 21, 315, fonts[0], 0);
                    return;
                }
                short iconIndex;
                // The first string of the entry holds the icon frame as a number, and a negative
                // value means no icon. Text that is not a number makes parseShort throw
                // NumberFormatException.
                if ((iconIndex = Short.parseShort(strings[tableIndex][events[eventId][2]][game.stats[43]][0])) >= 0) {
                    drawFrames(images, SpriteBank.sets[33].frames[iconIndex], 0, 240, SpriteBank.sets[33].data, (byte)1, 0, 0, 33, 0, 0, 320, 240);
                }
                String[][] lines = strings[tableIndex][events[eventId][2]];
                // These locals repeat the literal arguments passed on the next line.
                Font font = fonts[0];
                int lineSpacing = 20;
                int maxWidth = 315;
                int lineHeight = 21;
                int boxWidth = 127;
                int boxY = 5;
                int boxX = 0;
                drawWrappedText(graphics, lines[game.stats[43]][1], 0, 5, 127, 21, 315, font, 0);
            }
        }
    }

    public final void drawSoundPrompt(Image[] images) {
        drawFrames(images, SpriteBank.sets[29].frames[0], 0, 240, SpriteBank.sets[29].data, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        drawText("\u662f\u5426\u5f00\u542f\u58f0\u97f3?", 160, 110, 17, 0, fonts[0]);
        drawText("\u662f", 5, 240 - bottomOffset, 20, 0, fonts[0]);
        // "否" is right-aligned by subtracting one character width, which assumes a
        // single-character label.
        drawText("\u5426", 320 - charWidth - 5, 240 - bottomOffset, 20, 0, fonts[0]);
        drawText("\u5173\u95ed\u58f0\u97f3\u8fd0\u884c\u4f1a\u66f4\u6d41\u7545", 160, 265, 17, 0, fonts[0]);
        drawRectangle(40, 60, 240, 120, 0);
    }

    // Covers the whole screen with the colour; below full opacity it is blended through DirectGraphics
    public static void fillScreenFade(int alpha, int color, int x, int y, int width, int height, Graphics target) {
        Graphics gfx = graphics;
        int[][] is = {{
            0, 320, 320, 0
        }, {
            0, 0, 240, 240
        }};
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(gfx);
        // The clip is reset so the fade always spans the full 320x240 screen. The clip is left in
        // this state when the method returns.
        gfx.setClip(0, 0, 320, 240);
        if (alpha < 255) {
            // Alpha is shifted into the top byte of an ARGB value, so color must fit in the low 24
            // bits or it spills into the alpha. For example, alpha 128 with color 0 gives
            // 0x80000000.
            directGraphics.fillPolygon(is[0], 0, is[1], 0, 4, (alpha << 24) + color);
            return;
        }
        // At alpha 255 or more, a plain opaque fill replaces the blended polygon.
        gfx.setColor(color);
        gfx.fillRect(0, 0, 320, 240);
    }

    // Splits a count of 80 ms steps into hours, minutes and seconds
    private void splitTime(int ms, int[] parts) {
        // The argument counts 80 ms steps, not milliseconds. For example, 45000 steps × 80 =
        // 3,600,000 ms, which is 3600 s and splits into 1 h, 0 min, 0 s. Inputs above 26,843,545
        // make ms * 80 wrap past the int range.
        int seconds = ms * 80 / 1000;
        // parts needs at least three slots, which receive hours, minutes and seconds. Hours are
        // not capped at 24.
        parts[0] = seconds / 3600;
        parts[1] = (seconds - parts[0] * 3600) / 60;
        parts[2] = seconds - parts[0] * 3600 - parts[1] * 60;
    }

    private static String twoDigits(int value) {
        // Values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
        return new StringBuffer().append(value < 10 ? "0" : "").append(value).toString();
    }


}
