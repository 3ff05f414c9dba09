import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen 320x240 canvas that draws the challenge result, info and prompt screens. Text
 * anchors used here are 17 (TOP|HCENTER), 20 (TOP|LEFT) and 40 (BOTTOM|RIGHT).
 */
public final class ChallengeCanvas extends FullCanvas
    implements InfoListener, Runnable
{

    private GameCore game;
    public boolean ended;
    private long lastTime;
    /**
     * Static and shared by every draw method, so it must be assigned before any of them runs or
     * each one fails on the first call.
     */
    static Graphics graphics;
    private int bounds[] = new int[4];
    private int frameStep = 2;
    private int charWidth;
    private int bottomOffset;
    /**
     * Holds a reference to Fonts.list itself, so changes to that array show up here too.
     */
    private Font fonts[] = Fonts.list;
    /**
     * Reused buffer that splitTime fills on every call, so drawRecordTime allocates no array per
     * frame.
     */
    private int timeParts[] = {0, 0, 0};
    private String failMessage[] = {"\u6311\u6218\u5931\u8d25\uff0c", "\u8fd4\u56de\u626d\u66f2\u7a7a\u95f4"};
    // vertical offset of the picture drawn by drawReturnButton
    int keyCode = -10;
    private int tickCount = 0;

    public final void drawEnchantUpgrade(Image images[], Actor actor, int oldLevel, ImageBank gb)
    {
        // Frame 12 of bank 29 is the panel background, clipped to the whole 320x240 screen.
        drawFrames(images, ImageBank.banks[29].frames[12], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        game.drawImage(actor.images[4], 0, 0);
        drawOutlinedText("\u6b66\u5668\u7b49\u7ea7\u63d0\u5347\uFF01", 160, 60, 17, graphics, fonts[0], 0xffffff, 0, 0);
        // attack before and after the upgrade
        String s = (new StringBuffer()).append("\u7B49\u7EA7:").append(oldLevel).append("-->#2").append(gb.level).append(gb.level < 4 ? "" : "#1(\u6EE1\u7EA7)").append("#n#0\u653B\u51FB:").append(game.baseAttack[gb.kind] * GameCore.pow(game.growthPercent[gb.growthKind] * game.modifierPercent[1][gb.modifierKind] / 100, oldLevel - 1) / GameCore.pow(100, oldLevel - 1)).append("-->#2").append(game.baseAttack[gb.kind] * GameCore.pow(game.growthPercent[gb.growthKind] * game.modifierPercent[1][gb.modifierKind] / 100, gb.level - 1) / GameCore.pow(100, gb.level - 1)).toString();
        drawWrappedText(graphics, s, 0, 90, 84, 24, 340, fonts[0], 0);
        drawWrappedText(graphics, "\u606D\u559C\uFF01\u60A8\u83B7\u5F97\u4E00\u6B21\u6B66\u5668\u9644\u9B54\u673A\u4F1A\uFF01\u53EA\u6709\u6B66\u5668\u5347\u7EA7\u624D\u53EF\u9644\u9B54\u3002", 0, 80, 132, 24, 165, fonts[0], 0);
    }

    public final void drawChallengeResult(Image images[])
    {
        // The counter stops at 71, so every reveal threshold stays met and the value stops
        // growing. The title appears at 10, the shared line at 20, the current score at 30, the
        // best score at 40, the record line at 50 and the reward lines at 60 and 70.
        if(game.resultTicks[0] <= 70)
        {
            game.resultTicks[0]++;
        }
        drawFrames(images, ImageBank.banks[29].frames[0], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        graphics.setClip(0, 0, 320, 240);
        graphics.setFont(fonts[0]);
        graphics.setColor(0);
        // Only stages 13, 16, 20, 23, 26 and 29 have their own result text. Any other stage shows
        // just the frames and the shared line.
        if(game.currentStage == 13)
        {
            if(game.resultTicks[0] >= 10)
            {
                drawOutlinedText("\u6311\u6218\uFF1A\u6076\u9b54\u901f\u5ea6", 160, 40, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 30)
            {
                // Ticks are converted to seconds as ticks * 80 / 1000, so 1250 ticks shows as 100.
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append((game.speedScores[0] * 80) / 1000).append("\u79D2").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                // On this stage a lower value is better, so the best score is the minimum of this
                // run [0] and the stored value [1].
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(((game.speedScores[0] >= game.speedScores[1] ? game.speedScores[1] : game.speedScores[0]) * 80) / 1000).append("\u79D2").toString(), 160, 112, 17);
            }
            // The record line needs a strict improvement, so a tie never shows it.
            if(game.speedScores[0] < game.speedScores[1] && game.resultTicks[0] >= 50)
            {
                drawOutlinedText("\u7A81\u7834\u8BB0\u5F55", 160, 136, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 60)
            {
                graphics.drawString("\u6210\u7EE9\u8FBE\u5230100\u79D2\u53EF\u83B7\uFF1A", 160, 160, 17);
            }
            if(game.resultTicks[0] >= 70)
            {
                graphics.drawString("\u795E\u7EA7\u51B7\u8840\u9644\u9B54", 160, 184, 17);
            }
        } else
        if(game.currentStage == 16)
        {
            if(game.resultTicks[0] >= 10)
            {
                drawOutlinedText("\u6311\u6218\uFF1A\u7edd\u5883\u72c2\u66b4", 160, 40, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 30)
            {
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append(game.killScores[0]).append("\u6740").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                // Here a higher value is better, so the best score is the maximum. The combo and
                // floor stages follow the same rule, while the hit and damage stages use the
                // minimum.
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(game.killScores[0] <= game.killScores[1] ? game.killScores[1] : game.killScores[0]).append("\u6740").toString(), 160, 112, 17);
            }
            if(game.killScores[0] > game.killScores[1] && game.resultTicks[0] >= 50)
            {
                drawOutlinedText("\u7A81\u7834\u8BB0\u5F55", 160, 136, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 60)
            {
                graphics.drawString("\u6210\u7EE9\u8FBE\u52301000\u6740\uFF1A", 160, 160, 17);
            }
            if(game.resultTicks[0] >= 70)
            {
                graphics.drawString("\u795E\u7EA7\u72C2\u66B4\u9644\u9B54", 160, 184, 17);
            }
        } else
        if(game.currentStage == 20)
        {
            if(game.resultTicks[0] >= 10)
            {
                drawOutlinedText("\u6311\u6218\uFF1A\u9b3c\u9b45\u8fde\u73af", 160, 40, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 30)
            {
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append(game.comboScores[0]).append("\u8FDE").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(game.comboScores[0] <= game.comboScores[1] ? game.comboScores[1] : game.comboScores[0]).append("\u8FDE").toString(), 160, 112, 17);
            }
            if(game.comboScores[0] > game.comboScores[1] && game.resultTicks[0] >= 50)
            {
                drawOutlinedText("\u7A81\u7834\u8BB0\u5F55", 160, 136, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 60)
            {
                graphics.drawString("\u6210\u7EE9\u8FBE\u52301000\u8FDE\uFF1A", 160, 160, 17);
            }
            if(game.resultTicks[0] >= 70)
            {
                graphics.drawString("\u795E\u7EA7\u8FDE\u73AF\u9644\u9B54", 160, 184, 17);
            }
        } else
        if(game.currentStage == 23)
        {
            if(game.resultTicks[0] >= 10)
            {
                drawOutlinedText("\u6311\u6218\uFF1a\u6cf0\u5766\u795e\u529b", 160, 40, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 30)
            {
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append(game.hitScores[0]).append("\u51FB").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(game.hitScores[0] >= game.hitScores[1] ? game.hitScores[1] : game.hitScores[0]).append("\u51FB").toString(), 160, 112, 17);
            }
            if(game.hitScores[0] < game.hitScores[1] && game.resultTicks[0] >= 50)
            {
                drawOutlinedText("\u7A81\u7834\u8BB0\u5F55", 160, 136, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 60)
            {
                graphics.drawString("\u6210\u7EE9\u8FBE\u523010\u51FB\u4EE5\u5185\uFF1A", 160, 160, 17);
            }
            if(game.resultTicks[0] >= 70)
            {
                graphics.drawString("\u795E\u7EA7\u6124\u6012\u9644\u9B54", 160, 184, 17);
            }
        } else
        if(game.currentStage == 26)
        {
            if(game.resultTicks[0] >= 10)
            {
                drawOutlinedText("\u6311\u6218\uff1a\u5b8c\u7f8e\u65e0\u7455", 160, 40, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 30)
            {
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append(game.damageScores[0]).append("\u4F24").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(game.damageScores[0] >= game.damageScores[1] ? game.damageScores[1] : game.damageScores[0]).append("\u4F24").toString(), 160, 112, 17);
            }
            if(game.damageScores[0] < game.damageScores[1] && game.resultTicks[0] >= 50)
            {
                drawOutlinedText("\u7A81\u7834\u8BB0\u5F55", 160, 136, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 60)
            {
                graphics.drawString("\u6210\u7EE9\u8FBE\u5230500\u4F24\uFF1A", 160, 160, 17);
            }
            if(game.resultTicks[0] >= 70)
            {
                graphics.drawString("\u795E\u7EA7\u593a\u9B42\u9644\u9B54", 160, 184, 17);
            }
        } else
        if(game.currentStage == 29)
        {
            if(game.resultTicks[0] >= 10)
            {
                drawOutlinedText("\u6311\u6218\uff1a\u65e0\u9650\u56de\u5eca", 160, 40, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 30)
            {
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append(game.floorScores[0]).append("\u5C42").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(game.floorScores[0] <= game.floorScores[1] ? game.floorScores[1] : game.floorScores[0]).append("\u5C42").toString(), 160, 112, 17);
            }
            if(game.floorScores[0] > game.floorScores[1] && game.resultTicks[0] >= 50)
            {
                drawOutlinedText("\u7A81\u7834\u8BB0\u5F55", 160, 136, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 60)
            {
                graphics.drawString("\u6210\u7EE9\u8FBE\u5230100\u5C42\uFF1A", 160, 160, 17);
            }
            if(game.resultTicks[0] >= 70)
            {
                graphics.drawString("\u795E\u7EA7\u5E78\u8FD0\u9644\u9B54", 160, 184, 17);
            }
        }
        // Drawn after the stage block but placed at y 64, between the title and the current score.
        if(game.resultTicks[0] >= 20)
        {
            graphics.drawString("\u6311\u6218\u6210\u529F", 160, 64, 17);
        }
        // Frame 16 is drawn last so it sits on top of all the text.
        drawFrames(images, ImageBank.banks[29].frames[16], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
    }

    public final void drawStageClearInfo(Image images[], Actor actor)
    {
        drawFrames(images, ImageBank.banks[29].frames[12], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        game.drawImage(actor.images[4], 0, 0);
        // One sentence split over four rows at a 24-pixel pitch. The level shown comes from
        // challengeState.levels[0].
        String lines[] = {
            "\u6311\u6218\u5173\u4E2D\uFF0C\u4EBA\u7269", (new StringBuffer()).append("\u7B49\u7EA7\u4F1A\u53D8\u6210").append(game.challengeState.levels[0]).toString(), "\u7EA7\uFF0C\u79BB\u5F00\u6311\u6218\u5173", "\u540E\u4F1A\u81EA\u52A8\u8FD8\u539F\u3002"
        };
        applyTextStyle(0, fonts[0]);
        for(int i = 0; i < lines.length; i++)
        {
            graphics.drawString(lines[i], 160, 90 + i * 24, 17);
        }

    }

    public final void drawMonsterInfo(Image images[], Actor actor, short roomId, int itemIndex)
    {
        drawFrames(images, ImageBank.banks[29].frames[12], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        game.drawImage(actor.images[4], 0, 0);
        // Indexed by roomId - 14, so only room ids 14 to 27 are in range. Entries with content
        // hold a name line, a level line and an attack line.
        String rooms[][] = {
            new String[0], {
                "\u5934\u76ee\u623F\u95F4:\u51B0\u7532\u6218\u58EB", "\u63A8\u8350\u7B49\u7EA7:7", "\u57FA\u7840\u653B\u51FB:90"
            }, {
                "\u5934\u76ee\u623F\u95F4:\u4E09\u5934\u72AC", "\u63A8\u8350\u7B49\u7EA7:10", "\u57FA\u7840\u653B\u51FB:180"
            }, new String[0], {
                "\u5934\u76ee\u623F\u95F4:\u9B45\u9B54", "\u63A8\u8350\u7B49\u7EA7:15", "\u57FA\u7840\u653B\u51FB:250"
            }, new String[0], new String[0], {
                "\u5934\u76ee\u623F\u95F4:\u6B7B\u795E", "\u63A8\u8350\u7B49\u7EA7:35", "\u57FA\u7840\u653B\u51FB:340"
            }, {
                "\u5934\u76ee\u623F\u95F4:\u6076\u9B54\u57CE\u4E3B", "\u63A8\u8350\u7B49\u7EA7:45", "\u57FA\u7840\u653B\u51FB:400"
            }, new String[0], {
                "\u5934\u76ee\u623F\u95F4:\u5730\u72F1\u5B88\u536B", "\u63A8\u8350\u7B49\u7EA7:63", "\u57FA\u7840\u653B\u51FB:450"
            }, {
                "\u5934\u76ee\u623F\u95F4:\u6B32\u671B\u6076\u9B54", "\u63A8\u8350\u7B49\u7EA7:72", "\u57FA\u7840\u653B\u51FB:550"
            }, {
                "\u5934\u76ee\u623F\u95F4:\u6050\u6016\u6B7B\u795E", "\u63A8\u8350\u7B49\u7EA7:100", "\u57FA\u7840\u653B\u51FB:500"
            }, {
                "\u5934\u76ee\u623F\u95F4:\u827E\u7C73\u5229\u4E9A", "\u63A8\u8350\u7B49\u7EA7:150", "\u57FA\u7840\u653B\u51FB:250"
            }
        };
        drawOutlinedText(rooms[roomId - 14][0], 160, 70, 17, graphics, fonts[0], 0xffffff, 0, 0);
        applyTextStyle(0, fonts[0]);
        graphics.drawString(rooms[roomId - 14][1], 160, 94, 17);
        // Room 14 stops after the level line and never reads the drop line or the attack line.
        if(roomId != 14)
        {
            graphics.drawString("\u5934\u76EE\u6389\u843D:", 160, 118, 17);
            // itemIndex picks both the item name and its rank colour.
            drawOutlinedText(game.itemNames[1][0][1][itemIndex], 160, 142, 17, graphics, fonts[0], rankColor(itemIndex), 0, 0);
            drawText(rooms[roomId - 14][2], 160, 166, 17, 0xff0000, fonts[0]);
        }
    }

    public final void drawRecordTime(Image images[], int time, short mode)
    {
        drawFrames(images, ImageBank.banks[29].frames[76], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        splitTime(time, timeParts);
        // A mode other than 0 or 1 draws only the background frame.
        if(mode == 0)
        {
            drawText("\u51FB\u6740\u65F6\u95F4:", 160, 140, 17, 0, fonts[0]);
            drawText((new StringBuffer()).append(timeParts[0]).append("\u65F6").append(timeParts[1]).append("\u5206").append(timeParts[2]).append("\u79D2").toString(), 160, 164, 17, 0, fonts[0]);
        } else
        if(mode == 1)
        {
            drawText("\u8BB0\u5F55\u66F4\u65B0!", 160, 140, 17, 0, fonts[0]);
            drawText((new StringBuffer()).append(timeParts[0]).append("\u65F6").append(timeParts[1]).append("\u5206").append(timeParts[2]).append("\u79D2").toString(), 160, 164, 17, 0, fonts[0]);
        }
    }

    public final void drawSkipButton()
    {
        // Anchored at the bottom-right corner of the screen.
        drawText("\u8df3\u8fc7", 320, 240, 40, 0x3f3f3f, fonts[0]);
    }

    private void drawClearConfirm()
    {
        fillRectangle(0, 164, 320, 76, 0);
        drawRectangle(0, 164, 319, 75, 0xffffff);
        String lines[] = {
            "\u65B0\u6E38\u620F\u4F1A\u6E05\u9664\u65E7\u5B58\u6863", "\u662F\u5426\u786E\u5B9A?"
        };
        for(int i = 0; i < lines.length; i++)
        {
            drawText(lines[i], 160, 174 + i * 22, 17, 0xffffff, fonts[0]);
        }

        // Left and right soft-key labels. The right label's x uses charWidth, and both labels use
        // bottomOffset. Both are 0 until assigned, which puts the labels on the bottom edge.
        drawText("\u662F", 5, 240 - bottomOffset, 20, 0xffffff, fonts[0]);
        drawText("\u5426", (320 - charWidth) - 5, 240 - bottomOffset, 20, 0xffffff, fonts[0]);
    }

    public final void drawMessagePanel(Image images[], byte messageId)
    {
        fillRectangle(0, 0, 320, 240, 0);
        drawFrames(images, ImageBank.banks[29].frames[10], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        // flags[123] picks the body. A value of 1 shows the fixed two-line failMessage, 2 shows
        // messages[messageId], and any other value shows frames only.
        if(game.flags[123] == 1)
        {
            for(int i = 0; i < failMessage.length; i++)
            {
                drawText(failMessage[i], 160, 92 + i * 24, 17, 0, fonts[0]);
            }

        } else
        if(game.flags[123] == 2)
        {
            for(int j = 0; j < messages[messageId].length; j++)
            {
                drawText(messages[messageId][j], 160, 92 + j * 24, 17, 0, fonts[0]);
            }

            // Runs on every repaint while the flag is 2, not only once per message.
            game.onMessageShown();
        }
        drawFrames(images, ImageBank.banks[29].frames[16], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        if(game.flags[123] == 2)
        {
            // The extra frame 74 is drawn only for the value 2, on top of frame 16.
            drawFrames(images, ImageBank.banks[29].frames[74], 0, 240, ImageBank.banks[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        }
    }

    public final void drawReturnButton(Image images[])
    {
        fillRectangle(0, 0, 320, 240, 0);
        graphics.drawImage(images[game.imageIds[57][0]], 0, keyCode, 20);
        drawText("\u8fd4\u56de", 320, 240, 40, 0xffffff, fonts[0]);
        // A negative offset covers the top 60 rows and everything from y 160 down. Only the band
        // from 60 to 160 stays visible, and the part of the last fill below 240 falls off screen.
        if(keyCode < 0)
        {
            fillRectangle(0, 0, 320, 60, 0);
            fillRectangle(0, 160, 320, 100, 0);
        }
    }

}
