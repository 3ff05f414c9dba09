/*
 * Draws the game's screens onto a 320 by 240 full-screen canvas: the HUD, menus, shops, enchant
 * pages, mini-map, tutorial, dialogs and title. It also runs the frame loop, which calls
 * GameCore.update, then repaint and serviceRepaints, then sleeps off the rest of
 * game.frameInterval. paint stores the Graphics in the static field graphics and hands control to
 * game.render, which calls back into the public draw methods here. Those methods draw through
 * drawFrames, which resolves sprite frames in ImageBank.animations to image regions, and through
 * text helpers that reset clip, colour and font on that shared context. Scroll and blink counters
 * such as horizontalScroll, verticalScroll, markerSize and animCounter persist between paints, so
 * on-screen motion depends on how often each page is drawn. Key events go to the game, and
 * MBoxClient results arrive through notify.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs its own loop thread, started in the constructor, and receives MBoxClient results through
 * notify as an InfoListener. Most drawing goes through the static graphics field assigned in
 * paint, so the draw methods rely on a paint having happened first.
 */
public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable {

    /**
     * Built in the constructor with this canvas, so the game can call back into the public draw
     * methods. run, paint, the key handlers and the show and hide callbacks all forward to it.
     */
    private GameCore game;

    public GameMIDlet midlet;

    /**
     * stop sets it together with quit. While it is true and quit is still false, the outer loop in
     * run keeps testing the flags without updating or repainting.
     */
    public boolean ended; //为true时游戏循环不再更新

    /**
     * Wall-clock times in milliseconds, taken before update and after serviceRepaints. Their
     * difference is subtracted from game.frameInterval to size the sleep.
     */
    private long frameStart, lastTime;

    /**
     * Assigned in paint and read by most of the static helpers, so those helpers draw onto
     * whichever Graphics the last paint received.
     */
    static Graphics graphics; //图形上下文

    /**
     * Replaced as a whole by setFadeState. drawFlashScreen reads slot 0 and draws the flash only
     * while it is below 20.
     */
    private int[] fadeState = new int[4]; //渐入渐出效果数组

    /**
     * Side of the blinking player marker on the mini-map. drawDungeonMap steps it through 2, 4, 6,
     * 8 and 10, then back to 2.
     */
    private int markerSize = 2;

    /**
     * Width of one character and line height of fonts[0], read at the end of the constructor.
     * Soft-key labels, scroll extents and caption widths are laid out from them.
     */
    private int charWidth, fontHeight;

    /**
     * Cycles 0 to 3 inside drawHelp.
     */
    private int frame = 0;

    /**
     * Same array object as FontBank.fonts. fonts[0] is the face this class's text helpers use.
     */
    private Font[] fonts = FontBank.fonts; //字体数组

    private boolean quit = false;

    /**
     * Flips between 0 and 1 on each HUD paint while HP is low. The white overlay is drawn on the 0
     * value.
     */
    private int blinkCounter = 0; //生命显示条闪烁计数器

    /**
     * Scratch {hours, minutes, seconds} written by splitTime. Every caller shares it, so each one
     * reads it straight after splitting.
     */
    private int[] timeParts = new int[]{0, 0, 0}; //时间拆分值
    
    /**
     * Frame ids in animation set 28 for the boss icon. drawHud indexes it with the room's type
     * minus 14, and a -1 entry would suppress the icon.
     */
    private int[] bossIcons = new int[]{
            7, 33, 1,
            33, 5, 33,
            33, 6, 7,
            33, 1, 5,
            6, 7
    }; //图标索引值

    /**
     * Weapon skill labels, indexed by column 9 of an equipData row. There are three entries, so
     * that column must hold 0 to 2 when it is not -1.
     */
    private String[] skillNames = new String[]{"\u9738\u738b\u65a9", "\u97f3\u901f\u65a9", "\u77ac\u79fb\u65a9"}; //技能显示字符串

    /**
     * Points at either fullMenuItems or menuItems, chosen on each drawMainMenu call from
     * game.vars[34]. The menu cursor indexes it directly.
     */
    private String[] shownMenuItems = new String[0];

    /**
     * Nine entries, used when game.vars[34] is positive. The empty string at index 5 is the slot
     * where drawMainMenu shows GameMIDlet.GameCenterName instead of a label.
     */
    private String[] fullMenuItems = {
            "新的游戏",
            "继续游戏",
            "设置",
            "帮助",
            "关于",
            "",
            "积分榜单",
            "QQ社区",
            "退出游戏"
    }; //完整菜单数组

    /**
     * Eight entries, used when game.vars[34] is not positive. The order matches fullMenuItems
     * without its second entry, which moves the empty slot to index 4.
     */
    private String[] menuItems = new String[]{
            "新的游戏",
            "设置",
            "帮助",
            "关于",
            "",
            "积分榜单",
            "QQ社区",
            "退出游戏"
    }; //标题界面按钮

    private String[][] dialogTexts = new String[][]{
            {"是否原地复活？", "试玩阶段完全免费"},
            {"是否使用", "复活药剂？"},
            {"是否原地复活？", "拥有超级无敌力量"}
    }; //提示对话框文字

    /**
     * Two lines drawn by drawMessagePanel when game.vars[123] is 1.
     */
    private String[] failureMessages = new String[]{"挑战失败，", "返回扭曲空间"};

    /**
     * Vertical position of the story image in drawReturnButton. Values below 0 also bring in the
     * two black masking bands.
     */
    int storyScroll = -10;

    /**
     * Reveal clock read by drawSkillSlots. The thresholds 12, 24, 36, 48, 60, 72 and 84 bring in
     * slot frames, icons, the common-tier frame and the final effect. Nothing in this class
     * advances it.
     */
    int animFrame = 0;

    /**
     * Grey level, 0 to 255, for the tutorial line. It is passed as all three RGB components, so 0
     * is black and 255 is white.
     */
    int fadeAlpha = 0;

    /**
     * Row of the current tutorial table being shown. drawTutorialOverlay advances it after each
     * fade-out until the last row is reached.
     */
    int tutorialLine = 0;

    /**
     * Tutorial line phase: 0 fades in by 20 per call, 1 holds, 2 fades out by 10 per call.
     */
    int linePhase = 0;

    /**
     * Slot 0 counts hold calls in phase 1. At 5 it resets and the fade-out starts.
     */
    int[] holdTicks = new int[2];

    /**
     * Horizontal offsets from x 160 for the two tutorial icon frames. drawTutorialOverlay reads
     * them; this class does not change them.
     */
    int[] iconOffsets = new int[2];

    /**
     * Index into the tutorial tables passed to drawTutorialOverlay. -1 means no text, and 1, 3, 6,
     * 8 or 9 add the icon overlays.
     */
    int tutorialTable = -1;

    /**
     * Offset added to x 320 for the centred notice on the title screen. It drops by 1 per call and
     * jumps back to 320 once it falls below minus 16 times the notice length.
     */
    int noticeScroll = 0;

    /**
     * drawEventDialog draws it in red with anchor TOP|RIGHT at (-20, -30). It is not reassigned in
     * this class.
     */
    private String pendingText = "";

    /**
     * Outline passes in drawOutlinedText: one copy 1 px down and one copy 1 px right. The outline
     * colour therefore shows on the lower and right edges alone.
     */
    private int[][] outlineOffsets = new int[][]{{0, 1}, {1, 0}}; //近邻方向数组

    /**
     * Characters the word-wrappers let finish a line even when they cross the width limit, so they
     * stay at the end of the line they close.
     */
    private char[] punctuation = new char[]{'，', '。', '！', '？', '…', '—', ',', '.', '!', '?'};

    /**
     * Slot 0 is the offset for drawClippedText direction 0, which several screens advance by 2 px
     * per paint. Slot 1 is a text width in pixels that moves the point where slot 0 wraps.
     * updateScroll and drawEventDialog set slot 1.
     */
    private int[] horizontalScroll = new int[]{0, 0};

    /**
     * Vertical counterpart for drawClippedText direction 1. Slot 0 is the offset, and slot 1 is
     * the extra height added to the wrap point, set by updateScroll for long statistics pages.
     */
    private int[] verticalScroll = new int[]{0, 0};

    /**
     * Shared by all canvases and created lazily by getMBoxClient. notify reads the rank list back
     * from it.
     */
    public static MBoxClient mboxClient;

    /**
     * Title-page timer running from 0 to pageLength. It drives both the progress bar width and the
     * page switch in drawTitleScreen.
     */
    public int pageProgress = 0;

    /**
     * Progress value at which the title page advances.
     */
    private int pageLength = 90;

    /**
     * Progress bar width in pixels when pageProgress equals pageLength.
     */
    private int barWidth = 108;

    /**
     * Blink counter for the title arrows, running 0 to 3.
     */
    private int arrowBlink = 0;

    /**
     * Static main-menu counter, running 0 to 9. Its parity selects one of the two blink icons.
     */
    private static int animCounter = 0;

    /**
     * The core is created before the thread starts because run calls game.update straight away.
     */
    public ChallengeCanvas(GameMIDlet midlet) {
        this.midlet = midlet;

        this.game = new GameCore(this);
        // The loop begins here, before the two font metrics below are read, so early frames can
        // lay out text with both still 0.
        new Thread(this).start(); //启动线程
        
        // FontBank.charWidth decides the width measure for fonts[0]. Soft-key labels on the right
        // use it as the width of one glyph.
        this.charWidth = FontBank.charWidth(this.fonts[0]);
        this.fontHeight = this.fonts[0].getHeight();
    }

    /**
     * Frame loop: update, repaint, then serviceRepaints, which blocks until paint has run, so each
     * frame is drawn from the state the update just produced. The rest of game.frameInterval is
     * slept off. With an interval of 80 and a 30 ms frame the thread sleeps 50 ms, and a frame
     * longer than the interval gets no sleep. After quit the MIDlet is destroyed. An exception
     * prints its trace and ends the thread without those two calls.
     */
    public final void run() {
        try {
            while (!this.quit) {
                while (!this.ended) {
                    this.frameStart = System.currentTimeMillis();

                    this.game.update(); //游戏逻辑

                    this.repaint();
                    this.serviceRepaints();

                    this.lastTime = System.currentTimeMillis();

                    // frameInterval is compared with a difference of currentTimeMillis values, so
                    // it is taken as milliseconds.
                    if (this.lastTime - this.frameStart < this.game.frameInterval) {
                        try {
                            // An interrupted sleep is ignored, and the next frame simply starts
                            // early.
                            Thread.sleep(this.game.frameInterval - (this.lastTime - this.frameStart));
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Reached after stop has set quit. destroyApp runs before notifyDestroyed, as MIDP
            // expects.
            this.midlet.destroyApp(true);
            this.midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both flags are needed: ended leaves the inner loop and quit leaves the outer one, after
     * which run destroys the MIDlet.
     */
    public final void stop() {
        this.quit = true;
        this.ended = true;
    }

    /**
     * Stores the Graphics for the static helpers, then clears the whole 320 by 240 screen to black
     * before game.render draws the current state on top.
     */
    public final void paint(Graphics gfx) {
        graphics = gfx;

        if (graphics != null) {
            // The clip is reset first because an earlier helper may have left a smaller one on the
            // context.
            graphics.setClip(0, 0, 320, 240);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 240);

            this.game.render(); //渲染游戏
        }
    }

    /**
     * drawRect covers width + 1 by height + 1 pixels, so the clip is one pixel larger than the
     * nominal size. The full-screen clip is restored afterwards for the next caller.
     */
    private static void drawRectangle(int x, int y, int width, int height, int color) {
        graphics.setClip(x, y, width + 1, height + 1);
        graphics.setColor(color);
        graphics.drawRect(x, y, width, height);
        graphics.setClip(0, 0, 320, 240);
    }

    /**
     * Same clip handling as drawRectangle. It is public so other classes can fill areas, and it
     * depends on graphics having been set by paint.
     */
    public static void fillRectangle(int x, int y, int width, int height, int color) {
        graphics.setClip(x, y, width + 1, height + 1);
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        graphics.setClip(0, 0, 320, 240);
    }

    /**
     * Draws an actor's current animation frame, clipped to the play band from y 20 to 224. Actors
     * of type 1 to 27 are cast to Player and skipped unless active, so those actors must be Player
     * instances. The frame comes from the actor's first sequence entry and frameIndex.
     */
    public final void drawActor(Actor actor, Image[] images, int originX, int originY) {
        if (actor.type <= 0 || actor.type >= 28 || ((Player) actor).active) {
            int kind = actor.type;
            int pose = actor.frameIndex;
            byte sequence = actor.sequence[0];

            if (ImageBank.animations[kind].sequences[sequence].length >= 0) {
                // Column 1 of a sequence step is the frame id in that animation's frames table.
                short sprite = ImageBank.animations[kind].sequences[sequence][pose][1];

                // clipTop 20 and clipHeight 204 keep the sprite between the two HUD strips. On the
                // tutorial screen drawFrames widens the clip instead.
                this.drawFrames(images, ImageBank.animations[kind].frames[sprite], actor.x, actor.y, ImageBank.animations[kind].modules, actor.flip, originX, originY, kind, 0, 20, 320, 204);
            }
        }
    }

    /**
     * Draws one frame of an effect record. The fields used are: 0 animation, 1 sequence, 2 step, 5
     * and 6 x and y offsets, 7 flip, 8 enable flag (must be 1), and 11 placement mode. The
     * sequence needs more than one step for anything to be drawn.
     */
    public final void drawSpecialEffect(int[] effect, int x0, int y0, int reserved, Image[] images, int offX, int offY) {
        if (effect[8] == 1 && ImageBank.animations[effect[0]].sequences[effect[1]].length > 1) {
            int group = effect[0];
            int seq = effect[1];
            int index = effect[2];

            short sprite = ImageBank.animations[group].sequences[seq][index][1]; //动作帧信息集合索引

            // A placement mode other than 0 to 3 keeps these defaults: position (0, 0) with the
            // full-screen clip.
            int x = 0, y = 0, clipTop = 0, clipHeight = 240;

            // Mode 1 ignores the record's offsets and clips to the play band.
            if (effect[11] == 1) {
                x = x0;
                y = y0;
                clipTop = 20;
                clipHeight = 204;
            } else if (effect[11] == 0) {
                // Mode 0 adds the record's offsets and clips to the play band. Mode 2 adds them
                // but keeps the full-screen clip.
                x = x0 + effect[5];
                y = y0 + effect[6];
                clipTop = 20;
                clipHeight = 204;
            } else if (effect[11] == 2) {
                x = x0 + effect[5];
                y = y0 + effect[6];
            } else if (effect[11] == 3) {
                clipTop = 20;
                clipHeight = 204;

                // When the record is mirrored (flip 2), the x origin moves 320 px right before
                // drawFrames mirrors the parts leftward from it.
                if ((byte) effect[7] == 2) {
                    x = x0 + effect[5] + 320 + offX;
                } else {
                    x = x0 + effect[5] + offX;
                }

                y = y0 + effect[6] + offY;
            }

            // The record's flip byte is passed through, and 2 mirrors the frame.
            this.drawFrames(images, ImageBank.animations[group].frames[sprite], x, y, ImageBank.animations[group].modules, (byte) effect[7], offX, offY, group, 0, clipTop, 320, clipHeight);
        }
    }

    /**
     * Draws the parts of one frame. A part row is {module, dx, dy, transform}, and a module row is
     * {image slot, source x, source y, width, height}. The image is
     * images[game.imageIndexes[set][slot]]. Positions use a y axis pointing up from the bottom of
     * the clip band: screen y = clipTop + clipHeight - (y - dy - offY). With clipTop 0 and
     * clipHeight 240, y 240 puts a part with dy 30 at screen y 30, which is why most UI callers
     * pass 240.
     */
    public final void drawFrames(Image[] images, short[][] frames, int x, int y, short[][] modules, byte flip, int offX, int offY, int set, int reserved, int clipTop, int clipWidth, int clipHeight) {
        // On the tutorial screen the clip extends past the bottom of the screen.
        if (this.game.gameState[0] == GameCore.TUTORIAL) {
            clipHeight = 300;
        }

        // The clip covers x 0 to 320 and the band from clipTop down clipHeight pixels, and parts
        // are culled against the same rectangle below.
        graphics.setClip(0, clipTop, 320, clipHeight);

        for (int index = 0; index < frames.length; ++index) {
            int transform;

            // For a mirrored frame, each part's transform goes through
            // FontBank.mirroredTransforms, so the image is flipped as well as its position.
            if (flip == 2) {
                transform = FontBank.mirroredTransforms[frames[index][3]];
            } else {
                transform = frames[index][3];
            }

            short w, h;

            // Transform codes other than 0, 2, 4 and 6 swap the module's width and height, both
            // for placement and for the visibility test.
            if (transform != 0 && transform != 2 && transform != 4 && transform != 6) {
                w = modules[frames[index][0]][4];
                h = modules[frames[index][0]][3];
            } else {
                w = modules[frames[index][0]][3];
                h = modules[frames[index][0]][4];
            }

            int drawX, drawY;

            // Mirroring reflects the part about x. With x 100, dx 10 and width 20, the part spans
            // 110 to 130 normally but 70 to 90 when mirrored.
            if (flip == 2) {
                drawX = x - (frames[index][1] + w) - offX;
            } else {
                drawX = x + frames[index][1] - offX;
            }

            // dy and offY are taken off y before the flip to screen rows, so a larger y moves the
            // part up the screen.
            drawY = clipHeight - (y - frames[index][2] - offY) + clipTop;

            // Parts lying outside the clip band are skipped before the region call. Anchor 20 is
            // TOP|LEFT.
            if (FontBank.intersects(drawX, drawY, w, h, 0, clipTop, 320, clipHeight)) {
                FontBank.drawRegion(graphics, images[this.game.imageIndexes[set][modules[frames[index][0]][0]]], drawX, drawY, 20, transform,
                        modules[frames[index][0]][1], modules[frames[index][0]][2], modules[frames[index][0]][3], modules[frames[index][0]][4]);
            }
        }

    }

    /**
     * Draws a tile layer from triples {column, row, packed}, 20 px per cell, clipped to the play
     * band from y 20 to 224. Rows count upward: screen y = 224 - (row * 20 - originY + h). For row
     * 0, originY 0 and a 20 px tall tile that gives y 204, so the bottom row rests on the lower
     * HUD strip.
     */
    public static void drawTiles(short[] tiles, Image[] images, int originX, int originY, short[][] tileDefs, Graphics gc, int extra1, int extra2, int extra3, int extra4) {
        // An empty layer returns before the clip is touched.
        if (tiles.length == 0) {
            return;
        }

        graphics.setClip(0, 20, 320, 204);

        for (int index = 0; index < tiles.length; index += 3) {
            if (tiles[index + 2] >= 0) { //有效块标签
                // The upper bits select the tile definition and the low three bits the transform,
                // so packed 43 gives tile 5 with transform 3.
                int tileIndex = tiles[index + 2] >> 3;
                int transform = tiles[index + 2] & 7;
                short w, h;

                // The low three bits hold 0 to 7, so the swapped cases are the odd transforms. The
                // index is mapped through FontBank.tileTransforms before drawing.
                if (transform != 0 && transform != 2 && transform != 4 && transform != 6) {
                    w = tileDefs[tileIndex][4];
                    h = tileDefs[tileIndex][3];
                } else {
                    w = tileDefs[tileIndex][3];
                    h = tileDefs[tileIndex][4];
                }

                int drawX, drawY;

                // Columns run right from originX in 20 px steps, so column 10 with originX 100
                // lands at x 100.
                drawX = tiles[index] * 20 - originX;
                drawY = 204 - (tiles[index + 1] * 20 - originY + h) + 20;

                // Tiles outside the play band are skipped.
                if (FontBank.intersects(drawX, drawY, w, h, 0, 20, 320, 204)) {
                    FontBank.drawRegion(graphics, images[tileDefs[tileIndex][0]], drawX, drawY, 20, FontBank.tileTransforms[transform],
                            tileDefs[tileIndex][1], tileDefs[tileIndex][2], tileDefs[tileIndex][3], tileDefs[tileIndex][4]);
                }
            }
        }

    }

    /**
     * Fills the screen and centres images[which] with anchor 3, HCENTER|VCENTER. A missing image
     * falls back to the other one. With both 1 and 2 missing, or with which outside 1 and 2, a red
     * fallback string is drawn on white instead. Image 1 sits on black, and everything else on
     * white.
     */
    public static void drawTitleImage(Image[] images, int which) {
        graphics.setClip(0, 0, 320, 240);

        // Checked first so the two swaps below cannot land on a second missing image.
        if (images[2] == null && images[1] == null) {
            which = 0;
        }

        if (which == 1 && images[1] == null) {
            which = 2;
        }

        if (which == 2 && images[2] == null) {
            which = 1;
        }

        graphics.setColor(which == 1 ? 0 : 16777215);
        graphics.fillRect(0, 0, 320, 240);

        if (which == 2 || which == 1) {
            graphics.drawImage(images[which], 160, 120, 3);
        } else {
            graphics.setColor(16711680);
            graphics.drawString("\u6ca1\u6709\u56fe\u7247", 160, 120, 17);
        }

    }

    public final void drawFlashScreen(Image[] images) {
        // Orange fill with images[1] centred at the top edge (anchor 17, TOP|HCENTER), drawn while
        // fadeState[0] is below 20.
        if (this.fadeState[0] < 20) {
            graphics.setColor(255, 144, 0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(images[1], 160, 20, 17);
        }

    }

    /**
     * Loading bar whose fill is done * 195 / total px wide, so 3 of 10 gives 58 px; total must not
     * be 0. The fill goes down first, and the frame image from imageIndexes[36] is drawn over it,
     * centred on the screen width. A non-zero game.vars[115] is reset to 0 on each call.
     */
    public final void drawProgressBar(Image[] images, int done, int total) {
        if (this.game.vars[115] != 0) {
            this.game.vars[115] = 0;
        }

        int left = (320 - images[this.game.imageIndexes[36][0]].getWidth()) / 2;

        graphics.setColor(14811163);
        graphics.fillRect(left + 4, 208, done * 195 / total, 4);
        graphics.drawImage(images[this.game.imageIndexes[36][0]], left, 200, 20);
    }

    /**
     * Draws only column 0 of the chosen row, wrapped to 290 px from (16, 100) with fontHeight + 2
     * between lines. A null table draws nothing.
     */
    public final void drawMessage(String[][] messages, int row) { //显示对话框文字
        if (messages != null) {
            this.applyTextStyle(16777215, this.fonts[0]);
            this.drawWrappedText(graphics, messages[row][0], 16777215, 16, 100, this.fontHeight + 2, 290, this.fonts[0], 0);
        }

    }

    /**
     * The caller's array is kept by reference, so later changes to it reach drawFlashScreen
     * without another call.
     */
    public final void setFadeState(int[] values) {
        this.fadeState = values; //设置渐入渐出效果数组
    }

    /**
     * Gameplay HUD, drawn in this order: black strips at the top (0 to 20) and bottom (224 to
     * 240), HP and MP bars and digits, and the coin count. Then come the quick-use item icons with
     * counts, a stage-specific timer or counter, and the weapon skill and magic slots with
     * cooldown shades. Last is either the boss bar or the experience and proficiency bars. Set 28
     * frames are drawn with y 240 and clip 0 to 240, so their own offsets are screen coordinates.
     */
    public final void drawHud(Image[] images, Actor actor, Hero hero, short bossRoom, short[][][] rooms) {
        graphics.setClip(0, 0, 320, 240);
        graphics.setFont(this.fonts[0]);

        // The strips are cleared first so the bars and digits are drawn on black.
        fillRectangle(0, 0, 320, 20, 0);
        fillRectangle(0, 224, 320, 16, 0);

        // HP spans 199 px from x 57 and MP 192 px from x 54. The white overlays below reuse the
        // same widths, so they cover exactly the filled part.
        this.drawBar(54 + 3, 0 + 2, 192 + 7, 7, hero.hp[0], hero.hp[1], 10747904, 15349274);
        this.drawBar(51 + 3, 0 + 12, 180 + 12, 7, hero.mp[0], hero.mp[1], 30121, 46591);

        // Low-HP test: HP below two fifths of the maximum. With a maximum of 500 the threshold is
        // 200, so 199 blinks and 200 does not.
        if (hero.hp[0] < (hero.hp[1] << 1) / 5) {
            // Counts 0, 1, 0, 1, so the white overlay appears on alternate HUD paints.
            blinkCounter = ++blinkCounter > 1 ? 0 : blinkCounter;

            if (blinkCounter % 2 == 0) {
                fillRectangle(54 + 3, 0 + 2, 199 * hero.hp[0] / hero.hp[1], 7, 16777215);
            }
        }

        // Positive even values of game.vars[6] cover the filled MP bar in white.
        if (this.game.vars[6] > 0 && this.game.vars[6] % 2 == 0) {
            fillRectangle(51 + 3, 0 + 12, 192 * hero.mp[0] / hero.mp[1], 7, 16777215);
        }

        // Frame 0 of set 28 is the HUD overlay, drawn after the bars so it frames them.
        this.drawFrames(images, ImageBank.animations[28].frames[0], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        // Current values are right-aligned and maximums left-aligned. For HP the last current
        // digit starts at x 280 and the first maximum digit at 289, leaving room between them.
        this.drawDigits(images, 28, 23, hero.hp[0], 280, 2, 6, 1);
        this.drawDigits(images, 28, 23, hero.hp[1], 289, 2, 6, 0);
        this.drawDigits(images, 28, 23, hero.mp[0], 270, 12, 6, 1);
        this.drawDigits(images, 28, 23, hero.mp[1], 279, 12, 6, 0);
        this.drawDigits(images, 28, 23, hero.coins[0], 85, 40, 6, 1);
        // The coin icon moves left one digit step per extra digit, so it stays beside the
        // right-aligned count. 1234 coins puts the icon at x 63 and the digits from x 67.
        this.drawFrames(images, ImageBank.animations[28].frames[4], 81 - (FontBank.digitCount(hero.coins[0]) - 1) * 6, 202, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        // The character level is left-aligned from x 82 at row 26.
        this.drawDigits(images, 28, 23, hero.levelInfo[0], 82, 26, 6, 0);

        // game.hpItem picks the healing item shown in the quick slot. Codes 16 to 18 select their
        // own icons, and -1 falls back to the code-16 icon.
        int hpItem = this.game.hpItem();
        int iconIndex = 0;

        switch (hpItem) {
            case -1:
            case 16:
                iconIndex = 18;
                break;
            case 17:
                iconIndex = 19;
                break;
            case 18:
                iconIndex = 20;
        }

        this.drawFrames(images, ImageBank.animations[28].frames[iconIndex], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        // With no item selected (a negative code), the count of item 16 is shown.
        this.drawDigits(images, 28, 23, hpItem < 0 ? this.game.itemCounts[16] : this.game.itemCounts[hpItem], 40, 57, 8, 0);

        // Same scheme for the mana slot: codes 19 and 20 have icons, and -1 falls back to the
        // code-19 icon and count.
        int mpItem = this.game.mpItem();
        switch (mpItem) {
            case -1:
            case 19:
                iconIndex = 21;
                break;
            case 20:
                iconIndex = 22;
                break;
            default:
                break;
        }

        this.drawFrames(images, ImageBank.animations[28].frames[iconIndex], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        this.drawDigits(images, 28, 23, mpItem < 0 ? this.game.itemCounts[19] : this.game.itemCounts[mpItem], 40, 78, 8, 0);

        // One stage line is drawn at (160, 80): a practice countdown from game.vars[51], a
        // challenge time, a kill count or a time limit. The times are split from 80 ms ticks.
        if (this.game.currentStage == GameCore.PRACTICE_STAGE) {
            splitTime(this.game.vars[51], this.timeParts);
            this.drawText("\u5012\u8ba1\u65f6:" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.currentStage == 13) {
            splitTime(this.game.challengeTime[0], this.timeParts);
            this.drawText("\u6311\u6218\u65f6\u95f4:" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.currentStage == 16) {
            this.drawText("\u6740\u654c\u6570\u91cf\uff1a" + this.game.killCount[0], 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.currentStage == 20) {
            splitTime(this.game.vars[117], this.timeParts);
            this.drawText("\u9650\u5b9a\u65f6\u95f4\uff1a" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.currentStage != 23 && this.game.currentStage != 26 && this.game.currentStage == 29) {
            this.drawText("\u8fde\u7eed\u6218\u6597\u573a\u6b21\uff1a" + this.game.battleCount[0], 7, 93, 20, 16777215, this.fonts[0]);
        }

        // Boss fight timer, shown outside stages 26 and 29 when game.vars[22] is non-negative and
        // the first monster is of type 24 to 27. It uses the same centred position as the stage
        // line above.
        if (this.game.currentStage != 26 && this.game.currentStage != 29 && this.game.vars[22] >= 0 && (this.game.monsters[0].type == 24 || this.game.monsters[0].type == 25 || this.game.monsters[0].type == 26 || this.game.monsters[0].type == 27)) {
            splitTime(this.game.elapsedTime, this.timeParts);
            this.drawText("\u8ba1\u65f6:" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        }

        // The two quick-skill slots appear when the equipped row has a weapon skill (column 9 not
        // -1) or its weapon type has magic.
        if (this.game.equipData[this.game.playerInfo.weaponRow][9] != -1 || this.game.weaponMagic[this.game.playerInfo.weaponType][0] != -1) {
            // An empty skill slot shows frame 35. Otherwise it shows frame 36 plus the skill id,
            // the skill's effect, and a black shade 19 * vars[108] / vars[118] px tall; 5 of 10
            // gives 9 px. A zero vars[118] is treated as 1.
            if (this.game.equipData[this.game.playerInfo.weaponRow][9] == -1) {
                this.drawFrames(images, ImageBank.animations[28].frames[35], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
            } else {
                this.drawFrames(images, ImageBank.animations[28].frames[36 + this.game.equipData[this.game.playerInfo.weaponRow][9]], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320,
                        240);
                // The effect is positioned from the view origin plus game.vars[19] and
                // game.vars[20], with 220 added to y.
                game.drawEffect(actor.effects[16], this.game.viewOrigin[0] + this.game.vars[19], this.game.viewOrigin[1] + this.game.vars[20] + 240 - 20);
                fillRectangle(135, 204, 24, 19 * this.game.vars[108] / (this.game.vars[118] == 0 ? 1 : this.game.vars[118]), 0);
            }

            // Magic slot: frame 39 when the type has no magic, otherwise frame 40 plus its id,
            // with a shade from vars[109] over vars[119] at x 162.
            if (this.game.weaponMagic[this.game.playerInfo.weaponType][0] == -1) {
                this.drawFrames(images, ImageBank.animations[28].frames[39], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
            } else {
                this.drawFrames(images, ImageBank.animations[28].frames[40 + this.game.weaponMagic[this.game.playerInfo.weaponType][0]], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
                game.drawEffect(actor.effects[17], this.game.viewOrigin[0] + this.game.vars[19], this.game.viewOrigin[1] + this.game.vars[20] + 240 - 20);
                fillRectangle(162, 204, 24, 19 * this.game.vars[109] / (this.game.vars[119] == 0 ? 1 : this.game.vars[119]), 0);
            }

            // Frame 34 frames both slots and is drawn last, so it sits over the icons and shades.
            this.drawFrames(images, ImageBank.animations[28].frames[34], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        }

        if (bossRoom >= 0 && this.game.monsters != null && this.game.monsters.length > 0) { //首领血条
            // rooms[bossRoom][1][1] must lie in 14..27 to index the 14 boss icons.
            int slot = rooms[bossRoom][1][1] - 14;

            // On stages 8 and 9 the boss is the last monster in the array; elsewhere it is the
            // first.
            if (this.game.currentStage != 8 && this.game.currentStage != 9) {
                this.drawBar(4, 225, 259, 7, this.game.monsters[0].hp[0], this.game.monsters[0].hp[1], 10747904, 15349274);
            } else {
                this.drawBar(4, 225, 259, 7, this.game.monsters[this.game.monsters.length - 1].hp[0], this.game.monsters[this.game.monsters.length - 1].hp[1], 10747904,
                        15349274);
            }

            if (bossIcons[slot] != -1) {
                this.drawFrames(images, ImageBank.animations[28].frames[bossIcons[slot]], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
            }

            // The boss bar replaces the experience and proficiency bars.
            return;
        }

        // Experience bar, 99 px wide from x 60 in the bottom strip.
        this.drawBar(60, 228, 99, 7, hero.experience[0], hero.experience[1], 24084, 5148928);

        // From weapon level 4 on the proficiency bar is always drawn full.
        if (hero.weaponLevel >= 4) {
            this.drawBar(161, 228, 99, 7, 1, 1, 13199360, 15443456);
        } else {
            // Below level 4 the bar shows proficiency for the equipped row over the limit for its
            // type and level. The limit must be non-zero.
            this.drawBar(161, 228, 99, 7, this.game.proficiency[hero.weaponRow], this.game.proficiencyLimit(hero.weaponType, hero.weaponLevel), 13199360, 15443456);
        }

        // Frame 2 overlays the two bottom bars.
        this.drawFrames(images, ImageBank.animations[28].frames[2], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
    }

    /**
     * Draws value with the set 28 digit frames (frame 23 plus the digit), spacing px apart. align
     * 0 starts at x, 1 puts the last digit at x, and 2 centres on x; three digits at spacing 6
     * right-aligned at x 280 start at 268. bottom is really a screen row, because drawFrames turns
     * y = 240 - bottom back into bottom plus the frame's offset.
     */
    private void drawDigits(Image[] images, int imageSet, int glyphBase, int value, int x, int bottom, int spacing, int align) {
        int digitCount = FontBank.digitCount(value);
        int startX = x;

        switch (align) {
            case 0:
                startX = x;
                break;
            case 1:
                startX = x - (digitCount - 1) * spacing;
                break;
            case 2:
                startX = x - (digitCount - 1) * spacing / 2;
        }

        for (int digitIndex = 0; digitIndex < digitCount; ++digitIndex) {
            // Digits come out from the left, with FontBank.powerOfTen supplying the divisors. The
            // digit plus 23 picks the glyph frame.
            int digit = value % FontBank.powerOfTen(digitCount + 1 - digitIndex) / FontBank.powerOfTen(digitCount - digitIndex);
            this.drawFrames(images, ImageBank.animations[28].frames[digit + 23], startX + digitIndex * spacing, 240 - bottom,
                    ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        }

    }

    /**
     * Fills fullWidth * value / max px with fillColor, 7 px tall, then a 5 px band of shadowColor
     * one pixel lower. fillColor is left as a one-pixel line above and below. With fullWidth 199,
     * value 150 and max 500 the bar is 59 px. max must be non-zero.
     */
    private void drawBar(int x, int y, int fullWidth, int height, int value, int max, int fillColor, int shadowColor) {
        fillRectangle(x, y, fullWidth * value / max, 7, fillColor);
        fillRectangle(x, y + 1, fullWidth * value / max, 5, shadowColor);
    }

	/**
	 * In-game pause menu: background frame and effect 15, then a highlight bar at y 40 + 20 *
	 * choice. Next comes one outlined label per menudata entry at y 42 + 20 * i, then the shop
	 * notices and the frame overlays. menudata must not be longer than the eight labels listed.
	 */
	public final void showMenu(Image[] images, Actor actor, byte[] menudata, byte[] choice) {
		drawFrames(images, ImageBank.animations[29].frames[0], 0, 240,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		game.drawEffect(actor.effects[15], 0, 0);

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
		drawFrames(images, ImageBank.animations[29].frames[21], 13, 240 - (40 + 20
				* choice[0]), ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0,
				320, 240);

		// --- Draw selection menu content --- //
		for (int i = 0; i < menudata.length; i++) {
			// Labels come from position i, not from the menudata value. menudata sets how many
			// rows are drawn and which code the cursor entry is compared with.
			drawOutlinedText(menu_content[i], 160, 42 + i * 20, 17, graphics,
					fonts[0], 16646090, 0, 0);
		}

		// The portable shop entry is unavailable when disabled or on certain stages
		if (game.settings[3] == 0) {
			// Only the portable shop entry is blocked. The message rises with fontHeight, and row 2
			// (y 82 = 42 + 2 × 20) is redrawn in grey over its label.
			if (menudata[choice[0]] == GameCore.PORTABLE_SHOP) {
				drawText("此功能未开启", 160, 240 - fontHeight, 17, 0xFF0000, fonts[0]);
				drawText(menu_content[2], 160, 82, 17, 0x3F3F3F, fonts[0]);
			}
		} else
			switch (game.currentStage) {
			// These stages block the portable shop entry only when settings[3] is non-zero. When it is zero, the
			// check above applies on every stage.
			case 13:
			case 16:
			case 20:
			case 23:
			case 26:
			case 29:
				if (menudata[choice[0]] == GameCore.PORTABLE_SHOP) {
					drawText("本关无此功能", 160, 240 - fontHeight, 17, 0xFF0000,
							fonts[0]);
					drawText(menu_content[2], 160, 82, 17, 0x3F3F3F, fonts[0]);
				}
			}

		// Frames 16 and 75 are drawn last, over the labels and notices.
		drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules,
				(byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawFrames(images, ImageBank.animations[29].frames[75], 0, 240, ImageBank.animations[29].modules,
				(byte) 1, 0, 0, 29, 0, 0, 320, 240);
	}

	/**
	 * Sets colour and font, resets the clip to the whole screen, then draws. Text drawn through
	 * here therefore ignores any clip set earlier.
	 */
	private void drawText(String text, int x, int y, int anchor, int color, Font f) {
		applyTextStyle(color, f);
		graphics.drawString(text, x, y, anchor);
	}

	/**
	 * Also resets the clip, so text drawn after it is not cut by a clip left over from drawFrames
	 * or drawClippedText.
	 */
	private static void applyTextStyle(int color, Font f) {
		graphics.setColor(color);
		graphics.setFont(f);
		graphics.setClip(0, 0, 320, 240);
	}

	/**
	 * Hero sheet: portrait frames, then level, HP, MP, attack, defence, experience and two damage
	 * percentages, about 22 px apart from y 34. Each percentage is 100 plus the bonus parameter
	 * (slot 0 for weapons, 1 for magic). enchantBonus[2] is added at one fifth of max HP or less,
	 * game.enchantBonus[3] at full HP, and game.enchantBonus[6] while game.vars[115] is at most 3.
	 * A weapon bonus of 20 at full HP, with game.enchantBonus[3] at 10 and vars[115] above 3,
	 * shows 130%.
	 */
	public final void showHeroStats(Image[] images, int enchantBonus[], byte equipData[][],
			Hero hero) {
		// --- Draw hero portrait --- //
		drawFrames(images, ImageBank.animations[29].frames[1], 0, 240,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawFrames(images, ImageBank.animations[33].frames[10], -10, 240,
				ImageBank.animations[33].modules, (byte) 1, 0, 0, 33, 0, 0, 320, 240);

		// --- Draw hero information --- //
		applyTextStyle(0, fonts[0]);

		// --- Hero level --- //
		graphics.drawString("等级:" + hero.levelInfo[0] + "级", 98, 34,
				Graphics.LEFT | Graphics.TOP);
		// --- Hero HP --- //
		graphics.drawString("生命:" + hero.hp[0] + "/" + hero.hp[1], 98, 56,
				Graphics.LEFT | Graphics.TOP);
		// --- Hero MP --- //
		graphics.drawString("魔力:" + hero.mp[0] + "/" + hero.mp[1], 98, 76,
				Graphics.LEFT | Graphics.TOP);

		// At level 1 both pow calls use exponent 0, so v equals baseAttack. At level 2 with base
		// 40 and growth * rate / 100 equal to 120, v is 40 * 120 / 100 = 48.
		int v = (game.baseAttack[hero.weaponRow] * GameCore.pow(game.attackGrowth[hero.weaponType]
				* game.gradeRates[1][hero.weaponGrade] / 100, hero.weaponLevel - 1))
				/ GameCore.pow(100, hero.weaponLevel - 1);
		// The int product can wrap past the int range and come out negative. For grades 8, 6 and 7
		// that result is replaced with the fixed table value for the type.
		if (v < 0) {
			// Row weaponType + 1 of equipData holds the grade in column 11.
			if (equipData[hero.weaponType + 1][11] == 8) {
				v = game.gradeEightAttack[hero.weaponType];
			} else if (equipData[hero.weaponType + 1][11] == 6) {
				v = game.gradeSixAttack[hero.weaponType];
			} else if (equipData[hero.weaponType + 1][11] == 7) {
				v = game.gradeSevenAttack[hero.weaponType];
			}
		}
		// --- Hero damage --- //
		graphics.drawString("攻击力:" + hero.attack[0] + "+" + v, 98, 98,
				Graphics.LEFT | Graphics.TOP);
		// --- Hero defense --- //
		graphics.drawString("防御力:" + hero.defense[0], 98, 120, Graphics.LEFT
				| Graphics.TOP);
		// --- Hero exp --- //
		graphics.drawString("经验值:" + hero.experience[0] + "/" + hero.experience[1], 98, 142,
				Graphics.LEFT | Graphics.TOP);

		// --- Hero weapon damage --- //
		graphics.drawString("武器伤害:"
				+ (enchantBonus[0]
						+ (hero.hp[0] <= hero.hp[1] / 5 ? enchantBonus[2] : 0) + 100
						+ (hero.hp[0] == hero.hp[1] ? game.enchantBonus[3] : 0) + (game.vars[115] <= 3 ? game.enchantBonus[6]
						: 0)) + "%", 98, 164, Graphics.LEFT | Graphics.TOP);

		// --- Hero magic damage --- //
		graphics.drawString("魔法伤害:"
				+ (enchantBonus[1]
						+ (hero.hp[0] <= hero.hp[1] / 5 ? enchantBonus[2] : 0) + 100
						+ (hero.hp[0] == hero.hp[1] ? game.enchantBonus[3] : 0) + (game.vars[115] <= 3 ? game.enchantBonus[6]
						: 0)) + "%", 98, 186, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Equipment page for the row that cursor[0][0] selects through ownedRows. equipData columns
	 * used: 1 weapon type, 2 level, 3, 5 and 7 slot states, 4, 6 and 8 enchant ids, 9 skill, 10
	 * skill level, 11 grade, 12 passive level. It draws the weapon image and icon, name, attack,
	 * level, proficiency, full-level summary, skill line, the three enchant slots, a common-tier
	 * highlight, and the result popup when popup is 3.
	 */
	public final void equipments(Image[] images, byte popup, byte equipResult,
			Actor actor, byte equipData[][], int[] proficiency, byte[] ownedRows, byte[][] cursor,
			Hero hero, String texts[][][]) {
		// --- Draw icon background --- //
		drawFrames(images, ImageBank.animations[29].frames[2], 0, 240,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

		// --- Draw equipment information --- //
		drawFrames(images, ImageBank.animations[29].frames[31], 0, 280,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// The cursor indexes ownedRows, which maps it to a row of equipData.
		byte equipIndex = ownedRows[cursor[0][0]];
		byte weaponType = equipData[equipIndex][1];
		byte grade = equipData[equipIndex][11];
		byte skillLevel = equipData[equipIndex][10];
		byte passiveLevel = equipData[equipIndex][12];
		// Tier of each filled slot, -1 for locked or empty ones. GameCore.commonTier reads it
		// after the slot loop.
		int tiers[] = { -1, -1, -1 };

		// --- Draw equipment parts --- //
		drawFrames(images, ImageBank.animations[29].frames[21], 13, 186,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// Each weapon type has its own frame, starting at 35.
		drawFrames(images, ImageBank.animations[29].frames[weaponType + 35], 160, 293,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

		// --- Draw equipping action --- //
		if (equipIndex == hero.weaponRow)
			game.drawEffect(actor.effects[8], 0, 0);
		game.drawEffect(actor.effects[1], 0, -1);
		// game.weaponIcons maps the weapon type to its icon frame in set 30.
		drawFrames(images, ImageBank.animations[30].frames[game.weaponIcons[weaponType]], 25, 186,
				ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);

		// --- Equipment grade and name --- //
		if (equipIndex == hero.weaponRow) {
			// Grade is stored from 0, so the label shows grade + 1. The colour follows the weapon
			// type through rankColor.
			drawOutlinedText(texts[0][1][weaponType] + "+" + (grade + 1), 60, 56, 20,
					graphics, fonts[0], rankColor(weaponType), 0, 0);
			// Set 30 frame 73 over the icon marks the row the hero has equipped.
			drawFrames(images, ImageBank.animations[30].frames[73], 25, 186, ImageBank.animations[30].modules,
					(byte) 1, 0, 0, 30, 0, 0, 320, 240);
		} else {
			drawOutlinedText(texts[0][1][weaponType] + "+" + (grade + 1), 60, 56, 20,
					graphics, fonts[0], rankColor(weaponType), 0, 0);
		}

		// This is the same formula as the hero stats screen, but for the selected item: column 2
		// is its level and column 11 is its grade.
		int v = (game.baseAttack[equipIndex] * GameCore.pow(game.attackGrowth[weaponType]
				* game.gradeRates[1][grade] / 100, equipData[equipIndex][2] - 1))
				/ GameCore.pow(100, equipData[equipIndex][2] - 1);
		// Same negative-result replacement as the hero sheet, here keyed by this item's own grade.
		if (v < 0) {
			if (grade == 8) {
				v = game.gradeEightAttack[weaponType];
			} else if (grade == 6) {
				v = game.gradeSixAttack[weaponType];
			} else if (grade == 7) {
				v = game.gradeSevenAttack[weaponType];
			}
		}

		// --- Equipment damage --- //
		drawText("攻:" + v, 30, 35, 20, 0, fonts[0]);

		// --- Equipment level --- //
		drawText("等级:" + equipData[equipIndex][2], 225, 103, 20, 0, fonts[0]);

		// --- Equipment familiarity --- //
		drawText("熟练:"
				+ (equipData[equipIndex][2] < 4 ? "" + proficiency[equipIndex] + "/"
						+ game.proficiencyLimit(equipData[equipIndex][1], equipData[equipIndex][2]) : "----"), 200,
				136, 20, 0, fonts[0]);

		// --- Equipment special --- //
		if (grade == 8) {
			// Grade 8 uses its fixed attack for every type, but grades 6 and 7 do so only for type
			// 9. Every other case shows the formula at level 4 (exponent 3).
			drawWrappedText(graphics, "满级攻" + game.gradeEightAttack[weaponType] + "，" + "暴击"
					+ game.weaponStats[weaponType][1] * game.gradeRates[0][grade] / 100 + "%", 0,
					40, 171, 20, 254, fonts[0], 0);
		} else if (grade == 6 && weaponType == 9) {
			drawWrappedText(graphics, "满级攻" + game.gradeSixAttack[weaponType] + "，" + "暴击"
					+ game.weaponStats[weaponType][1] * game.gradeRates[0][grade] / 100 + "%", 0,
					40, 171, 20, 254, fonts[0], 0);
		} else if (grade == 7 && weaponType == 9) {
			drawWrappedText(graphics, "满级攻" + game.gradeSevenAttack[weaponType] + "，" + "暴击"
					+ game.weaponStats[weaponType][1] * game.gradeRates[0][grade] / 100 + "%", 0,
					40, 171, 20, 254, fonts[0], 0);
		} else
			drawWrappedText(graphics, "满级攻"
					+ game.baseAttack[equipIndex]
					* GameCore.pow(game.attackGrowth[weaponType] * game.gradeRates[1][grade]
							/ 100, 3) / GameCore.pow(100, 3) + "，"
					+ "暴击" + game.weaponStats[weaponType][1] * game.gradeRates[0][grade] / 100 + "%",
					0, 40, 171, 20, 254, fonts[0], 0);

		// -1 in column 10 means no weapon skill, and -1 in column 12 means no passive level; the
		// four combinations choose the text. Lines with a skill start 10 px further right.
		if (skillLevel == -1) {
			if (passiveLevel == -1) {
				drawWrappedText(graphics, "无武器技，" + texts[0][13][weaponType], 0, 40,
						191, 20, 254, fonts[0], 0);
			} else {
				drawWrappedText(graphics, "无武器技，" + texts[0][13][weaponType] + "+"
						+ passiveLevel, 0, 40, 191, 20, 254, fonts[0], 0);
			}
		} else {
			if (passiveLevel == -1) {
				drawWrappedText(graphics, skillNames[equipData[equipIndex][9]] + "+" + skillLevel + "，"
						+ texts[0][13][weaponType], 0, 50, 191, 20, 254, fonts[0], 0);
			} else {
				drawWrappedText(graphics, skillNames[equipData[equipIndex][9]] + "+" + skillLevel + "，"
						+ texts[0][13][weaponType] + "+" + passiveLevel, 0, 50, 191, 20, 254,
						fonts[0], 0);
			}
		}

		// --- Equipment info screen scroll --- //
		horizontalScroll[0] += 2;
		// horizontalScroll[1] is never changed here, so the offset steps by 2 through 0..104 and wraps after
		// 53 frames.
		if (horizontalScroll[0] >= horizontalScroll[1] + 105)
			horizontalScroll[0] = 0;

		// --- Equipment enchantments --- //
		for (int i = 0; i < 3; i++) {
			// Slot state -1 draws the lock icon twice, on the weapon image and in the list row,
			// with a locked label. State 0 draws the same icon with an empty label. Any other
			// state shows the enchant from column 4, 6 or 8.
			if (equipData[equipIndex][3 + (i << 1)] == -1) {
				drawFrames(images, ImageBank.animations[30].frames[72], 200 + i * 26, 160,
						ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240); // lock
				drawFrames(images, ImageBank.animations[30].frames[72], 100, 240 - (134 + i * 26) + 40, ImageBank.animations[30].modules,
						(byte) 1, 0, 0, 30, 0, 0, 320, 240); // lock
				drawText("未开启", 130, 143 + i * 26 - 7 - 40,
						20, 0, fonts[0]);
			} else if (equipData[equipIndex][3 + (i << 1)] == 0) {
				drawFrames(images, ImageBank.animations[30].frames[72], 200 + i * 26, 160,
						ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
				drawFrames(images, ImageBank.animations[30].frames[72], 100, 240 - (134 + i * 26) + 40, ImageBank.animations[30].modules,
						(byte) 1, 0, 0, 30, 0, 0, 320, 240);
				drawText("无附魔", 130, 143 + i * 26 - 7 - 40,
						20, 0, fonts[0]);
			} else {
				// Slot i at tier t uses frame 22 + i + 3 * t, so each tier owns three consecutive
				// frames; tier 1 in slot 2 is frame 27.
				if (i == 0)
					drawFrames(images, ImageBank.animations[29].frames[22 + GameCore.enchantTier(equipData[equipIndex][3 + (i << 1) + 1]) * 3],
							0, 280, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0,
							320, 240);
				else if (i == 1)
					drawFrames(images, ImageBank.animations[29].frames[23 + GameCore.enchantTier(equipData[equipIndex][3 + (i << 1) + 1]) * 3],
							0, 280, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0,
							320, 240);
				else if (i == 2)
					drawFrames(images, ImageBank.animations[29].frames[24 + GameCore.enchantTier(equipData[equipIndex][3 + (i << 1) + 1]) * 3],
							0, 280, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0,
							320, 240);
				drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[equipData[equipIndex][3 + i * 2 + 1]]],
						200 + i * 26, 160, ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0,
						0, 320, 240);
				drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[equipData[equipIndex][3 + i * 2 + 1]]],
						100, 240 - (134 + i * 26) + 40, ImageBank.animations[30].modules, (byte) 1,
						0, 0, 30, 0, 0, 320, 240);
				// The name colour groups enchant ids five at a time through colorForLevel.
				drawOutlinedText(texts[0][6][equipData[equipIndex][3 + (i << 1) + 1]], 130,
						143 + i * 26 - 7 - 40, 20, graphics,
						fonts[0], colorForLevel(equipData[equipIndex][3 + (i << 1) + 1]), 0, 0);
				tiers[i] = GameCore.enchantTier(equipData[equipIndex][3 + (i << 1) + 1]);
			}
		}

		drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules,
				(byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// --- Draw visual effect if necessary --- //
		if (GameCore.commonTier(tiers) != -1)
			drawFrames(images, ImageBank.animations[29].frames[45 + GameCore.commonTier(tiers)], 0, 280,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		game.drawEffect(actor.effects[11], 40, -265);

		// --- Draw equip result popup --- //
		switch (popup) {
		// The popup is drawn only when popup is 3. equipResult 0 reports success, 1 reports already
		// equipped, and any other value shows only the backdrop frame.
		case 3:
			drawFrames(images, ImageBank.animations[29].frames[20], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			switch (equipResult) {
			case 0:
				drawFrames(images, ImageBank.animations[29].frames[10], 0, 240,
						ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				drawText("装备成功", 160, 110, Graphics.TOP
						| Graphics.HCENTER, 0, fonts[0]);
				drawFrames(images, ImageBank.animations[29].frames[16], 0, 240,
						ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				break;
			case 1:
				drawFrames(images, ImageBank.animations[29].frames[10], 0, 240,
						ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				drawText("已装备", 160, 110, Graphics.TOP | Graphics.HCENTER,
						0, fonts[0]);
				drawFrames(images, ImageBank.animations[29].frames[16], 0, 240,
						ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
				break;
			}
			break;
		}
	}

    /**
     * Item bag. cursorPos[0] holds {selected index, highlighted row, first visible index}. Up to
     * three rows 26 px apart from y 50 show icon, name (outlined white when highlighted) and
     * count. Then come the cursor effect, scroll bar and the selected item's wrapped description.
     * popup 2 asks to confirm use, and popup 3 reports the outcome from game.itemResult.
     */
    public final void drawEventPanel(Image[] img, byte popup, Actor actor, byte[] items, byte[][] cursorPos, int[] itemCounts, String[][] texts) {

        drawFrames(img, ImageBank.animations[29].frames[3], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        game.drawEffect(actor.effects[0], 0, 0);

        // The highlight lands at screen y 50 + 26 * highlighted row, the same rows the item icons
        // use.
        drawFrames(img, ImageBank.animations[29].frames[21], 13, 240 - (67 + 26 * cursorPos[0][1] - 17), ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        for (int row = 0; row < 3; row++) {

            // Stops early at the end of the list, so short lists leave blank rows.
            if (cursorPos[0][2] + row >= items.length) {
                break;
            }

            drawFrames(img, ImageBank.animations[30].frames[game.itemIcons[items[cursorPos[0][2] + row]]], 25, 240 - (67 + row * 26 - 17), ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);

            if (row == cursorPos[0][1]) {
                // x 105 with HCENTER centres names in the list column; the count follows,
                // left-aligned at x 149.
                drawOutlinedText(texts[4][items[cursorPos[0][2] + row]], 78 + 27, 50 + 1 + row * 26, Graphics.TOP | Graphics.HCENTER, graphics, fonts[0], 16777215, 0, 0);
            } else {
                drawText(texts[4][items[cursorPos[0][2] + row]], 78 + 27, 50 + 1 + row * 26, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
            }

            // Draws the quantity as "X" plus itemCounts for that item code, left-anchored.
            drawText(new StringBuffer().append("X").append(itemCounts[items[cursorPos[0][2] + row]]).toString(), 122 + 27, 50 + 1 + row * 26, Graphics.TOP | Graphics.LEFT, 0, fonts[0]);
        }

        // The effect's y is the negative of the highlighted row's offset, so it follows the
        // cursor.
        game.drawEffect(actor.effects[10], 25, -(67 + 26 * cursorPos[0][1] - 17));

        drawScrollBar(img, 280, 34, cursorPos[0][0], items.length);

        // The description comes from texts[5] for the selected code, wrapped at 285 px with 26 px
        // lines.
        drawWrappedText(graphics, texts[5][items[cursorPos[0][0]]], 0, 30, 138 + 25, 26, 285, fonts[0], 0);

        // Codes 16 to 22 and 24 to 29 add frame 15 over the panel.
        if ((items[cursorPos[0][0]] >= 16 && items[cursorPos[0][0]] <= 22) || (items[cursorPos[0][0]] >= 24 && items[cursorPos[0][0]] <= 29)) {
            drawFrames(img, ImageBank.animations[29].frames[15], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }

        // Confirmation popup: dim frame 20, box frame 10, the item's icon and name, the question,
        // and frames 15 and 74.
        if (popup == 2) {
            drawFrames(img, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(img, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(img, ImageBank.animations[30].frames[game.itemIcons[items[cursorPos[0][0]]]], 90, 120, ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
            drawText(texts[4][items[cursorPos[0][0]]], 120, 85 + 7, Graphics.TOP | Graphics.LEFT, 0, fonts[0]);
            drawText("确定使用?", 160, 115 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
            drawFrames(img, ImageBank.animations[29].frames[15], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(img, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }

        if (popup == 3) {
            drawFrames(img, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(img, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

            // itemResult chooses which message set describes the outcome. Codes with no case draw
            // the dialog frames but no text.
            if (game.itemResult == 0) {
                switch (items[cursorPos[0][0]]) {
                    case 16:
                    case 17:
                    case 18:
                        // Two-line messages sit at y 92 and 122, and one-line messages sit at 109
                        // between them. All are centred on x 160.
                        drawText("生命回复至", 160, 85 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        drawText(new StringBuffer().append("").append(game.playerInfo.hp[0]).append("/").append(game.playerInfo.hp[1]).toString(), 160, 115 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 19:
                        drawText("魔力回复至", 160, 85 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        drawText(new StringBuffer().append("").append(game.playerInfo.mp[0]).append("/").append(game.playerInfo.mp[1]).toString(), 160, 115 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 20:
                        drawText("30秒内魔力无限", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        drawText("武器属性已改", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                }
            } else if (game.itemResult == 1) {
                switch (items[cursorPos[0][0]]) {
                    case 16:
                    case 17:
                    case 18:
                        drawText("生命值已满", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 19:
                        drawText("魔力值已满", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 22:
                        drawText("当前场景", 160, 85 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        drawText("无法使用", 160, 115 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 27:
                        drawText("武器技能已达上限", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 28:
                        drawText("魔法技能已达上限", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 29:
                        drawText("武器品质已达上限", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                }
            } else if (game.itemResult == 2) {
                switch (items[cursorPos[0][0]]) {
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 22:
                        drawText("挑战关中，只", 160, 85 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        drawText("能进行自动吃药", 160, 115 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 27:
                        drawText("当前武器尚无技能", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                    case 28:
                        drawText("当前武器无魔法", 160, 102 + 7, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
                        break;
                }
            }
            // Frame 16 is drawn for popup 3 whether or not a message matched.
            drawFrames(img, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }
    }

    /**
     * Statistics page. It draws a three-row list of stat names from texts[8], using the item bag's
     * cursor layout, then details for the selected stat id. Longer details go through
     * drawClippedText direction 1, whose lines rise through a clip box as verticalScroll[0] grows
     * by 2 per paint. updateScroll sets the starting offset and height for the long pages.
     */
    public final void drawStatsPage(Image[] img, Actor actor, byte[] statIds, byte[][] cursorPos, String[][] texts) {

        drawFrames(img, ImageBank.animations[29].frames[5], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        game.drawEffect(actor.effects[0], 80 + 10, 0);

        drawFrames(img, ImageBank.animations[29].frames[21], 13, 240 - (67 + 26 * cursorPos[0][1] - 17), ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

        // Three rows are drawn without checking the list end, so statIds needs at least first
        // visible index + 3 entries.
        for (int row = 0; row < 3; row++) {
            if (row == cursorPos[0][1]) {
                drawOutlinedText(texts[8][statIds[cursorPos[0][2] + row]], 77 + 27, 50 + 1 + row * 26, Graphics.TOP | Graphics.HCENTER, graphics, fonts[0], 16777215, 0, 0);
            } else {
                drawText(texts[8][statIds[cursorPos[0][2] + row]], 77 + 27, 50 + 1 + row * 26, Graphics.TOP | Graphics.HCENTER, 0, fonts[0]);
            }
        }

        drawScrollBar(img, 280, 34, cursorPos[0][0], statIds.length);

        applyTextStyle(0, fonts[0]);

        // Details start at y 132. Cases without scrolling draw straight onto the screen with the
        // style set above.
        switch (statIds[cursorPos[0][0]]) {
            case 0:
                graphics.drawString("你的总游戏时间:", 35, 132, Graphics.TOP | Graphics.LEFT);
                splitTime(game.totalTime[1], timeParts);
                // The hour field is totalTime[0] itself; totalTime[1] supplies the minutes and
                // seconds through splitTime.
                graphics.drawString(new StringBuffer().append(twoDigits(game.totalTime[0])).append(":").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 180, 132, Graphics.TOP | Graphics.LEFT);
                // Case 0 uses a clip box from y 170, 38 px tall. A line's y is its start plus 38
                // minus the scroll offset, so with the offset at 0 the first line sits at 208,
                // just below the box, and reaches 170 after 19 paints.
                drawClippedText(1, 35, 171 - 1, 245 + 5, 56 - 18, 171 - 1, "时间达到2小时可获:", 0);
                drawClippedText(1, 70, 171 - 1, 245 + 5, 56 - 18, 190 - 1, "中级经验附魔", 0);
                drawClippedText(1, 35, 171 - 1, 245 + 5, 56 - 18, 209 - 1, "时间达到5小时可获:", 0);
                drawClippedText(1, 70, 171 - 1, 245 + 5, 56 - 18, 228 - 1, "高级经验附魔", 0);
                drawClippedText(1, 35, 171 - 1, 245 + 5, 56 - 18, 247 - 1, "时间达到10小时可获:", 0);
                drawClippedText(1, 70, 171 - 1, 245 + 5, 56 - 18, 266 - 1, "究级经验附魔", 0);
                break;
            case 1:
                drawClippedText(1, 35, 132, 245 + 5, 76, 132, new StringBuffer().append("频死杀敌总量:").append(game.nearDeathKills[0]).toString(), 0);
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
                graphics.drawString(new StringBuffer().append("总解锁度:").append(game.unlockPercent()).append("%").toString(), 35, 132, Graphics.TOP | Graphics.LEFT);
                // Each of the 29 entries takes two lines, 38 px per entry. The name is at 151 + 38
                // * stage and the status one line (19 px) below.
                int stage = 0;
                for (; stage < 29; stage++) {
                    if (game.unlocked[stage][0] == 0) {
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + stage * 2 * 19, texts[11][stage], 16711680);
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + (stage * 2 + 1) * 19, texts[12][stage], 16711680);
                    } else {
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + stage * 2 * 19, texts[11][stage], 0);
                        drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + (stage * 2 + 1) * 19, " 已解锁", 0);
                    }
                }
                break;
            case 4:
                // Overall exploration is game.exploreProgress() divided by 30, while each stage's
                // own percentage is listed as stored.
                graphics.drawString(new StringBuffer().append("总探索度:").append(game.exploreProgress() / 30).append("%").toString(), 35, 132, Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < 29; i++) {
                    drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + i * 19, new StringBuffer().append(texts[11][i]).append(" ").append(game.explorePercents[i]).append("%").toString(), 0);
                }
                break;
            case 5:
                graphics.drawString(new StringBuffer().append("总收集度:").append(game.collectProgress()).append("%").toString(), 35, 132, Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < 10; i++) {
                    // Uncollected entries (game.collected[i] == 0) are drawn red.
                    drawClippedText(1, 35, 152 - 1, 245 + 5, 76 - 19, 152 - 1 + i * 19, texts[10][i], game.collected[i] == 0 ? 16711680 : 0);
                }
                break;
            case 6:
                graphics.drawString(new StringBuffer().append("总收集度:").append(game.collectTotal()).append("%").toString(), 35, 132, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("详细收集情况请翻页", 35, 152 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("至附魔分页查看。", 35, 171 - 1, Graphics.TOP | Graphics.LEFT);
                break;
            case 7:
                graphics.drawString("地狱守卫击杀", 35, 132, Graphics.TOP | Graphics.LEFT);
                splitTime(game.bestTimes[6], timeParts);
                // Best boss times come from bestTimes 6 to 9 and show minutes and seconds only.
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("究级连环附魔", 70, 190 - 1, Graphics.TOP | Graphics.LEFT);
                break;
            case 8:
                graphics.drawString("欲望恶魔击杀", 35, 132, Graphics.TOP | Graphics.LEFT);
                splitTime(game.bestTimes[7], timeParts);
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("究级愤怒附魔", 70, 190 - 1, Graphics.TOP | Graphics.LEFT);
                break;
            case 9:
                graphics.drawString("恐怖死神击杀", 35, 132, Graphics.TOP | Graphics.LEFT);
                splitTime(game.bestTimes[8], timeParts);
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("神级魔击附魔", 70, 190 - 1, Graphics.TOP | Graphics.LEFT);
                break;
            case 10:
                graphics.drawString("艾米利亚击杀", 35, 132, Graphics.TOP | Graphics.LEFT);
                splitTime(game.bestTimes[9], timeParts);
                graphics.drawString(new StringBuffer().append("最快时间: ").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 35, 152 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("击杀时间达到30秒可获:", 35, 171 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("神级经验附魔", 70, 190 - 1, Graphics.TOP | Graphics.LEFT);
                break;
            case 11:
                // Cases 11 to 16 show a single best score centred at y 151.
                splitTime(game.challengeTime[1], timeParts);
                graphics.drawString(new StringBuffer().append("最短过关时间:").append(twoDigits(timeParts[1])).append(":").append(twoDigits(timeParts[2])).toString(), 160, 152 - 1, Graphics.TOP | Graphics.HCENTER);
                break;
            case 12:
                graphics.drawString(new StringBuffer().append("最多杀敌数量:").append(game.killCount[1]).toString(), 160, 152 - 1, Graphics.TOP | Graphics.HCENTER);
                break;
            case 13:
                graphics.drawString(new StringBuffer().append("最高连击数:").append(game.comboScores[1]).toString(), 160, 152 - 1, Graphics.TOP | Graphics.HCENTER);
                break;
            case 14:
                graphics.drawString(new StringBuffer().append("最少攻击次数:").append(game.hitScores[1]).toString(), 160, 152 - 1, Graphics.TOP | Graphics.HCENTER);
                break;
            case 15:
                graphics.drawString(new StringBuffer().append("承受最小伤害:").append(game.damageScores[1]).toString(), 160, 152 - 1, Graphics.TOP | Graphics.HCENTER);
                break;
            case 16:
                graphics.drawString(new StringBuffer().append("最高连续战斗场次:").append(game.battleCount[1]).toString(), 160, 152 - 1, Graphics.TOP | Graphics.HCENTER);
                break;
        }

        // advance the animation counter and wrap it around
        verticalScroll[0] += 2;
        // The counter climbs by 2 each call and resets once it reaches verticalScroll[1] + 57. With
        // slot 1 at 0 it cycles 0, 2, …, 56, which is 29 frames. It advances only while this page
        // is drawn.
        if (verticalScroll[0] >= verticalScroll[1] + 57) {
            verticalScroll[0] = 0;
        }
    }

   /**
    * Collection page. Ids up to 39 are enchants, obtained when enchantData[id][0] is 1; ids from
    * 40 are badges read from game.extraBadges[id - 40]. It draws up to three rows, then the
    * selected entry's name, a scrolling description, and either the unlock condition with progress
    * or, for badges, wrapped text. An empty list gets the background alone.
    */
   public final void drawItemDetail(Image[] images, Actor actor, byte[] items, short[][] enchantData, byte[][] layout, Hero hero, String[][] texts) {
      // visible is the list length capped at 3. An empty list leaves it at 1, but the rows are
      // then skipped.
      int visible = 3;
      this.drawFrames(images, ImageBank.animations[29].frames[4], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      if (items.length < 3) {
         visible = 2;
      }

      if (items.length < 2) {
         visible = 1;
      }

      if (items.length > 0) {
         this.game.drawEffect(actor.effects[0], 90, 0);
         this.drawFrames(images, ImageBank.animations[29].frames[21], 13, 240 - (67 + 26 * layout[0][1] - 17), ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);

         for (int i = 0; i < visible; ++i) {
            this.drawFrames(images, ImageBank.animations[30].frames[this.game.enchantIcons[items[layout[0][2] + i]]], 25, 240 - (50 + i * 26), ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
            int textColor;
            // Ids up to 39 take their unlocked flag from enchantData[id][0]. Locked names are dark grey
            // (0x3F3F3F).
            if (items[layout[0][2] + i] <= 39) {
               if (i == layout[0][1]) {
                  // Locked enchants are grey 0x3F3F3F, and obtained ones take their id's tier
                  // colour.
                  textColor = enchantData[items[layout[0][2] + i]][0] == 1 ? colorForLevel(items[layout[0][2] + i]) : 4144959;
                  this.drawOutlinedText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, graphics, this.fonts[0], textColor, 0, 0);
               } else {
                  this.drawOutlinedText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, graphics, this.fonts[0], enchantData[items[layout[0][2] + i]][0] == 1 ? colorForLevel(items[layout[0][2] + i]) : 4144959, 0, 0);
               }

               // The status text sits at x 150, left-anchored, beside the centred name.
               this.drawText(enchantData[items[layout[0][2] + i]][0] == 1 ? "已获" : "锁定", 150, 51 + i * 26, 20, 0, this.fonts[0]);
            } else {
               if (i == layout[0][1]) {
                  // Badges are black when obtained and red when locked.
                  textColor = this.game.extraBadges[items[layout[0][2] + i] - 40][0] == 1 ? 0 : 16711680;
                  this.drawOutlinedText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, graphics, this.fonts[0], textColor, 0, 0);
               } else {
                  this.drawText(texts[6][items[layout[0][2] + i]], 105, 51 + i * 26, 17, this.game.extraBadges[items[layout[0][2] + i] - 40][0] == 1 ? 0 : 16711680, this.fonts[0]);
               }

               this.drawText(this.game.extraBadges[items[layout[0][2] + i] - 40][0] == 1 ? "已获" : "锁定", 150, 51 + i * 26, 20, 0, this.fonts[0]);
            }
         }

         this.game.drawEffect(actor.effects[10], 25, -(67 + 26 * layout[0][1] - 17));
         // A zero length is passed as 1 to keep drawScrollBar from dividing by zero.
         this.drawScrollBar(images, 280, 34, layout[0][0], items.length == 0 ? 1 : items.length);
         this.drawText(texts[0][items[layout[0][0]]], 120, 132, 17, 0, this.fonts[0]);
         String infoText = "";
         this.applyTextStyle(0, this.fonts[0]);
         if (items[layout[0][0]] <= 39) {
            // Enchant descriptions are shared by groups of five ids, so id 17 reads entry 3; the
            // text scrolls horizontally from x 35.
            this.drawClippedText(0, 35, 151, 250, 19, 35, texts[7][items[layout[0][0]] / 5], 0);
         } else {
            graphics.drawString(texts[9][items[layout[0][0]]], 35, 151, 20);
         }

         // Scrolls the offset 2 pixels per call and wraps it to 0 once it reaches horizontalScroll[1] +
         // 250. With horizontalScroll[1] at 0 that is 125 calls.
         this.horizontalScroll[0] += 2;
         if (this.horizontalScroll[0] >= this.horizontalScroll[1] + 320 - 70) {
            this.horizontalScroll[0] = 0;
         }

         this.applyTextStyle(0, this.fonts[0]);
         if (items[layout[0][0]] <= 39) {
            if (enchantData[items[layout[0][0]]][0] == 1) {
               graphics.drawString("条件:" + texts[9][items[layout[0][0]]], 35, 170, 20);
               graphics.drawString("已经达成使用条件。", 35, 189, 20);
            } else {
               graphics.setColor(16711680);
               graphics.drawString("条件:" + texts[9][items[layout[0][0]]], 35, 170, 20);
               // The progress line depends on the enchant id, and ids without a case keep infoText
               // empty.
               switch (items[layout[0][0]]) {
                  case 1:
                  case 2:
                  case 3:
                     infoText = "当前攻击力:" + hero.attack[1];
                     break;
                  case 4:
                     infoText = "绝境狂暴杀敌数:" + this.game.killCount[1];
                     break;
                  case 6:
                  case 7:
                  case 8:
                     infoText = "魔法杀敌数量:" + this.game.magicKills[0];
                     break;
                  case 9:
                     splitTime(this.game.bestTimes[8], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 10:
                  case 11:
                  case 12:
                     infoText = "频死杀敌数量:" + this.game.nearDeathKills[0];
                     break;
                  case 13:
                     splitTime(this.game.bestTimes[7], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 14:
                     infoText = "泰坦神力成绩:" + this.game.hitScores[1];
                     break;
                  case 16:
                  case 17:
                  case 18:
                     infoText = "关卡解锁度:" + this.game.unlockPercent() + "%";
                     break;
                  case 19:
                     // challengeTime counts 80 ms ticks, so 1500 ticks shows as 120 seconds.
                     infoText = "恶魔速度成绩:" + this.game.challengeTime[1] * 80 / 1000 + "秒";
                     break;
                  case 20:
                  case 21:
                  case 22:
                     infoText = "激活附魔收集数:" + this.game.enchantCount();
                     break;
                  case 23:
                     splitTime(this.game.bestTimes[6], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 24:
                     infoText = "鬼魅连环成绩:" + this.game.comboScores[1] + "连击";
                     break;
                  case 26:
                  case 27:
                  case 28:
                     infoText = "角色当前等级:" + hero.levelInfo[0];
                     break;
                  case 29:
                     infoText = "完美无瑕成绩:" + this.game.damageScores[1] + "伤害";
                     break;
                  case 31:
                  case 32:
                  case 33:
                     splitTime(this.game.totalTime[1], this.timeParts);
                     // Hours come from totalTime[0], and minutes and seconds from totalTime[1].
                     infoText = "当前时间: " + twoDigits(this.game.totalTime[0]) + ":" + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 34:
                     splitTime(this.game.bestTimes[9], this.timeParts);
                     infoText = "当前时间: " + twoDigits(this.timeParts[1]) + ":" + twoDigits(this.timeParts[2]);
                     break;
                  case 35:
                  case 36:
                  case 37:
                     infoText = "当前金钱数量:" + hero.coins[0];
                     break;
                  case 38:
                     infoText = "尚未获得";
                     break;
                  case 39:
                     infoText = "无限回廊成绩:" + this.game.battleCount[1] + "层";
               }

               graphics.drawString(infoText, 35, 189, 20);
            }
         } else {
            graphics.setColor(0);
            // Badge text keeps the black set just before it (keepColor 1) and wraps at 250 px.
            this.drawWrappedText(graphics, texts[7][items[layout[0][0]]], 0, 35, 170, this.fontHeight, 250, this.fonts[0], 1);
         }

      }
   }

   /**
    * Draws the track, frame 14 at screen y 34, then the thumb, frame 13 at y 34 + index * 101 /
    * count. The thumb is pinned to 34 for the first entry and 135 for the last. Index 5 of 20
    * gives 59. count must be non-zero.
    */
   private void drawScrollBar(Image[] images, int x, int y, int index, int count) {
      this.drawFrames(images, ImageBank.animations[29].frames[14], 280, 206, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      // thumb position, pinned to the ends for the first and last entry
      int thumbY = 34 + index * 101 / count;
      if (index == 0) {
         thumbY = 34;
      } else if (index == count - 1) {
         thumbY = 135;
      }

      this.drawFrames(images, ImageBank.animations[29].frames[13], 280, 240 - thumbY, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
   }

   /**
    * True when any entry is 1 or 2; false for an empty array or when nothing matches.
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
    * 3 a result message and 4 a text overlay. itemCounts[id] is shown as the amount already held.
    */
   public final void drawPurchaseDialog(Image[] images, Actor actor, byte message, int[] itemCounts, byte[] items, byte confirm, byte[][] layout, Hero hero, String[][] texts) {
      this.drawFrames(images, ImageBank.animations[29].frames[6], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      int i;
      // Quantity panel for confirm 1, and for confirm 2 or 3 when the selected code is 21 or 22.
      // Those codes keep the panel under their popups, while other codes keep the list. confirm 4
      // with code 21 or 22 draws neither view, only the overlay below.
      if (confirm != 0 && (confirm != 2 && confirm != 3 && confirm != 4 || items[layout[0][0]] >= 21 && items[layout[0][0]] <= 22)) {
         if (confirm == 1 || (confirm == 2 || confirm == 3) && items[layout[0][0]] >= 21 && items[layout[0][0]] <= 22) {
            this.drawFrames(images, ImageBank.animations[30].frames[this.game.itemIcons[items[layout[0][0]]]], 28, 200, ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
            // priceOf(code, 1) is the unit price. The total below uses game.vars[8] as the chosen
            // quantity.
            this.drawText(texts[4][items[layout[0][0]]] + "    " + this.game.priceOf(items[layout[0][0]], 1), 52, 48, 20, 0, this.fonts[0]);
            this.drawText("请选择购", 33, 74, 20, 0, this.fonts[0]);
            this.drawText("买数量:", 33, 99, 20, 0, this.fonts[0]);
            this.game.drawEffect(actor.effects[7], 0, 10);
            this.drawText(this.game.vars[8] + "", 160, 97, 17, 0, this.fonts[0]);
            this.drawText("共总花费:" + this.game.priceOf(items[layout[0][0]], this.game.vars[8]), 33, 139, 20, 0, this.fonts[0]);
            this.drawText("已经持有:" + itemCounts[items[layout[0][0]]], 33, 166, 20, 0, this.fonts[0]);
            this.drawText(hero.coins[0] + "", 88, 194, 20, 0, this.fonts[0]);
         }
      } else {
         this.game.drawEffect(actor.effects[0], 90, 0);
         this.drawText("价格", 169, 33, 17, 0, this.fonts[0]);
         this.drawText("现有:" + itemCounts[items[layout[0][0]]], 30, 124, 20, 0, this.fonts[0]);
         this.drawFrames(images, ImageBank.animations[29].frames[21], 13, 240 - (67 + 26 * layout[0][1] - 17), ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);

         // Rows stop at the end of the list, so fewer than three may be drawn.
         for(i = 0; i < 3 && layout[0][2] + i < items.length; ++i) {
            this.drawFrames(images, ImageBank.animations[30].frames[this.game.itemIcons[items[layout[0][2] + i]]], 25, 240 - (67 + i * 26 - 17), ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
            if (i == layout[0][1]) {
               // Weapons (codes 6 to 15) use the rank colour of type code - 6, and codes 3 to 5
               // turn grey once one is held. Other names are white when highlighted and black
               // otherwise.
               this.drawText(texts[4][items[layout[0][2] + i]], 105, 51 + i * 26, 17, items[layout[0][2] + i] >= 6 && items[layout[0][2] + i] <= 15 ? rankColor(items[layout[0][2] + i] - 6) : (items[layout[0][2] + i] >= 3 && items[layout[0][2] + i] <= 5 && itemCounts[items[layout[0][2] + i]] == 1 ? 4144959 : 16777215), this.fonts[0]);
            } else {
               this.drawText(texts[4][items[layout[0][2] + i]], 105, 51 + i * 26, 17, items[layout[0][2] + i] >= 6 && items[layout[0][2] + i] <= 15 ? rankColor(items[layout[0][2] + i] - 6) : (items[layout[0][2] + i] >= 3 && items[layout[0][2] + i] <= 5 && itemCounts[items[layout[0][2] + i]] == 1 ? 4144959 : 0), this.fonts[0]);
            }

            this.drawText(this.game.priceOf(items[layout[0][2] + i], 1) + "", 169, 51 + i * 26, 17, 0, this.fonts[0]);
         }

         this.game.drawEffect(actor.effects[10], 25, -(67 + 26 * layout[0][1] - 17));
         this.drawScrollBar(images, 280, 34, layout[0][0], items.length);
         // Weapons show base attack and type text, codes 33 to 48 and 49 to 64 have one fixed line
         // each, and other codes read texts[5].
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

         this.drawText(hero.coins[0] + "", 88, 194, 20, 0, this.fonts[0]);
         // The two upgrade prompts appear only on the plain list view, chosen by message 1 or 2.
         if (confirm == 0 && message == 1) {
            this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawWrappedText(graphics, "想把所有道具的数#n量上限升至999吗？", 0, 47, 96, 28, 231, this.fonts[0], 0);
            this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         } else if (confirm == 0 && message == 2) {
            this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawWrappedText(graphics, "您等级即将达到上#n限，提升上限吗？", 0, 47, 96, 28, 231, this.fonts[0], 0);
            this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
            this.drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         }

         // This row follows fontHeight, so the hint moves with the bottom area.
         this.drawText("0键=购买金币", 160, 240 - this.fontHeight + 2, 17, 0, this.fonts[0]);
      }

      // Purchase confirmation. The total shown is hero.coins[1], not recomputed here.
      if (confirm == 2) {
         this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.animations[29].frames[11], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawText("您购买了" + this.game.vars[8] + "个:", 160, 70, 17, 0, this.fonts[0]);
         this.drawFrames(images, ImageBank.animations[30].frames[this.game.itemIcons[items[layout[0][0]]]], 99, 141, ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
         this.drawText(texts[4][items[layout[0][0]]], 127, 96, 20, 0, this.fonts[0]);
         this.drawText("总价格:" + hero.coins[1], 160, 122, 17, 0, this.fonts[0]);
         this.drawText("确定购买吗?", 160, 148, 17, 0, this.fonts[0]);
         this.drawFrames(images, ImageBank.animations[29].frames[72], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      }

      if (confirm == 3) {
         this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         String[][] msgs = new String[][]{{"购买成功"}, {"金钱不足"}, {"携带已达上限"}, {"购买成功", "已自动使用"}, {"功能已开启"}, {"购买成功", "武器属性已改"}, {"武器技能已达上限"}, {"魔法技能已达上限"}, {"武器品质已达上限"}, {"当前武器无魔法"}, {"当前武器尚无技能"}, {"购买成功", "右软键附魔界面查看"}, {"已购买"}};
         // message indexes msgs, so it must be 0 to 12.
         // Messages 3, 5 and 11 have two lines, drawn at rows 96 and 124. All others have one line
         // at row 114.
         if (message != 3 && message != 5 && message != 11) {
            this.drawText(msgs[message][0], 160, 114, 17, 0, this.fonts[0]);
         } else {
            this.drawText(msgs[message][0], 160, 96, 17, 0, this.fonts[0]);
            this.drawText(msgs[message][1], 160, 124, 17, 0, this.fonts[0]);
         }

         this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      }

      // Info overlay that reads the description through game.texts[1][0][5] rather than the texts
      // parameter.
      if (confirm == 4) {
         this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawFrames(images, ImageBank.animations[29].frames[76], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
         this.drawWrappedText(graphics, this.game.texts[1][0][5][items[layout[0][0]]], 0, 10, 124, 21, 305, this.fonts[0], 0);
         this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
      }

   }

	/**
	 * Sell screen. sellItems lists plain item codes first, then equipData rows from index
	 * plainItems.length on. For equipment the icon and name slot is 6 + its type and the sale id
	 * is its row; plain items use their code for both. Phases are 0 list, 1 quantity, 2
	 * confirmation and 3 result, where saleResult 0 means sold and 1 means equipped.
	 */
	public final void drawTradeDialog(Image[] itemImages, Actor actor,
			byte saleResult, int[] itemCounts, byte[] plainItems, byte[] sellItems,
			byte[][] equipData, byte dialogPhase, byte[][] sellCursor,
			Hero hero, String[][] texts) {
		drawFrames(itemImages, ImageBank.animations[29].frames[7], 0, 240,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// sellCursor[0] holds {selected index, highlighted row, first visible index}, the same
		// layout as the other lists.
		int selectedIndex = sellCursor[0][0];

		// Entries past the plain items are pieces of equipment
		boolean isEquipment = selectedIndex >= plainItems.length;
		// Equipment takes the icon and name slot 6 + its type from template column 1, while plain
		// items use their own id. saleId is the weapon row for equipment and the item id
		// otherwise, and it picks the price and the description.
		int itemId = isEquipment ? equipData[sellItems[selectedIndex]][1] + 6
				: sellItems[selectedIndex];
		int saleId = isEquipment ? sellItems[selectedIndex] : itemId;

		// As in the purchase dialog, plain codes 21 and 22 keep the quantity panel under phases 2
		// and 3, and other entries show the list.
		if (dialogPhase != 0
				&& (dialogPhase != 2 && dialogPhase != 3 || !isEquipment
						&& sellItems[selectedIndex] >= 21 && sellItems[selectedIndex] <= 22)) {
			// Choose how many to sell
			if (dialogPhase == 1 || (dialogPhase == 2 || dialogPhase == 3) && itemId >= 21 && itemId <= 22) {
				drawFrames(itemImages, ImageBank.animations[30].frames[game.itemIcons[itemId]], 28, 210,
						ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
				// The unit price, and below it the total for game.vars[8] items.
				drawText("" + texts[4][itemId] + "    " + game.priceOf(0, saleId, 1), 52, 38,
						20, 0, fonts[0]);
				drawText("请选择出售数量:", 33, 64, 20, 0, fonts[0]);
				game.drawEffect(actor.effects[7], 0, 10);
				drawText("" + game.vars[8], 160, 97, 17, 0, fonts[0]);
				drawText("共总价格:" + game.priceOf(0, saleId, game.vars[8]), 33, 139, 20, 0,
						fonts[0]);
				drawText("当前持有:" + itemCounts[sellItems[selectedIndex]], 33, 166, 20, 0, fonts[0]);
				drawText("" + hero.coins[0], 88, 194, 20, 0, fonts[0]);
			}
		} else {
			game.drawEffect(actor.effects[0], 90, 0);
			drawText("价格", 179, 33, 17, 0, fonts[0]);

			if (isEquipment) {
				// Equipment shows how many of its type are held, via itemCounts[6 + type].
				drawText("现有:" + itemCounts[6 + equipData[sellItems[selectedIndex]][1]], 30,
						124, 20, 0, fonts[0]);
			} else {
				drawText("现有:" + itemCounts[sellItems[selectedIndex]], 30, 124, 20, 0,
						fonts[0]);
			}

			// Highlight the currently selected row
			drawFrames(itemImages, ImageBank.animations[29].frames[21], 13,
					240 - (67 + 26 * sellCursor[0][1] - 17),
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);

			// Draw the visible window of items (up to 3 rows)
			for (int row = 0; row < 3 && sellCursor[0][2] + row < sellItems.length; row++) {
				int rowSaleId;
				int rowItemId;
				// The visible window starts at sellItems index sellCursor[0][2], and row
				// sellCursor[0][1] within it is highlighted. Entries from plainItems.length onward
				// are equipment.
				boolean rowIsEquipment = sellCursor[0][2] + row >= plainItems.length;

				if (rowIsEquipment) {
					// For equipment rowItemId is the icon and name slot 6 + type, and rowSaleId
					// is the weapon row used for the +level and the price.
					rowItemId = 6 + equipData[sellItems[sellCursor[0][2] + row]][1];
					rowSaleId = sellItems[sellCursor[0][2] + row];
				} else {
					rowSaleId = rowItemId = sellItems[sellCursor[0][2] + row];
				}
				// Rows are 26 px apart starting at 50. The highlight frame and the actor part use
				// the same 50 + 26 * row, so all three must change together.
				int rowY = 50 + row * 26;

				drawFrames(itemImages, ImageBank.animations[30].frames[game.itemIcons[rowItemId]], 25,
						240 - rowY,
						ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);

				if (row == sellCursor[0][1]) {
					if (rowIsEquipment) {
						drawOutlinedText(texts[4][rowItemId] + "+"
								+ (equipData[rowSaleId][11] + 1), 105, 51 + row * 26, 17,
								graphics, fonts[0], rowIsEquipment ? rankColor(
										equipData[rowSaleId][1])
										: 16777215, 0, 0);
					} else {
						drawOutlinedText(texts[4][rowItemId], 105, 51 + row * 26,
								17, graphics, fonts[0], rowIsEquipment ? rankColor(
										equipData[rowSaleId][1])
										: 16777215, 0, 0);
					}
				} else if (rowIsEquipment) {
					drawOutlinedText(texts[4][rowItemId] + "+"
							+ (equipData[rowSaleId][11] + 1), 105, 51 + row * 26, 17,
							graphics, fonts[0], rowIsEquipment ? rankColor(
									equipData[rowSaleId][1])
									: 16777215, 0, 0);
				} else {
					drawOutlinedText(texts[4][rowItemId], 105, 51 + row * 26,
							17, graphics, fonts[0], rowIsEquipment ? rankColor(
									equipData[rowSaleId][1])
									: 16777215, 0, 0);
				}

				// Row prices pass 1 for equipment and 0 for plain items as the first argument of
				// priceOf.
				drawText("" + game.priceOf(rowIsEquipment ? 1 : 0, rowSaleId, 1), 179,
						51 + row * 26, 17, 0, fonts[0]);
			}

			// The cursor effect is placed at the highlighted row's y, 50 + 26 * row.
			game.drawEffect(actor.effects[10], 25, -(50 + 26 * sellCursor[0][1]));

			// Scroll bar on the right
			drawScrollBar(itemImages, 280, 34, sellCursor[0][0],
					sellItems.length);

			// Item description text at the bottom
			if (isEquipment) {
				// Equipment description: the row's base attack and type text, then a skill line
				// built as on the equipment page.
				drawWrappedText(graphics, "基础攻击" + game.baseAttack[saleId] + "，"
						+ texts[3][equipData[saleId][1]], 0, 20, 155, 20, 285,
						fonts[0], 0);
				int skillLevel = equipData[saleId][10];
				int passiveLevel = equipData[saleId][12];
				int equipType = equipData[saleId][1];
				// -1 marks no weapon skill in column 10 and no passive level in column 12.
				if (skillLevel == -1) {
					if (passiveLevel == -1) {
						drawWrappedText(graphics, "无武器技，"
								+ game.texts[1][0][13][equipType], 0, 20, 175, 20, 280,
								fonts[0], 0);
					} else {
						drawWrappedText(graphics, "无武器技，"
								+ game.texts[1][0][13][equipType] + "+" + passiveLevel, 0, 20,
								175, 20, 280, fonts[0], 0);
					}
				} else if (passiveLevel == -1) {
					drawWrappedText(graphics, skillNames[equipData[saleId][9]]
							+ "+" + skillLevel + "，"
							+ game.texts[1][0][13][equipType], 0, 20, 175, 20, 280,
							fonts[0], 0);
				} else {
					drawWrappedText(graphics, skillNames[equipData[saleId][9]]
							+ "+" + skillLevel + "，"
							+ game.texts[1][0][13][equipType] + "+" + passiveLevel, 0, 20,
							175, 20, 280, fonts[0], 0);
				}
			} else {
				drawWrappedText(graphics, texts[5][itemId],
						0, 20, 155, 20, 285, fonts[0], 0);
			}

			drawText("" + hero.coins[0], 88, 194, 20, 0, fonts[0]);
		}

		// Sale confirmation
		if (dialogPhase == 2) {
			drawFrames(itemImages, ImageBank.animations[29].frames[20], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(itemImages, ImageBank.animations[29].frames[11], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawText("您出售了" + game.vars[8] + "个:", 160, 73, 17, 0, fonts[0]);
			drawFrames(itemImages, ImageBank.animations[30].frames[game.itemIcons[itemId]],
					99, 141,
					ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
			drawText(texts[4][itemId], 127, 99, 20, 0,
					fonts[0]);
			drawText("总价格:" + hero.coins[1], 160, 125, 17, 0, fonts[0]);
			drawText("确定出售吗?", 160, 151, 17, 0, fonts[0]);
			drawFrames(itemImages, ImageBank.animations[29].frames[73], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(itemImages, ImageBank.animations[29].frames[74], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		}

		// Sale result
		if (dialogPhase == 3) {
			drawFrames(itemImages, ImageBank.animations[29].frames[20], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(itemImages, ImageBank.animations[29].frames[10], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			String[][] sellMsgs = { { "出售成功" }, { "装备中", "无法出售" } };
			// Result 1 takes two lines at y 96 and 124, and result 0 one line at 114. saleResult
			// indexes sellMsgs, so it must be 0 or 1.
			if (saleResult == 1) {
				drawText(sellMsgs[saleResult][0], 160, 96, 17, 0, fonts[0]);
				drawText(sellMsgs[saleResult][1], 160, 124, 17, 0, fonts[0]);
			} else {
				drawText(sellMsgs[saleResult][0], 160, 114, 17, 0, fonts[0]);
			}
			drawFrames(itemImages, ImageBank.animations[29].frames[16], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		}
	}

	/*
	 * Renders the dungeon mini-map: rooms (coloured by type once discovered), their doors
	 * and a marker at the player's position. Mode 0 adds the legend and the exploration
	 * percentage; mode 1 shows the hint for opening the map.
	 */
	public final void drawDungeonMap(Image[] mapFrames, int mode,
			Actor mapActor, byte[] worldMap, byte[][] roomDoors,
			byte[] discoveredFlags, byte[] roomSizes, int playerX,
			int playerY, int scrollX,
			int scrollY) {
		// 小地图
		drawFrames(mapFrames, ImageBank.animations[29].frames[18], 0, 240,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		// Mini-map. The viewport is x 56 to 264 and y 18 to 224, and the room and door drawing
		// below is cut to it. Three passes over worldMap draw white backings, coloured rooms and
		// doors, then the player marker and, in mode 0, the legend.
		graphics.setColor(13673568);
		graphics.setClip(56, 18, 208, 206); // 裁切区域
		int mx;
		int my;
		int mw;
		int mh;
		// White backing behind each room
		for (int record = 0; record < worldMap.length; record += 5) {
			/**
			 * worldMap holds five-byte records: room index, map x, map y, a byte not read here,
			 * and type. roomSizes gives each room's width and height in cells. One cell is 16 px;
			 * x grows right from 113 and y grows up from 62, measured from the scroll cell. A 2 by
			 * 1 room at the scroll cell spans x 113 to 145 and y 46 to 62.
			 */
			int roomIndex = worldMap[record];
			mw = roomSizes[roomIndex << 1];
			mh = roomSizes[(roomIndex << 1) + 1];
			graphics.setColor(16777215);
			mx = 113 + (worldMap[record + 1] - scrollX << 4);
			my = 62 - (worldMap[record + 2] - scrollY + mh << 4);
			/**
			 * The white backing is 2 px larger on every side and is drawn for all rooms first, so
			 * the coloured fills leave a white border between neighbours.
			 */
			graphics.fillRect(mx - 2, my - 2, (mw << 4) + 4, (mh << 4) + 4);
		}

		for (int record = 0; record < worldMap.length; record += 5) {
			mw = roomSizes[worldMap[record] << 1];
			mh = roomSizes[(worldMap[record] << 1) + 1];
			// Set fill color based on room type
			graphics.setColor(4144959); // 设置颜色
			/**
			 * Undiscovered rooms stay dark grey with no outline. Discovered ones are coloured by
			 * type 0 to 3 and outlined in white.
			 */
			if (discoveredFlags[record / 5] == 1) {
				if (worldMap[record + 4] == 0) {
					graphics.setColor(40764);
				}
				if (worldMap[record + 4] == 1) {
					graphics.setColor(16758528); // 传送
				}
				if (worldMap[record + 4] == 2) {
					graphics.setColor(4044011); // 存档点
				}
				if (worldMap[record + 4] == 3) {
					graphics.setColor(16711680); // BOSS
				}
			}

			mx = 113 + (worldMap[record + 1] - scrollX << 4);
			my = 62 - (worldMap[record + 2] - scrollY + mh << 4);
			// Fill the room rectangle
			graphics.fillRect(mx, my, mw << 4, mh << 4); // 填充矩形

			if (discoveredFlags[record / 5] == 1) {
				graphics.setColor(16777215);
				graphics.drawRect(mx, my, mw << 4, mh << 4);// 画白框
			}
		}

		for (int record = 0; record < worldMap.length; record += 5) {
			for (int door = 0; door < roomDoors[worldMap[record]].length; door += 3) {
				// Doors are drawn for discovered rooms alone.
				if (discoveredFlags[record / 5] == 0) {
					continue;
				}

				// roomDoors[room] holds {cell x, cell y, flags} triples relative to the room.
				// Flags 8 and 4 draw vertical marks on the cell's right and left edges; 1 and 2
				// draw horizontal marks on its top and bottom edges.
				int doorX = roomDoors[worldMap[record]][door];
				int doorY = roomDoors[worldMap[record]][door + 1];
				//门
				if ((roomDoors[worldMap[record]][door + 2] & 8) == 8) {
					int centerX = 113 + (worldMap[record + 1] + doorX
							+ 1 - scrollX << 4);
					int topY = 62
							- (worldMap[record + 2] + doorY + 1 - scrollY << 4);
					int bottomY = 62
							- (worldMap[record + 2] + doorY - scrollY << 4);

					graphics.setColor(24710);
					// The line is inset 3 px at each end, and white caps 3 px wide mark its ends.
					graphics.drawLine(centerX, topY + 3, centerX, bottomY - 3);
					graphics.setColor(16777215); // 白色
					graphics.drawLine(centerX - 1, topY + 3, centerX + 1, topY
							+ 3);
					graphics.drawLine(centerX - 1, bottomY - 3, centerX + 1,
							bottomY - 3);
				}

				if ((roomDoors[worldMap[record]][door + 2] & 4) == 4) {
					int lineX = 113 + (worldMap[record + 1] + doorX - scrollX << 4);
					int upperY = 62
							- (worldMap[record + 2] + doorY + 1 - scrollY << 4)
							+ 3;
					int lowerY = 62
							- (worldMap[record + 2] + doorY - scrollY << 4)
							- 3;
					graphics.setColor(24710);
					graphics.drawLine(lineX, upperY, lineX, lowerY);
					graphics.setColor(16777215); // 白色
					graphics.drawLine(lineX - 1, upperY, lineX + 1, upperY);
					graphics.drawLine(lineX - 1, lowerY, lineX + 1, lowerY);
				}

				if ((roomDoors[worldMap[record]][door + 2] & 1) == 1) {
					int leftX = 113 + (worldMap[record + 1] + doorX - scrollX << 4)
							+ 3;
					int rightX = 113
							+ (worldMap[record + 1] + doorX + 1 - scrollX << 4)
							- 3;
					int baseY = 62
							- (worldMap[record + 2] + doorY + 1 - scrollY << 4);
					graphics.setColor(24710);
					graphics.drawLine(leftX, baseY, rightX, baseY);
					graphics.setColor(16777215); // 白色
					graphics.drawLine(leftX, baseY, leftX, baseY);
					graphics.drawLine(rightX, baseY, rightX, baseY);
				}

				if ((roomDoors[worldMap[record]][door + 2] & 2) == 2) {
					int leftX = 113 + (worldMap[record + 1] + doorX - scrollX << 4)
							+ 3;
					int rightX = 113
							+ (worldMap[record + 1] + doorX + 1 - scrollX << 4)
							- 3;
					int baseY = 62
							- (worldMap[record + 2] + doorY - scrollY << 4);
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
		// Player pixels become map pixels at 16 per 320 px horizontally and 16 per 240 px
		// vertically, so playerX 480 is 24 px right of the origin. The y expression reduces to 62
		// minus the scaled height, matching the room rows.
		graphics.fillRect(
				113 + ((playerX << 4) / 320 - (scrollX << 4)), 240
						- ((playerY << 4) / 240 - (scrollY << 4)) - 178,
				2, 2);
		// FontBank.drawMarker draws the white marker at the same point, with size markerSize.
		FontBank.drawMarker(
				113 + ((playerX << 4) / 320 - (scrollX << 4)), 240
						- ((playerY << 4) / 240 - (scrollY << 4)) - 178,
				markerSize, 16777215, graphics);
		// markerSize steps 2, 4, 6, 8, 10 and back to 2, one step per map frame, for the marker.
		markerSize += 2;
		if (markerSize > 10) {
			markerSize = 2;
		}

		if (mode == 0) {
			fillRectangle(0, 257, 320, -17, 0);
			graphics.setColor(16711680);
			// The legend squares use the same colours as room types 3, 2 and 1.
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
			// The exploration figure is the current stage's entry in game.explorePercents.
			graphics.drawString("" + game.explorePercents[game.currentStage] + "%", 200, 239, 36);
			drawFrames(mapFrames, ImageBank.animations[29].frames[75], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			game.drawEffect(mapActor.effects[5], 0, 0);
		} else if (mode == 1) {

			drawText("按0键可查看小地图", 160, 180, 17, 16777215, fonts[0]);
		}
	}


	/**
	 * Title menu. It picks the item list and draws effect 3. When game.vars[73] is 1 it adds the
	 * menu effect, the highlighted label at (160, 205) and, if asked, the new-game confirmation;
	 * otherwise it draws effect 0. A blinking corner icon is drawn unless the confirmation is up.
	 */
	public final void drawMainMenu(byte[][] menuCursor, int clearConfirm, Actor actor,
			Image[] iconImages, Image[] blinkIcons) {

		// game.vars[34] above 0 selects the list that has the continue entry.
		if (game.vars[34] > 0) {
			shownMenuItems = fullMenuItems;
		} else {

			shownMenuItems = menuItems;

		}

		game.drawEffect(actor.effects[3], 160, -120);

		if (game.vars[73] == 1) {
			game.drawEffect(actor.effects[1], 160, -120);
			if (game.vars[34] > 0) {
				// Cursor 5 in the long list and 4 in the short one is the empty entry. Its place
				// shows GameMIDlet.GameCenterName in red, and the empty label drawn after it adds
				// nothing visible.
				if (menuCursor[0][0] == 5) {
					drawText("" + GameMIDlet.GameCenterName, 160, 205, 17, 0xff0000,
							FontBank.fonts[0]);
				}
			} else {
				if (menuCursor[0][0] == 4) {
					drawText("" + GameMIDlet.GameCenterName, 160, 205, 17, 0xff0000,
							FontBank.fonts[0]);
				}

			}
			drawText(shownMenuItems[menuCursor[0][0]], 160, 205, 17, 16777215,
					fonts[0]);
			if (clearConfirm == 1) {
				drawClearConfirm();
			}

		} else {
			game.drawEffect(actor.effects[0], 160, -120);
		}

		// animCounter moves once per call through 0 to 9, so the icon index animCounter % 2
		// changes on every call.
		if (++animCounter >= 10) {
			animCounter = 0;
		}

		if(clearConfirm!=1){
			// Anchor 40 is BOTTOM|RIGHT, so the icon sits in the screen corner.
			graphics.drawImage(blinkIcons[animCounter%2], 318, 238, 40);
		}
	}

	/**
	 * state 0 shows the saving notice and 1 the saved notice; other values draw nothing.
	 */
	public final void drawStorageStatus(Image[] uiImages, int state) {
		if (state == 0) {
			drawFrames(uiImages, ImageBank.animations[29].frames[20], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(uiImages, ImageBank.animations[29].frames[10], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawOutlinedText("存储中……", 160, 104, 17, graphics, fonts[0], 16777215,
					0, 0);
		} else if (state == 1) {
			drawFrames(uiImages, ImageBank.animations[29].frames[20], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			drawFrames(uiImages, ImageBank.animations[29].frames[10], 0, 240,
					ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
			// The two lines are fontHeight + 4 px apart around y 104; with fontHeight 20 they
			// sit at 92 and 116.
			drawOutlinedText("存储成功", 160, 104 - (fontHeight + 4) / 2, 17,
					graphics, fonts[0], 16777215, 0, 0);
			drawOutlinedText("生命魔力全满", 160, 104 + (fontHeight + 4) / 2, 17,
					graphics, fonts[0], 16777215, 0, 0);
		}
	}

	/**
	 * Level-up card. Previous values come from slot 2 and new values from slot 0 of levelInfo, hp,
	 * mp, attack and defense. In the markup, #2 colours the new value, #n breaks the line and #0
	 * returns to the default colour.
	 */
	public final void drawLevelUpScreen(Image[] uiImages, Actor actor, Hero hero) {
		drawFrames(uiImages, ImageBank.animations[29].frames[12], 0, 240,
				ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		game.drawEffect(actor.effects[4], 0, 0);
		drawOutlinedText("角色等级提升！", 160, 50, 17, graphics, fonts[0], 16777215,
				0, 0);
		String levelUpText = new StringBuffer().append("等级:")
				.append(hero.levelInfo[2]).append("-->#2")
				.append(hero.levelInfo[0]).append("#n#0生命:")
				.append(hero.hp[2]).append("-->#2")
				.append(hero.hp[0]).append("#n#0魔力:")
				.append(hero.mp[2]).append("-->#2")
				.append(hero.mp[0]).append("#n#0攻击:")
				.append(hero.attack[2]).append("-->#2")
				.append(hero.attack[0]).append("#n#0防御:")
				.append(hero.defense[2]).append("-->#2")
				.append(hero.defense[0]).toString();
		drawWrappedText(graphics, levelUpText, 0, 90, 74, 24, 340, fonts[0],
				0);
	}

    /**
     * Weapon upgrade card showing attack before and after, from the level formula at oldLevel and
     * at hero.weaponLevel. From level 4 a suffix in colour 1 is appended to the level.
     */
    public final void drawEnchantUpgrade(Image images[], Actor actor, int oldLevel, Hero hero)
    {
        drawFrames(images, ImageBank.animations[29].frames[12], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        game.drawEffect(actor.effects[4], 0, 0);
        drawOutlinedText("\u6b66\u5668\u7b49\u7ea7\u63d0\u5347\uFF01", 160, 60, 17, graphics, fonts[0], 0xffffff, 0, 0);
        // attack before and after the upgrade
        String upgradeText = (new StringBuffer()).append("\u7B49\u7EA7:").append(oldLevel).append("-->#2").append(hero.weaponLevel).append(hero.weaponLevel < 4 ? "" : "#1(\u6EE1\u7EA7)").append("#n#0\u653B\u51FB:").append(game.baseAttack[hero.weaponRow] * GameCore.pow(game.attackGrowth[hero.weaponType] * game.gradeRates[1][hero.weaponGrade] / 100, oldLevel - 1) / GameCore.pow(100, oldLevel - 1)).append("-->#2").append(game.baseAttack[hero.weaponRow] * GameCore.pow(game.attackGrowth[hero.weaponType] * game.gradeRates[1][hero.weaponGrade] / 100, hero.weaponLevel - 1) / GameCore.pow(100, hero.weaponLevel - 1)).toString();
        drawWrappedText(graphics, upgradeText, 0, 90, 84, 24, 340, fonts[0], 0);
        drawWrappedText(graphics, "\u606D\u559C\uFF01\u60A8\u83B7\u5F97\u4E00\u6B21\u6B66\u5668\u9644\u9B54\u673A\u4F1A\uFF01\u53EA\u6709\u6B66\u5668\u5347\u7EA7\u624D\u53EF\u9644\u9B54\u3002", 0, 80, 132, 24, 165, fonts[0], 0);
    }

    /**
     * Challenge result sheet revealed over time. game.resultTicks[0] grows by one per call, and
     * lines appear at 10 (title), 20 (success line), 30 (this run), 40 (best), 50 (record banner
     * if beaten), and 60 and 70 (reward lines). Stage 13 treats a lower time as better, 16, 20 and
     * 29 higher counts, and 23 and 26 lower counts.
     */
    public final void drawChallengeResult(Image images[])
    {
        // The test allows one last increment at 70, so the counter stops at 71 and all later
        // thresholds stay met.
        if(game.resultTicks[0] <= 70)
        {
            game.resultTicks[0]++;
        }
        drawFrames(images, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        graphics.setClip(0, 0, 320, 240);
        graphics.setFont(fonts[0]);
        graphics.setColor(0);
        if(game.currentStage == 13)
        {
            if(game.resultTicks[0] >= 10)
            {
                drawOutlinedText("\u6311\u6218\uFF1A\u6076\u9b54\u901f\u5ea6", 160, 40, 17, graphics, fonts[0], 0xffffff, 0xff0000, 0);
            }
            if(game.resultTicks[0] >= 30)
            {
                // Times are 80 ms ticks, so 625 ticks shows as 50 seconds.
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append((game.challengeTime[0] * 80) / 1000).append("\u79D2").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                // The best shown is the smaller of this run and the stored best, so a faster run
                // shows as its own best.
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(((game.challengeTime[0] >= game.challengeTime[1] ? game.challengeTime[1] : game.challengeTime[0]) * 80) / 1000).append("\u79D2").toString(), 160, 112, 17);
            }
            // The banner compares against the stored best with a strict test, so equalling it does
            // not count.
            if(game.challengeTime[0] < game.challengeTime[1] && game.resultTicks[0] >= 50)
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
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append(game.killCount[0]).append("\u6740").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(game.killCount[0] <= game.killCount[1] ? game.killCount[1] : game.killCount[0]).append("\u6740").toString(), 160, 112, 17);
            }
            if(game.killCount[0] > game.killCount[1] && game.resultTicks[0] >= 50)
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
                graphics.drawString((new StringBuffer()).append("\u672C\u6B21\u6210\u7EE9\uFF1A").append(game.battleCount[0]).append("\u5C42").toString(), 160, 88, 17);
            }
            if(game.resultTicks[0] >= 40)
            {
                graphics.drawString((new StringBuffer()).append("\u6700\u597D\u6210\u7EE9\uFF1A").append(game.battleCount[0] <= game.battleCount[1] ? game.battleCount[1] : game.battleCount[0]).append("\u5C42").toString(), 160, 112, 17);
            }
            if(game.battleCount[0] > game.battleCount[1] && game.resultTicks[0] >= 50)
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
        // The success line appears from tick 20 on whichever stage branch ran.
        if(game.resultTicks[0] >= 20)
        {
            graphics.drawString("\u6311\u6218\u6210\u529F", 160, 64, 17);
        }
        // Frame 16 is drawn last, over the sheet.
        drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
    }

    public final void drawStageClearInfo(Image images[], Actor actor)
    {
        drawFrames(images, ImageBank.animations[29].frames[12], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        game.drawEffect(actor.effects[4], 0, 0);
        // One sentence split over four rows at a 24-pixel pitch. The level shown comes from
        // challengeHero.levelInfo[0].
        String lines[] = {
            "\u6311\u6218\u5173\u4E2D\uFF0C\u4EBA\u7269", (new StringBuffer()).append("\u7B49\u7EA7\u4F1A\u53D8\u6210").append(game.challengeHero.levelInfo[0]).toString(), "\u7EA7\uFF0C\u79BB\u5F00\u6311\u6218\u5173", "\u540E\u4F1A\u81EA\u52A8\u8FD8\u539F\u3002"
        };
        // Lines sit 24 px apart from y 90, centred on x 160.
        applyTextStyle(0, fonts[0]);
        for(int i = 0; i < lines.length; i++)
        {
            graphics.drawString(lines[i], 160, 90 + i * 24, 17);
        }

    }

    /**
     * Boss room card. rooms rows are indexed by roomId - 14, so roomId must be 14 to 27. Each
     * filled row holds a name line, a level line and an attack line.
     */
    public final void drawMonsterInfo(Image images[], Actor actor, short roomId, int drop)
    {
        drawFrames(images, ImageBank.animations[29].frames[12], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        game.drawEffect(actor.effects[4], 0, 0);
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
        // A room id whose row is empty (14, 17, 19, 20, 23) shows the background and effect only.
        if(rooms[roomId - 14].length == 0)
        {
            return;
        }
        drawOutlinedText(rooms[roomId - 14][0], 160, 70, 17, graphics, fonts[0], 0xffffff, 0, 0);
        applyTextStyle(0, fonts[0]);
        graphics.drawString(rooms[roomId - 14][1], 160, 94, 17);
        // Given lines, room 14 would stop after the level line and never read the drop or attack line.
        if(roomId != 14)
        {
            graphics.drawString("\u5934\u76EE\u6389\u843D:", 160, 118, 17);
            // drop, the weapon type the boss drops, picks both its name and its rank colour.
            drawOutlinedText(game.texts[1][0][1][drop], 160, 142, 17, graphics, fonts[0], rankColor(drop), 0, 0);
            // The third line of the row is drawn in red below the drop.
            drawText(rooms[roomId - 14][2], 160, 166, 17, 0xff0000, fonts[0]);
        }
    }

    /**
     * Shows time, in 80 ms ticks, as hours, minutes and seconds: mode 0 as a kill time and mode 1
     * as a new record. Other modes draw the frame alone.
     */
    public final void drawRecordTime(Image images[], int time, short mode)
    {
        drawFrames(images, ImageBank.animations[29].frames[76], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        splitTime(time, timeParts);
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

    /**
     * Anchor 40 (BOTTOM|RIGHT) at (320, 240) puts the label in the lower right corner.
     */
    public final void drawSkipButton()
    {
        drawText("\u8df3\u8fc7", 320, 240, 40, 0x3f3f3f, fonts[0]);
    }

    /**
     * Covers the lower 76 px of the screen with a black panel outlined in white. Two centred lines
     * sit 22 px apart from y 174, with yes and no labels at the soft-key corners.
     */
    private void drawClearConfirm()
    {
        fillRectangle(0, 164, 320, 76, 0);
        // Width 319 and height 75 keep the outline inside the panel, since drawRect covers one
        // extra pixel.
        drawRectangle(0, 164, 319, 75, 0xffffff);
        String lines[] = {
            "\u65B0\u6E38\u620F\u4F1A\u6E05\u9664\u65E7\u5B58\u6863", "\u662F\u5426\u786E\u5B9A?"
        };
        for(int i = 0; i < lines.length; i++)
        {
            drawText(lines[i], 160, 174 + i * 22, 17, 0xffffff, fonts[0]);
        }

        // Left and right soft-key labels. The right label's x uses charWidth, and both labels use
        // fontHeight. Both are 0 until assigned, which puts the labels on the bottom edge.
        drawText("\u662F", 5, 240 - fontHeight, 20, 0xffffff, fonts[0]);
        drawText("\u5426", (320 - charWidth) - 5, 240 - fontHeight, 20, 0xffffff, fonts[0]);
    }

    /**
     * Full black screen with dialog frame 10 and closing frame 16; when vars[123] is 2, frame 74
     * is added on top.
     */
    public final void drawMessagePanel(Image images[], byte messageId)
    {
        fillRectangle(0, 0, 320, 240, 0);
        drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        // vars[123] picks the body. A value of 1 shows the fixed two-line failureMessages, 2 shows
        // dialogTexts[messageId], and any other value shows frames only.
        if(game.vars[123] == 1)
        {
            for(int i = 0; i < failureMessages.length; i++)
            {
                drawText(failureMessages[i], 160, 92 + i * 24, 17, 0, fonts[0]);
            }

        } else
        if(game.vars[123] == 2)
        {
            for(int j = 0; j < dialogTexts[messageId].length; j++)
            {
                drawText(dialogTexts[messageId][j], 160, 92 + j * 24, 17, 0, fonts[0]);
            }

            // Runs on each call while vars[123] is 2, so it repeats for as long as the dialog
            // stays up.
            game.onMessageShown();
        }
        drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        if(game.vars[123] == 2)
        {
            drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        }
    }

    /**
     * Draws the image from imageIndexes[57] at y storyScroll, with a return label in the corner.
     * While storyScroll is negative, black bands cover y 0 to 60 and 160 to 260, leaving a 100 px
     * window.
     */
    public final void drawReturnButton(Image images[])
    {
        fillRectangle(0, 0, 320, 240, 0);
        graphics.drawImage(images[game.imageIndexes[57][0]], 0, storyScroll, 20);
        drawText("\u8fd4\u56de", 320, 240, 40, 0xffffff, fonts[0]);
        if(storyScroll < 0)
        {
            fillRectangle(0, 0, 320, 60, 0);
            fillRectangle(0, 160, 320, 100, 0);
        }
    }

    /**
     * Skill-slot reveal keyed by animFrame. Slot 0's icon and name show from the start and its
     * frame at 12. Slot 1 shows its icon at 24 and frame at 36, slot 2 its icon at 48 and frame at
     * 60. The common-tier frame comes at 72 and the HUD effect at 84. Enchant data comes from the
     * hero's row of equipData.
     */
    public final void drawSkillSlots(Image[] images, byte[][] equipData) {
        drawFrames(images, ImageBank.animations[29].frames[76], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        drawFrames(images, ImageBank.animations[29].frames[31], 0, 256, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        // The highlight appears from frame 72, and only when the three enchants share a tier. Its
        // frame is 45 plus that tier.
        if (GameCore.commonTier(game.slotTiers) != -1 && animFrame >= 72) {
            drawFrames(images, ImageBank.animations[29].frames[45 + GameCore.commonTier(game.slotTiers)], 0, 253, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        }
        // The three slots appear one after another as the animation advances
        for (int index = 0; index < 3; index++) {
            if (index == 0) {
                if (animFrame >= 12) {
                    // Enchant ids sit in columns 4, 6 and 8 of the hero's row. Each tier owns
                    // three consecutive frames, one per slot. For example, tier 2 in slot 1 uses
                    // frame 23 + 6 = 29.
                    drawFrames(images, ImageBank.animations[29].frames[22 + GameCore.enchantTier(equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]) * 3], 0, 256, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                }
                // Icons sit 24 px apart from screen y 125, with names beside them from x 140.
                drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[equipData[game.playerInfo.weaponRow][3 + index * 2 + 1]]], 100, 240 - (125 + index * 24), ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
                drawOutlinedText(game.texts[1][0][6][equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]], 140, 133 + index * 24 - 7, 20, graphics, fonts[0], colorForLevel(equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]), 0, 0);
            } else if (index == 1) {
                if (animFrame >= 36) {
                    drawFrames(images, ImageBank.animations[29].frames[23 + GameCore.enchantTier(equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]) * 3], 0, 256, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                }
                if (animFrame >= 24) {
                    drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[equipData[game.playerInfo.weaponRow][3 + index * 2 + 1]]], 100, 240 - (125 + index * 24), ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
                    drawOutlinedText(game.texts[1][0][6][equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]], 140, 133 + index * 24 - 7, 20, graphics, fonts[0], colorForLevel(equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]), 0, 0);
                }
            } else if (index == 2) {
                if (animFrame >= 60) {
                    drawFrames(images, ImageBank.animations[29].frames[24 + GameCore.enchantTier(equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]) * 3], 0, 256, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                }
                if (animFrame >= 48) {
                    drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[equipData[game.playerInfo.weaponRow][3 + index * 2 + 1]]], 100, 240 - (125 + index * 24), ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
                    drawOutlinedText(game.texts[1][0][6][equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]], 140, 133 + index * 24 - 7, 20, graphics, fonts[0], colorForLevel(equipData[game.playerInfo.weaponRow][3 + (index << 1) + 1]), 0, 0);
                }
            }
        }
        if (animFrame >= 84) {
            game.drawEffect(game.hudSprite.effects[6], 0, -9);
        }
    }

    /**
     * Tutorial screen: black fill, the visible objects through drawActor, the current text line
     * fading in and out, optional icon overlays from sprite set 40 with side masks, and a skip
     * label.
     */
    public final void drawTutorialOverlay(Image[] images, String[][][] tutorial, int offsetX, int offsetY, int level) {
        fillRectangle(0, 0, 320, 240, 0);
        if (game.objects != null && game.objects.length > 0) {
            for (int group = 0; group < game.objects.length; group++) {
                for (int member = 0; member < game.objects[group].length; member++) {
                    // Null, removed and invisible objects are skipped.
                    if (game.objects[group][member] != null && !game.objects[group][member].removed && game.objects[group][member].visible) {
                        drawActor(game.objects[group][member], game.canvasImages, 0, 0);
                    }
                }
            }
        }
        if (tutorialTable >= 0) {
            String[][] lines = tutorial[tutorialTable];
            int textX = 20;
            int textY = 200;
            int fadeStep = 10;
            // Fade the current line in, hold it, then fade it out and move to the next one
            if (linePhase == 0) {
                if (fadeAlpha <= 255) {
                    // Fades in by 20 levels per call. From 0 it reaches 255 on the thirteenth call
                    // (260, clamped) and switches to holding.
                    fadeAlpha += fadeStep * 2;
                    if (fadeAlpha >= 255) {
                        fadeAlpha = 255;
                        linePhase = 1;
                    }
                }
            } else if (linePhase == 1) {
                fadeAlpha = 255;
                // Holds at full white for five calls.
                holdTicks[0]++;
                if (holdTicks[0] == 5) {
                    linePhase = 2;
                    holdTicks[0] = 0;
                }
            } else if (linePhase == 2 && fadeAlpha >= 0) {
                // Fades out by 10 levels per call, 26 calls from 255 to 0.
                fadeAlpha -= fadeStep;
                if (fadeAlpha <= 0) {
                    fadeAlpha = 0;
                    linePhase = 0;
                    // After the last line has faded out, control passes to game.advance().
                    // tutorialLine is not reset here.
                    if (tutorialLine < lines.length - 1) {
                        tutorialLine++;
                    } else {
                        game.advance();
                    }
                }
            }
            // The grey level is set before the text, and keepColor 1 tells drawWrappedText to
            // leave it.
            graphics.setColor(fadeAlpha, fadeAlpha, fadeAlpha);
            // Column 1 of each tutorial row is the text, wrapped at 280 px from (20, 200).
            drawWrappedText(graphics, lines[tutorialLine][1], 0, textX, textY, fontHeight, 280, fonts[0], 1);
        }
        // Only tables 1, 3, 6, 8 and 9 have icon overlays, and only while sprite set 40 is
        // loaded.
        if ((tutorialTable == 1 || tutorialTable == 3 || tutorialTable == 6 || tutorialTable == 8 || tutorialTable == 9) && ImageBank.animations[40] != null) {
            switch (tutorialTable) {
                case 1:
                    // Tables 1, 6, 8 and 9 draw two icons offset by iconOffsets; table 3 draws one
                    // fixed icon.
                    drawFrames(images, ImageBank.animations[40].frames[2], 160 + iconOffsets[0], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[40].frames[3], 160 + iconOffsets[1], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 3:
                    drawFrames(images, ImageBank.animations[40].frames[1], 160, 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 6:
                    drawFrames(images, ImageBank.animations[40].frames[6], 160 + iconOffsets[0], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[40].frames[3], 160 + iconOffsets[1], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 8:
                    drawFrames(images, ImageBank.animations[40].frames[2], 160 + iconOffsets[0], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[40].frames[3], 160 + iconOffsets[1], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                case 9:
                    drawFrames(images, ImageBank.animations[40].frames[5], 160 + iconOffsets[0], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[40].frames[4], 160 + iconOffsets[1], 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
                    break;
                default: break;
            }
            // Black rectangles at x 0 to 39 and from x 280 are filled before frame 0 is drawn over
            // the centre.
            graphics.setColor(0);
            graphics.fillRect(0, 34, 39, 130);
            graphics.fillRect(280, 35, 50, 130);
            drawFrames(images, ImageBank.animations[40].frames[0], 160, 120, ImageBank.animations[40].modules, (byte)1, 0, 0, 40, 0, 0, 320, 240);
        }
        // The skip label is grey 0x3F3F3F in the lower right corner.
        drawText("\u8df3\u8fc7", 320, 240, 40, 4144959, fonts[0]);
    }

    /**
     * Draws the dialog for eventId; nothing is drawn for ids of 0 or less. events[eventId] holds
     * the type in column 1 and an argument in column 2, and game.vars[43] picks a column of the
     * string tables. Type 0 marks a hidden spot, type 8 shows item text, type 9 shows prompts on
     * the PROMPT screen, and types 1 to 6, 15 and 16 show lines from string tables.
     */
    public final void drawEventDialog(Actor sprite, Actor panel, short ready, short skipped, int eventId, short[][] events, String[][][][] strings, Image[] images) {
        if (eventId > 0) {
            drawText(pendingText, -20, -30, 24, 16711680, fonts[0]);
            if (events[eventId][1] == 0) {
                if (game.showHidden) {
                    // The name is placed over the player in screen terms by subtracting the view
                    // origin and the vars[19] and vars[20] offsets. hiddenNames is indexed by
                    // eventId - 18.
                    drawOutlinedText(game.hiddenNames[eventId - 18], game.playerInfo.x - game.viewOrigin[0] - game.vars[19], -game.playerInfo.y + 230 + game.viewOrigin[1] + game.vars[20], 17, graphics, fonts[0], 16767232, 0, 0);
                }
                game.drawEffect(sprite.effects[5], game.playerInfo.x, game.playerInfo.y + 80);
                return;
            }
            if (events[eventId][1] == 8) {
                String text = strings[0][0][events[eventId][2]][game.vars[43]];
                // When ready is 0, type 8 leaves only the pendingText call above.
                if (ready > 0) {
                    // Arguments outside 53 to 79 are plain text. Inside that range the text gains
                    // a hidden effect name and a scrolling description.
                    if (events[eventId][2] < 53 || events[eventId][2] > 79) {
                        drawFrames(images, ImageBank.animations[29].frames[76], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                        if (skipped == 0) {
                            game.drawEffect(panel.effects[6], 0, -9);
                        }
                        applyTextStyle(0, fonts[0]);
                        drawWrappedText(graphics, text, 0, 5, 127, 21, 315, fonts[0], 0);
                        return;
                    }
                    drawFrames(images, ImageBank.animations[29].frames[76], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    if (skipped == 0) {
                        game.drawEffect(panel.effects[6], 0, -9);
                    }
                    applyTextStyle(0, fonts[0]);
                    // The hidden-effect text appends the extra name and its type text, both
                    // indexed by argument - 53.
                    drawWrappedText(graphics, new StringBuffer().append("\u6fc0\u6d3b\u4e86\u9690\u85cf\u6548\u679c\uff1a#n").append(text).append(game.extraNames[events[eventId][2] - 53]).append(game.texts[1][0][2][events[eventId][2] - 53]).toString(), 0, 5, 127, 21, 315, fonts[0], 0);
                    drawClippedText(0, 5, 169, 310, 21, 5, game.texts[1][0][7][events[eventId][2] - 53 + 40], 0);
                    // Scroll the description and wrap around once it has passed the screen
                    horizontalScroll[1] = game.texts[1][0][7][events[eventId][2] - 53 + 40].length() * charWidth;
                    horizontalScroll[0] += 2;
                    if (horizontalScroll[0] >= horizontalScroll[1] + 320 - 10) {
                        horizontalScroll[0] = 0;
                        return;
                    }
                }
            } else if (events[eventId][1] == 9) {
                // Type-9 dialogs are drawn only on the PROMPT screen.
                if (game.gameState[0] == GameCore.PROMPT) {
                    drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    // Events 201 and 202 use the small box with a stage-dependent question, 235
                    // the practice prompt, and 189 to 198 the new-weapon card. Other ids draw just
                    // the dim frame and the buttons.
                    if (eventId != 201 && eventId != 202) {
                        if (eventId == 235) {
                            drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                            drawFrames(images, ImageBank.animations[29].frames[12], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                            // A -1 in vars[122] shows the built-in introduction. Any other value
                            // selects a row of dialogs.
                            if (game.vars[122] == -1) {
                                drawText("\u7ec3\u7ea7\u533a\u62e5\u67093\u500d\u7ecf\u9a8c\uff01", 160, 55, 17, 0, fonts[0]);
                                drawText("\u6bcf\u6b21\u8fdb\u5165\u53ef\u4ee5\u62e5\u6709", 160, 79, 17, 0, fonts[0]);
                                drawText("3\u5206\u949f\u7684\u7ec3\u7ea7\u65f6\u95f4", 160, 103, 17, 0, fonts[0]);
                                drawText(new StringBuffer().append("\u9700\u8981\u82b1\u8d39\uff1a").append(game.playerInfo.coins[1]).toString(), 160, 127, 17, 0, fonts[0]);
                                drawText("\u662f\u5426\u9a6c\u4e0a\u8fdb\u5165\uff1f", 160, 151, 17, 0, fonts[0]);
                            } else {
                                // Each line of the chosen dialog row is drawn 24 px apart from y
                                // 55.
                                for (int line = 0; line < game.dialogs[game.vars[122]].length; line++) {
                                    drawText(game.dialogs[game.vars[122]][line], 160, 55 + line * 24, 17, 0, fonts[0]);
                                }
                            }
                        } else if (eventId >= 189 && eventId <= 198) {
                            drawFrames(images, ImageBank.animations[29].frames[12], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                            // Events 189 to 198 map to weapon types 0 to 9.
                            int weapon = eventId - 189;
                            drawText("\u83b7\u5f97\u65b0\u6b66\u5668:", 80, 55, 20, 0, fonts[0]);
                            drawOutlinedText(strings[1][0][1][weapon], 160, 79, 17, graphics, fonts[0], rankColor(weapon), 0, 0);
                            // Grade is column 11 of row game.vars[12], shown plus 1. The critical
                            // rate is the type's base rate scaled by gradeRates[0] for that grade.
                            drawWrappedText(graphics, new StringBuffer().append("\u54c1\u8d28+").append(game.equipData[game.vars[12]][11] + 1).append(",").append("\u66b4\u51fb").append(game.weaponStats[weapon][1] * game.gradeRates[0][game.equipData[game.vars[12]][11]] / 100).append("%").toString(), 0, 80, 103, 24, 160, fonts[0], 0);
                            if (game.equipData[game.vars[12]][9] == -1) {
                                if (game.equipData[game.vars[12]][12] == -1) {
                                    drawText(new StringBuffer().append(strings[1][0][13][weapon]).append(",\u65e0\u6b66\u5668\u6280").toString(), 80, 127, 20, 0, fonts[0]);
                                } else {
                                    drawText(new StringBuffer().append(strings[1][0][13][weapon]).append("+").append(game.equipData[game.vars[12]][12]).append(",\u65e0\u6b66\u5668\u6280").toString(), 80, 127, 20, 0, fonts[0]);
                                }
                            } else if (game.equipData[game.vars[12]][12] == -1) {
                                drawText(new StringBuffer().append(strings[1][0][13][weapon]).append(",").append(skillNames[game.equipData[game.vars[12]][9]]).append("+").append(game.equipData[game.vars[12]][10]).toString(), 80, 127, 20, 0, fonts[0]);
                            } else {
                                drawText(new StringBuffer().append(strings[1][0][13][weapon]).append("+").append(game.equipData[game.vars[12]][12]).append(",").append(skillNames[game.equipData[game.vars[12]][9]]).append("+").append(game.equipData[game.vars[12]][10]).toString(), 80, 127, 20, 0, fonts[0]);
                            }
                            if (game.equipData[game.vars[12]][11] == 8) {
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.gradeEightAttack[weapon]).toString(), 80, 151, 20, 0, fonts[0]);
                            } else if (game.equipData[game.vars[12]][11] == 7) {
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.gradeSevenAttack[weapon]).toString(), 80, 151, 20, 0, fonts[0]);
                            } else if (game.equipData[game.vars[12]][11] == 6) {
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.gradeSixAttack[weapon]).toString(), 80, 151, 20, 0, fonts[0]);
                            } else {
                                // Qualities 8, 7 and 6 read precomputed tables. Other qualities
                                // scale baseAttack by pow of the bonus percentage over
                                // pow(100, 3). Both calls use the same exponent, so a bonus
                                // percentage of 100 leaves baseAttack unchanged.
                                drawText(new StringBuffer().append("\u6ee1\u7ea7\u653b\u51fb\u529b:").append(game.baseAttack[game.vars[12]] * GameCore.pow(game.attackGrowth[weapon] * game.gradeRates[1][game.equipData[game.vars[12]][11]] / 100, 3) / GameCore.pow(100, 3)).toString(), 80, 151, 20, 0, fonts[0]);
                            }
                            drawText("\u662f\u5426\u9a6c\u4e0a\u88c5\u5907\uff1f", 160, 175, 17, 0, fonts[0]);
                        }
                    } else {
                        drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                        drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                        if (game.currentStage == 2) {
                            drawText("\u8fdb\u5165\u626d\u66f2\u7a7a\u95f4\u5417\uff1f", 160, 107, 17, 0, fonts[0]);
                        } else if (game.currentStage == 29 && game.choice == 0) {
                            drawText("\u8fdb\u5165\u626d\u66f2\u7a7a\u95f4\u5417?", 160, 87, 17, 0, fonts[0]);
                            drawText("\u6b64\u64cd\u4f5c\u5c06\u4e2d\u65ad\u6311\u6218", 160, 112, 17, 0, fonts[0]);
                            drawText("\u4e0d\u4fdd\u5b58\u8bb0\u5f55!", 160, 137, 17, 0, fonts[0]);
                        } else if (game.currentStage == 29 && game.choice == 2) {
                            drawText("\u662f\u5426\u7ee7\u7eed\u6311\u6218\uff1f", 160, 107, 17, 0, fonts[0]);
                        } else {
                            // Lines come from strings[0][1][argument], 26 px apart from y 91.
                            for (int line = 0; line < strings[0][1][events[eventId][2]].length; line++) {
                                drawText(strings[0][1][events[eventId][2]][line], 160, 86 + line * 26 + 5, 17, 0, fonts[0]);
                            }
                        }
                    }
                    drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                    return;
                }
            } else if (events[eventId][1] > 0 && events[eventId][1] <= 6 || events[eventId][1] == 16 || events[eventId][1] == 15) {
                int tableIndex = 0;
                // Type 16 has no case, so it reads table 0.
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
                // Before ready, effect 9 is drawn and nothing else.
                if (ready == 0) {
                    game.drawEffect(panel.effects[9], 0, 0);
                    return;
                }
                drawFrames(images, ImageBank.animations[29].frames[76], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
                if (skipped == 0) {
                    game.drawEffect(panel.effects[6], 0, -9);
                }
                applyTextStyle(0, fonts[0]);
                // Event 14 of type 16 shows an enchant name instead of the table line.
                if (events[eventId][1] == 16 && eventId == 14) {
                    drawWrappedText(graphics, game.enchantNames[game.enchantIndex[10]][0], 0, 5, 127, 21, 315, fonts[0], 0);
                    return;
                }
                short iconIndex;
                // Column 0 of the row is a portrait frame number stored as text, and a negative
                // value draws no portrait. Short.parseShort throws for text that is not a number.
                if ((iconIndex = Short.parseShort(strings[tableIndex][events[eventId][2]][game.vars[43]][0])) >= 0) {
                    drawFrames(images, ImageBank.animations[33].frames[iconIndex], 0, 240, ImageBank.animations[33].modules, (byte)1, 0, 0, 33, 0, 0, 320, 240);
                }
                String[][] lines = strings[tableIndex][events[eventId][2]];
                drawWrappedText(graphics, lines[game.vars[43]][1], 0, 5, 127, 21, 315, fonts[0], 0);
            }
        }
    }

    /**
     * Yes/no sound prompt with labels at the soft-key corners and a 240 by 120 box outline.
     */
    public final void drawSoundPrompt(Image[] images) {
        drawFrames(images, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
        drawText("\u662f\u5426\u5f00\u542f\u58f0\u97f3?", 160, 110, 17, 0, fonts[0]);
        drawText("\u662f", 5, 240 - fontHeight, 20, 0, fonts[0]);
        drawText("\u5426", 320 - charWidth - 5, 240 - fontHeight, 20, 0, fonts[0]);
        drawText("\u5173\u95ed\u58f0\u97f3\u8fd0\u884c\u4f1a\u66f4\u6d41\u7545", 160, 140, 17, 0, fonts[0]);
        drawRectangle(40, 60, 240, 120, 0);
    }

    // Covers the whole screen with the colour; below full opacity it is blended through DirectGraphics
    public static void fillScreenFade(int alpha, int color, int x, int y, int width, int height, Graphics target) {
        // The four corners of the full screen, x values in the first row and y values in the
        // second, for the polygon fill.
        int[][] corners = {{
            0, 320, 320, 0
        }, {
            0, 0, 240, 240
        }};
        // DirectUtils wraps the static graphics, so a fill with an alpha channel is available.
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.setClip(0, 0, 320, 240);
        if (alpha < 255) {
            // ARGB colour with alpha in the top byte, so alpha 128 with colour 0 is 0x80000000.
            // color must fit in 24 bits or its top byte adds into the alpha.
            directGraphics.fillPolygon(corners[0], 0, corners[1], 0, 4, (alpha << 24) + color);
            return;
        }
        // Full opacity uses a plain opaque fill.
        graphics.setColor(color);
        graphics.fillRect(0, 0, 320, 240);
    }

    // Splits a count of 80 ms steps into hours, minutes and seconds
    private void splitTime(int ticks, int[] parts) {
        // The argument counts 80 ms ticks, not milliseconds. For example, 45000 ticks × 80 =
        // 3,600,000 ms, which is 3600 s and splits into 1 h, 0 min, 0 s. Inputs above 26,843,545
        // make ticks * 80 wrap past the int range.
        int seconds = ticks * 80 / 1000;
        // 1000 ticks are 80 s: 0 hours, 1 minute and 20 seconds.
        parts[0] = seconds / 3600;
        parts[1] = (seconds - parts[0] * 3600) / 60;
        parts[2] = seconds - parts[0] * 3600 - parts[1] * 60;
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives 07, and 12 stays 12.
     */
    private static String twoDigits(int value) {
        return new StringBuffer().append(value < 10 ? "0" : "").append(value).toString();
    }

	/**
	 * Settings page: title, the music label at (110, 110), and a four-step volume meter right
	 * after it. Every step is outlined, and steps up to the stored volume are filled.
	 */
	public final void drawSettings(Image image[], Config config){
        drawFrames(image, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		graphics.setFont(fonts[0]);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0);
		int labelWidth = fonts[0].stringWidth("背景音乐 : ");
		graphics.drawString("设置选项", 160, 40, 17);
		graphics.drawString("背景音乐 : ", 110, 110, 20);
		byte volume=Config.getSetting(Config.VOLUME);//背景音乐大小
		int levels=4;//设置音乐级别 1~4 级
		int barX=110+labelWidth;
		graphics.setColor(0);
		//绘制当前音量大小用的空心矩形
		int baseY = fonts[0].getHeight() + 110 - 3;
		for (int level = 0; level < levels; level++) {
			// Bars are 4 px wide at a 5 px pitch and 4, 8, 12 and 16 px tall, all ending at baseY.
			// Volume 2 fills the first two.
			graphics.drawRect(barX + level * 5, baseY - ((level + 1) << 2), 4,
			 ((level + 1) << 2));
		}
		//填充音量强度
		graphics.setColor(0);
		for (int level = 0; level < volume; level++) {
			graphics.fillRect(barX + level * 5, baseY - ((level + 1) << 2), 4,
					 ((level + 1) << 2));
		}
		graphics.setClip(0, 0, 320, 240);
		drawFrames(image, ImageBank.animations[29].frames[75], 0, 240,ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	
	}
	
	/**
	 * SMS shop list with three fixed entries. The highlight goes to screen y selectY - 50, which
	 * is 78 + 26 * choice, two pixels above the label rows at 80 + 26 * i.
	 */
	public final void drawSmsShop(Image image[], Actor actor, int choice){
        drawFrames(image, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        game.drawEffect(actor.effects[15], 0, 0);
		String[] items = {"一万金钱","优惠大礼包","附魔套餐"};
		//画选择框
		int selectY = 128 + choice * 26;
		drawFrames(image, ImageBank.animations[29].frames[21], 13, 240-(selectY-50),ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		for (int i = 0; i < items.length; i++) {
			drawOutlinedText(items[i], 160, 80 + i * 26, 17, graphics, fonts[0], 0xfdffca, 0, 0);	
		}
		drawOutlinedText("短信商城", 160, 40 + 6, 17, graphics, fonts[0], 0xfdffca, 0, 0);
		drawFrames(image, ImageBank.animations[29].frames[16], 0, 240,ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawFrames(image, ImageBank.animations[29].frames[75], 0, 240,ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	
	}
	
	/**
	 * Help pages. Page 0 lists controls one per fontHeight - 1 px from y 36, and page 1 wraps a
	 * description. The page number, page + 1 of pageCount, sits at the bottom with effect 13 on
	 * that row.
	 */
	public final void drawHelp(Image image[], Actor actor, int page, int pageCount){
        drawFrames(image, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        switch(page){
			case 0:{
				graphics.setFont(fonts[0]);
				graphics.setClip(0,0,320,240);
				graphics.setColor(0);
				String lines[] = {	"4,6 --- 左右跑动",
						        "5 --- 武器攻击",
						        "攻击中按后退可闪避",
						        "2 --- 向上跳跃",
						        "1,3 --- 左右斜跳",
						        "在空中可以二次跳跃",
						        "7 --- 使用技能",
						        "9 --- 使用魔法",
						        "8 --- 下蹲,双击8键可以下跳",
						        "0 --- 查看地图"
						    };
				for(int i=0;i<lines.length;i++){  
					graphics.drawString(lines[i], 40, 36 + i * (fontHeight-1), 20);
				}
				break;
			}
			case 1:{
				graphics.setFont(fonts[0]);
				graphics.setClip(0, 0, 320, 240);
				graphics.setColor(0);
				drawWrappedText(
						graphics,
						"经典的游戏系统配上全新的游戏要素，带给你不同的游戏体验！绚丽的魔法、强大的必杀技和多种多样的连续技相互配合让战斗更加紧张激烈；丰富的挑战关卡带给玩家更多追求！",
						0, 30, 40, fontHeight, 265, fonts[0], 0);
			}
			default:{}
		}
		//画页码
		graphics.setFont(fonts[0]);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0);
		graphics.drawString((page+ 1 )+ "/" + pageCount, 160, 240-fontHeight, 17);
		frame = ++frame > 3 ? 0 : frame;
        game.drawEffect(actor.effects[13],0,-(240-fontHeight+2));
		drawFrames(image, ImageBank.animations[29].frames[75], 0, 240,ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	
	}
	
	/**
	 * About page with lines fontHeight + 2 apart from y 40, centred.
	 */
	public final void drawAbout(Image image[]){
		drawFrames(image, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		String[] lines = { "斩妖伏魔录4", "发行商：星海互娱", "开发商：青木工作室", "客服电话：000-00000000",
	        "客服Email: service@studio.example"};
		graphics.setClip(0, 0, 320, 240);
        graphics.setFont(fonts[0]);
        graphics.setColor(0);
        for(int i = 0; i < lines.length; i++)
        {
            graphics.drawString(lines[i], 160, 40 + (fontHeight + 2) * i, 17);
        }
		drawFrames(image, ImageBank.animations[29].frames[75], 0, 240,ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	}
	
	/**
	 * Back-to-menu confirmation with four lines fontHeight apart from y 90. The right label is two
	 * characters wide, so it sits two char widths plus 5 px from the right edge.
	 */
	public final void drawBackToMenu(Image image[]){
		drawFrames(image, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawText("确定回主菜单？", 160, 90, 17, 0, fonts[0]);
		drawText("返回主菜单前，", 160, 90+fontHeight, 17, 0, fonts[0]);
		drawText("请您及时存档，", 160, 90+fontHeight*2, 17, 0, fonts[0]);
		drawText("以免数据丢失。", 160, 90+fontHeight*3, 17, 0, fonts[0]);

		drawText("确定", 5, 240-fontHeight, 20, 0, fonts[0]);
		drawText("返回", 320-charWidth *2-5, 240-fontHeight, 20, 0, fonts[0]);
		drawRectangle(40, 60, 240, 120, 0);		
	}
	
	/**
	 * Exit confirmation with yes and no 15 px in from the corners.
	 */
	public final void drawExitConfirm(Image image[])
	{
		drawFrames(image, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawText("是否退出游戏?", 160, 110, 17, 0, fonts[0]);
		drawText("是", 15, 240-fontHeight, 20, 0, fonts[0]);
		drawText("否", 320-charWidth-15, 240-fontHeight, 20, 0, fonts[0]);
		drawRectangle(240, 80, -160, 60, 0);
	}

	/**
	 * Pause screen. When the set 29 images are not available it draws plain text and a return
	 * label at the right edge instead of the frames.
	 */
	public final void drawPause(Image image[]){
		if(image != null && game.imageIndexes[29].length > 0 && image[game.imageIndexes[29][0]] != null)
        {
            drawFrames(image, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            graphics.setClip(0, 0, 320, 240);
            graphics.setFont(fonts[0]);
            graphics.setColor(0);
            graphics.drawString("暂停", 160, 100, 17);
            drawFrames(image, ImageBank.animations[29].frames[75], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        } else
        {
            graphics.setClip(0, 0, 320, 240);
            graphics.setFont(fonts[0]);
            graphics.setColor(0);
            graphics.drawString("暂停", 160, 100, 17);
            graphics.drawString("返回", (320 - (charWidth << 1)) - 2, 240-fontHeight, 20);
        }
	}
	
	/**
	 * Called by the platform when the canvas becomes visible, and forwarded to the game.
	 */
	public final void showNotify(){
		game.onShow();
	}
	
	/**
	 * Called by the platform when the canvas is hidden, and forwarded to the game.
	 */
	public final void hideNotify(){
		game.onHide();
	}
	/** 每五级一种颜色 */
	private static int colorForLevel(int id){
	// Ids are grouped five per step: 0 to 14 red, 15 to 29 blue 0x00a1e9, 30 to 39 gold 0xfed71d,
	// and 40 and above 0. Id 17 falls in group 3 and is blue.
	int color = 0;
	switch(id / 5)
	{
		case 0:
		case 1:
		case 2:
		{
			color = 0xff0000;
			break;
		}
		case 3:
		case 4:
		case 5:
		{
			color = 0xa1e9;
			break;
		}
		case 6:
		case 7:
		{
			color = 0xfed71d;
			break;
		}
	}
	return color;
	}

	/**
	 * Weapon types 0..9 map to their rank colours. Any other value returns 0.
	 */
	public static int rankColor(int weaponType){
	// paintEnchant also uses the returned colour as a lookup key for enchant and upgrade prices,
	// so changing a colour value changes those lookups too.
	int color = 0;
	switch(weaponType)
	{
		case 0:
		{
			color = 0xffffff;
			break;
		}
		case 1:
		case 2:
		{
			color = 0x65d86d;
			break;
		}
		case 3:
		case 4:
		case 5:
		{
			color = 0x3db4eb;
			break;
		}
		case 6:
		case 7:
		case 8:
		{
			color = 0xb25ff9;
			break;
		}
		case 9:
		{
			color = 0xff6600;
			break;
		}
	}
	return color;
	}
	/** 描边绘图方法 */
	public final void drawOutlinedText(String s, int x, int y, int anchor,
			Graphics g , Font font, int textColor,int outlineColor,int mode){
		// The current colour is saved and restored, but the font and the full-screen clip set here
		// stay in effect after the call.
		int oldColor = g.getColor();
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		g.setColor(outlineColor);
		// Outline copies are drawn first, so the main text covers them.
		for (int i = 0; i < outlineOffsets.length; i++)
			g.drawString(s, x + outlineOffsets[i][0], y + outlineOffsets[i][1], anchor);
		g.setColor(textColor);
		g.drawString(s, x, y, anchor);
		g.setColor(oldColor);
	}
	
	/**
	 * Draws s with inline markers, each '#' plus one character: "#n" breaks the line and
	 * "#0".."#2" pick a colour from colors. maxWidth is the line width limit in pixels. The
	 * default colour is set only when keepColor is 0; otherwise the colour already set is kept.
	 * A '#' as the last character throws, because charAt(pos + 1) is read.
	 */
	private void drawWrappedText(Graphics graphics, String s, int defaultColor,
			int x, int y, int lineHeight, int maxWidth, Font font,
			int keepColor) {
		// Parsing runs in two passes. The first counts markers to size the arrays. The second
		// records each marker's index in the text with earlier markers already removed, so the
		// indexes match the final char array. Lines are then built character by character and
		// drawn with anchor 24 (TOP|RIGHT) at x + curX; since curX is the line's width, the line
		// starts at x.
		int curX = 0, lineNo = 0, newlineCount = 0, colorCount = 0;
		// Marker digits 0, 1 and 2 pick the caller's colour, red or cyan.
		int[] colors = {defaultColor, 0xff0000, 0x50e9ef };
		int colorIndex = 0, pos;
		String text = s;
		StringBuffer stringbuffer = new StringBuffer();
		if (keepColor == 0) {
			graphics.setColor(defaultColor);
		}
		// 设置字体
		graphics.setFont(font);
		graphics.setClip(0, 0, 320, 240);
		// 计算换行标记 #n 与颜色标记的数量
		do {
			pos = text.indexOf("#");
			if (pos == -1) {
				break;
			}
			// Any character after '#' other than 'n' counts as a colour marker.
			if (text.charAt(pos + 1) == 'n') {
				newlineCount++;
			} else {
				colorCount++;
			}
			
			text = (new StringBuffer()).append(text.substring(0, pos)).append(
					text.substring(pos + 2, text.length())).toString();
		} while (true);

		int colorMarks[][] = new int[2][colorCount];
		int newlinePositions[] = new int[newlineCount];
		// 记录需要换行和设置颜色的字符位置，并剔除标记
		int newlineIndex = 0, colorMarkIndex = 0;
		text = s;
		do {

			pos = text.indexOf("#");
			if (pos == -1) {
				break;
			}
			if (text.charAt(pos + 1) == 'n') { // 换行
				newlinePositions[newlineIndex] = pos;
				newlineIndex++;
			} else { // 颜色索引
				colorMarks[0][colorMarkIndex] = pos;
				// Only the single character after '#' is parsed. A non-digit there throws
				// NumberFormatException.
				colorMarks[1][colorMarkIndex] = Integer.parseInt(text.substring(pos + 1, pos + 2));
				colorMarkIndex++;
			}
			
			text = (new StringBuffer()).append(text.substring(0, pos)).append(
					text.substring(pos + 2, text.length())).toString();
		} while (true);

		// 逐字绘制
		char[] chars = text.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			char c = chars[idx];
			// 查找当前字符是不是需要改变字体颜色的位置
			if (FontBank.indexOfInt(idx, colorMarks[0]) >= 0) {
				// 画出之前叠加的字符
				if (stringbuffer.length() > 0) {
					// Text gathered so far is flushed in the old colour before the switch.
					graphics.drawString(stringbuffer.toString(),
							x + curX, y + lineNo * lineHeight,
							24);
					stringbuffer.delete(0, stringbuffer.length());
				}
				// 设置当前字符颜色
				graphics.setColor(colors[colorMarks[1][colorIndex]]);
				colorIndex++;
			}
			// 查找当前字符是否需要换行
			if (FontBank.indexOfInt(idx, newlinePositions) >= 0 && curX != 0) {
				// A #n at the start of a line is ignored because curX is 0 there, so a leading or
				// doubled #n adds no blank line.
				if (stringbuffer.length() > 0) {
					graphics.drawString(stringbuffer.toString(),
							x + curX, y + lineNo * lineHeight,
							24);
					stringbuffer.delete(0, stringbuffer.length());
				}
				curX = 0;
				lineNo++;
			}
			// Wrap test: a character that would bring the line to maxWidth or beyond starts a new
			// line. The exception is punctuation that is not the last character, which stays at
			// the end of the current line.
			if (curX + font.charWidth(c) >= maxWidth) {
				// 是否是标点符号
				if (idx != chars.length - 1
						&& FontBank.indexOfChar(chars[idx], punctuation) >= 0) {
					stringbuffer.append(chars[idx]);
					int endX = curX + font.charWidth(c);
					graphics.drawString(stringbuffer.toString(),
							x + endX, y + lineNo * lineHeight,
							24);
					lineNo++;
					curX = 0;
					stringbuffer.delete(0, stringbuffer.length());
					continue;
				}
				// The full line is drawn, then the overflowing character starts the next line and
				// is drawn at once. It stays in the buffer and is drawn again, in the same place,
				// with the characters that follow.
				graphics.drawString(stringbuffer.toString(), x + curX,
						y + lineNo * lineHeight, 24);
				lineNo++;
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append(chars[idx]);
				curX = font.charWidth(c);
				graphics.drawString(stringbuffer.toString(), x + curX,
						y + lineNo * lineHeight, 24);
			} else {
				stringbuffer.append(c);
				curX += font.charWidth(c);
				// The last character flushes whatever remains in the buffer.
				if (idx >= chars.length - 1) {
					graphics.drawString(stringbuffer.toString(),
							x + curX, y + lineNo * lineHeight,
							24);
				}
			}
		}
	}

	/**
	 * game.vars[87] is the phase (0 underline grows, 1 text rises, 2 jitter) and game.vars[88]
	 * is that phase's frame counter. Phase 3 or above makes this return at once.
	 */
	public final void animateCaption(boolean b, int stage, String texts[][]){
		// The caption is texts[11][stage]. The underline is (length + 1) * charWidth wide, centred
		// at y 96 + fontHeight + 3, and the text starts half a character in from its left end.
		if (game.vars[87] < 0 || game.vars[87] > 2)
			return;
		applyTextStyle(0xffffff, fonts[0]);
		//计算每次颤动范围.字宽*长度+ 边距*2
		    int lineWidth = (texts[11][stage].length() + 1) * charWidth;
		//计算气泡开始X坐标
		    int lineX = (320 - lineWidth) >> 1;
		//计算气泡方框Y坐标 窗口上边距 +边框高度 + 行间距
		    int lineY = 96 + fontHeight + 3;
		    int textX = lineX + (charWidth / 2);
		    switch(game.vars[87]){
		    	case 0://下划线展开过程
		    	{
		    		if(game.vars[88] <= lineWidth){
		    		    // The underline grows 15 px per frame. Once it passes lineWidth the counter
		    		    // resets for the next phase.
		    		    graphics.fillRect(lineX,lineY, game.vars[88], 1);	    			
		    			// For a 100 px underline the widths drawn are 0, 15, and so on up to 90.
		    			// The counter then passes 100, and phase 1 starts after seven calls.
		    			game.vars[88] += 15;
		    			if(game.vars[88] > lineWidth){
		    		    	game.vars[87] = 1;
		    				game.vars[88] = 0;
		    			}
		    		}
		    		break;
		    	}
		    	case 1://文字上移阶段
		    	{
		    		// The rise stops once the text top reaches y 96. This takes fontHeight + 4
		    		// frames.
		    		if(lineY - game.vars[88] < 96)
	                    return;
		    		// The clip lets the text show only above the underline and grows one pixel per
		    		// call, so the caption appears to rise out of the line.
		    		graphics.fillRect(lineX,lineY,lineWidth,1);//下划线
		    		graphics.setClip(lineX,lineY - (game.vars[88]+1),lineWidth,(game.vars[88]+1));
		    		graphics.drawString(texts[11][stage], textX,
		    		lineY - (game.vars[88]+1), 20);
		    		// A second copy offset by -1, 0 or 1 px in x and y gives the jitter. nextInt
		    		// is masked to non-negative before the modulo.
		    		graphics.drawString(texts[11][stage], textX+(game.random.nextInt() & 0x7fffffff) % 3 - 1,
		    		lineY - (game.vars[88]+1) + (game.random.nextInt() & 0x7fffffff) % 3 - 1, 20);
		    		game.vars[88]++;
		    		if(lineY - game.vars[88] < 96)
		    		{
		    			game.vars[87] = 2;
		    			game.vars[88] = 0;
		    		}	
		    		break;
		    	}
		    	case 2://闪烁阶段
		    	{
		    		// Phase 2 redraws the settled caption with a copy jittered by 0 or 1 px for 30
		    		// calls, then sets phase 3, which ends the animation.
		    		if(game.vars[88] <= 30){
			    		graphics.fillRect(lineX,lineY,lineWidth,1);
			    		graphics.setClip(lineX,96,lineWidth,lineY-96);
			    		graphics.drawString(texts[11][stage], textX, 96, 20);
			    		graphics.drawString(texts[11][stage], textX+(game.random.nextInt() & 0x7fffffff) % 2,
		    			96 + (game.random.nextInt() & 0x7fffffff) % 2, 20);
		    			game.vars[88]++;
		    			if(game.vars[88] >= 30){
		    				game.vars[87] = 3;
		    				game.vars[88] = 0;
		    			}
		    		}
		    	}
		    	default:{}
		    }
	}

	/**
	 * Still frame of the caption, with the same underline and centring as animateCaption and the
	 * text outlined at y 96.
	 */
	public final void drawCaption(int stage, String texts[][]){
		applyTextStyle(0xffffff, fonts[0]);
		//计算每次颤动范围.字宽*长度+ 边距*2
	    int lineWidth = (texts[11][stage].length() + 1) * charWidth;
	    //计算气泡开始X坐标
	    int lineX = (320 - lineWidth) >> 1;
	    //计算气泡方框Y坐标 窗口上边距 +边框高度 + 行间距
	    int lineY = 96 + fontHeight + 3;
	    int textX = lineX + (charWidth / 2);
	    graphics.fillRect(lineX,lineY,lineWidth,1);//下划线
	    drawOutlinedText(texts[11][stage], textX, 96,20, graphics, fonts[0], 0xffffff, 0, 0);
	}

	/**
	 * Resets scroll state when a scrolling page becomes current. On the collection page (type 24)
	 * or in the ENCHANT state, the horizontal offset restarts at 160 and slot 1 becomes the
	 * selected description's width, charWidth times its length. On the statistics page (type 25),
	 * when the stat has more rows than visible rows, the vertical scroll starts at 30 with height
	 * rows * 24.
	 */
	public final void updateScroll(){
		if(game.gameState[0] == GameCore.HERO_PAGES && game.pageTypes[game.pageIndex] == 24 || game.gameState[0] == GameCore.ENCHANT){
			horizontalScroll[0] = 160;
			// Ids up to 39 read the shared description for their group of five, and larger ids
			// read their own entry.
			if(game.pageTypes[game.pageIndex] == 24 && game.collectionIds.length > 0){
				if(game.collectionIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]] <= 39)
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.collectionIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]] / 5]
						.length();
				else
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.collectionIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]]]
									.length();
			}
			if(game.gameState[0] == GameCore.ENCHANT && game.enchantIds.length > 0){
				if(game.enchantIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]] <= 39)
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.enchantIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]] / 5]
						.length();
				else
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.enchantIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]]]
									.length();
					 
			}
	    }
		if(game.gameState[0] == GameCore.HERO_PAGES && game.pageTypes[game.pageIndex] == 25){
		// Entries are {rows, visible rows} per stat id. Stat 3 has 58 rows, giving a scroll height
		// of 1392 px.
		int sizes[][] = {{6,2},{7,4},{7,4},{58,3},{29,3},{10,3},{3,4},{4,4},
				 {4,4},{4,4}};
			// Stat ids past the table leave the vertical scroll unchanged.
			if(game.statIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]] < sizes.length){
			    if(sizes[game.statIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]]][0] > 
			    sizes[game.statIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]]][1]){
				verticalScroll[0] = 30;
				verticalScroll[1] = sizes[game.statIds[game.pageCursors[game.pageIndex][game.activeCursor[game.pageIndex]][0]]][0] * 24;
			    }
			}
		}
	
	}
	/** 在裁剪区内绘制滚动文字 */
	private void drawClippedText(int direction,int x,int y,int width,int height,int start,String str,int color){
        // The caller's clip and colour are saved and put back, so this can be used in the middle
        // of other drawing.
        int cx = graphics.getClipX();
    	int cy = graphics.getClipY();
    	int cw = graphics.getClipWidth();
    	int ch = graphics.getClipHeight();
        int oc = graphics.getColor();
        // Direction 0 starts the text at the box's right edge, start + width, and moves it left by
        // horizontalScroll[0]. With start 33 and width 254 it enters at x 287.
        graphics.setClip(x,y,width,height);
        graphics.setColor(color);
        //排列方向和附加起始区坐标决定文本起始坐标
        if (direction == 0){
        	// Text x moves left as horizontalScroll[0] grows. With direction 1, y moves up as
        	// verticalScroll[0] grows.
        	graphics.drawString(str,(start+width)-horizontalScroll[0],y,20); }
        else if (direction == 1){
        	// With start 132 and height 76 the text begins at y 208 and reaches the box top after
        	// 38 paints at 2 px each.
        	graphics.drawString(str,x,(start+height)-verticalScroll[0],20);  }
        graphics.setClip(cx,cy,cw,ch);
        graphics.setColor(oc);
	}

	/**
	 * Preview of a top-tier combination. selection[0] picks a combo whose three enchant ids fill
	 * the slots, each slot frame chosen by tier, with icons and names 26 px apart. A scrolling
	 * description and a fixed explanation on the right follow.
	 */
	public final void drawEnchantCombo(Image[] images, byte[][] combos, Actor actor, byte[] selection){
		this.drawFrames(images, ImageBank.animations[29].frames[9], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.drawFrames(images, ImageBank.animations[29].frames[21], 13, 187, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.drawFrames(images, ImageBank.animations[29].frames[31], -15, 290, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		// game.comboFrameOffsets gives this combo's common-tier frame as an offset from 45.
		this.drawFrames(images, ImageBank.animations[29].frames[45 + this.game.comboFrameOffsets[selection[0]]], -15, 290, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.game.drawEffect(actor.effects[1], 0, 0);
		this.drawText(new StringBuffer().append("究级附魔组合：").append(this.game.comboTexts[0][selection[0]]).toString(), 160, 53, 17, 0, this.fonts[0]);
		
		int slot;
		for(slot = 0; slot < 3; ++slot){
			if (slot == 0){
				this.drawFrames(images, ImageBank.animations[29].frames[22 + GameCore.enchantTier(combos[selection[0]][0]) * 3], -15, 290, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			}else if (slot == 1){
				this.drawFrames(images, ImageBank.animations[29].frames[23 + GameCore.enchantTier(combos[selection[0]][1]) * 3], -15, 290, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			}else{
				this.drawFrames(images, ImageBank.animations[29].frames[24 + GameCore.enchantTier(combos[selection[0]][2]) * 3], -15, 290, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			}
			
			this.drawFrames(images, ImageBank.animations[30].frames[this.game.enchantIcons[combos[selection[0]][slot]]], 85, 290 - (140 + slot * 26), ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
			this.drawOutlinedText(this.game.texts[1][0][6][combos[selection[0]][slot]], 117, 142 + slot * 26 - 30 - 20, 20, this.graphics,this.fonts[0], this.colorForLevel(combos[selection[0]][slot]), 0, 0);
		}
		
		this.applyTextStyle(0, this.fonts[0]);
		this.drawClippedText(0, 24, 195, 272, 26, 24, this.game.comboTexts[1][selection[0]], 0);
		// scroll the description and start over once it has fully passed
		this.horizontalScroll[0] += 2;
		// The description wraps after moving its full width plus 272 px. Twenty characters at
		// charWidth 12 wrap after (240 + 272) / 2 = 256 paints.
		if (this.horizontalScroll[0] >= this.game.comboTexts[1][selection[0]].length() * this.charWidth + 320 - 48){
			this.horizontalScroll[0] = 0;
		}

		this.drawWrappedText(this.graphics, "此功能会使您的武器等级立即升满，并获得以上附魔与激活附魔效果", 0, 190, 75, 20, 100, this.fonts[0], 0);
		this.drawFrames(images, ImageBank.animations[29].frames[75], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
	}

	/**
	 * SMS purchase sheet. item 5 is the weapon offer, 4 the enchant combo from game.vars[128], 3
	 * the gift pack, and any other item shows the lines of descriptions[item]. The confirmation
	 * frames and a state overlay follow.
	 */
	public final void drawSendStatus(Image[] images, int item, int state, int remaining, String[][] descriptions){
		this.drawFrames(images, ImageBank.animations[29].frames[0], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		if (item == 5){
			// Item 5 shows the weapon type in game.vars[85] at +9 with its icon. It also shows the
			// player's current weapon at full level, using the level 4 exponent of 3.
			this.drawFrames(images, ImageBank.animations[30].frames[this.game.weaponIcons[this.game.vars[85]]], 35, 195, ImageBank.animations[30].modules, (byte)1, 0, 0, 30, 0, 0, 320, 240);
			this.drawText("斩妖极品武器", 160, 28, 17, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append(this.game.texts[1][0][1][this.game.vars[85]]).append("+9").toString(), 65, 48, 20, rankColor(this.game.vars[85]), this.fonts[0]);
			this.drawText("满攻:" + 2021, 65 + this.charWidth * 6, 48, 20, 0, this.fonts[0]);
			this.applyTextStyle(0, this.fonts[0]);
			this.graphics.drawString(new StringBuffer().append("你的武器满级攻:").append(this.game.baseAttack[this.game.playerInfo.weaponRow] * GameCore.pow(this.game.attackGrowth[this.game.playerInfo.weaponType] * this.game.gradeRates[1][this.game.playerInfo.weaponGrade] / 100, 3) / GameCore.pow(100, 3)).toString(), 35, 68, 20);
			this.graphics.drawString("暴击率：25%   武器技：瞬移斩+5", 35, 88, 20);
			this.graphics.drawString("魔法技：雷水晶+5   购买此特殊", 35, 108, 20);
			this.drawText(new StringBuffer().append("道具，只需支付信息费").append(GameCore.smsPrices[item][2]).append("元，需发").toString(), 35, 128, 20, 0, this.fonts[0]);
			// smsPrices[item] column 2 is the total and column 1 the price per message, so the
			// count is their quotient; a total of 6 at 2 per message needs 3 messages.
			this.drawText(new StringBuffer().append("送").append(GameCore.smsPrices[item][2] / GameCore.smsPrices[item][1]).append("条短信").append(GameCore.smsPrices[item][1]).append("元/条").toString(), 35, 148, 20, 0, this.fonts[0]);
			this.graphics.drawString("(不含通信费)", 35, 168, 20);
			// A multi-message item shows the remaining count in red instead of the plain question.
			if (GameCore.smsPrices[item][2] / GameCore.smsPrices[item][1] != 1){
				this.drawText(new StringBuffer().append("您还需发送").append(remaining).append("条,是否发送?").toString(), 35, 188, 20, 16711680, this.fonts[0]);
			}else{
				this.drawText("是否发送?", 35, 188, 20, 0, this.fonts[0]);
			}
		}else if (item == 4){
			// Item 4 shows the combination chosen by game.vars[128] with the names of its three
			// enchants.
			this.drawText(new StringBuffer().append("究级附魔组合:").append(this.game.comboTexts[0][this.game.vars[128]]).toString(), 35, 28, 20, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append(this.game.texts[1][0][6][this.game.comboEnchants[this.game.vars[128]][0]]).append("  ").append(this.game.texts[1][0][6][this.game.comboEnchants[this.game.vars[128]][1]]).append("  ").append(this.game.texts[1][0][6][this.game.comboEnchants[this.game.vars[128]][2]]).toString(), 35, 48, 20, 0, this.fonts[0]);
			this.drawText("购买此特殊道具，", 35, 68, 20, 0, this.fonts[0]);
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

			for(int line = 0; line < descriptions[item].length; ++line){
				this.graphics.drawString(descriptions[item][line], 35, 28 + line * 20, 20);
			}
		}

		this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		this.drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		// overlay for the send state: 1 sending, 2 bought, 3 failed, 4 more messages needed
		switch(state){
		case 1:
			this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawText("发送中...", 160, 102, 17, 0, this.fonts[0]);
			break;
		case 2:
			this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			// purchaseMode 0 adds a note that the feature stays unlocked after a new game.
			if (this.game.purchaseMode == 0){
				this.drawText("购买成功,请存档!", 160, 92, 17, 0, this.fonts[0]);
				this.drawText("新游戏后，此", 160, 112, 17, 0, this.fonts[0]);
				this.drawText("功能不再要求付费!", 160, 132, 17, 0, this.fonts[0]);
			}else{
				this.drawText("购买成功，", 160, 102, 17, 0, this.fonts[0]);
				this.drawText("请存档！", 160, 122, 17, 0, this.fonts[0]);
			}

			this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			break;
		case 3:
			this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawText("购买失败", 160, 102, 17, 0, this.fonts[0]);
			this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			break;
		case 4:
			this.drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.animations[29].frames[11], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawText("购买成功", 160, 106, 17, 0, this.fonts[0]);
			this.drawText(new StringBuffer().append("您还需发送").append(remaining).append("条信息").toString(), 160, 126, 17, 16711680, this.fonts[0]);
			this.drawText("是否发送？", 160, 146, 17, 0, this.fonts[0]);
			this.drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
			this.drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte)1, 0, 0, 29, 0, 0, 320, 240);
		default:
		}
	}

	/**
	 * The key goes to the game first, then is marked down; keyReleased clears the mark after
	 * handleKeyRelease.
	 */
	public final void keyPressed(int keyCode){
		this.game.handleKeyPress(keyCode);
		this.game.setKeyState(keyCode, 1);
	}

	public final void keyReleased(int keyCode){
		this.game.handleKeyRelease();
		this.game.setKeyState(keyCode, 0);
	}

    /**
     * Draws the enchant list or the weapon overview, then any popup for enchantType/subState.
     * selectionData[1] holds {selected index, highlighted row, first visible index} into
     * enchantIds; selectionData[0][1] is the highlighted slot on the overview.
     */
    public final void paintEnchant(Image[] images, byte[][] equipData, byte[] enchantIds, Actor actor,
                                     short[][] enchantData, byte enchantType, byte subState,
                                     byte[][] selectionData, Hero hero, String[][] texts) {
        // Rows read enchantIds[first visible + row], so first visible + visibleRows must stay within
        // enchantIds.
        int visibleRows = 3;
        // visibleRows is the list length capped at 3 but never below 2, so the list view needs at
        // least two ids.
        if (enchantIds.length < 3) {
            visibleRows = 2;
        }
        // Enchant list for types 1-3; weapon overview otherwise
        if (enchantType != 0 && (enchantType != 3 || subState <= 0 || subState > 6) && (enchantType != 2 || subState != 1)) {
            // List view for types 1 to 3. Type 2 with subState 1 and type 3 with subState 1 to 6
            // show the weapon overview under their popups instead.
            if (enchantType == 1 || enchantType == 2 || enchantType == 3) {
                // Draw selection overlay
                drawFrames(images, ImageBank.animations[29].frames[9], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                game.drawEffect(actor.effects[0], 90, 0);
                // Rows sit 26 px apart from screen y 50, so the highlight goes to 50 + 26 * row.
                drawFrames(images, ImageBank.animations[29].frames[21], 13, 240 - (50 + 26 * selectionData[1][1]), ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                for (int row = 0; row < visibleRows; row++) {
                    drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[enchantIds[selectionData[1][2] + row]]], 25, 240 - (50 + row * 26), ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    if (row == selectionData[1][1]) {
                        String displayName = texts[6][enchantIds[selectionData[1][2] + row]];
                        // Enchants with enchantData[id][0] == 1 use their level color; all others
                        // use one fixed color.
                        int nameColor = enchantData[enchantIds[selectionData[1][2] + row]][0] == 1
                                ? colorForLevel(enchantIds[selectionData[1][2] + row]) : 4144959;
                        drawOutlinedText(displayName, 103, 52 + row * 26, 17, graphics, fonts[0], nameColor, 0, 0);
                    } else {
                        String displayName = texts[6][enchantIds[selectionData[1][2] + row]];
                        int nameColor = enchantData[enchantIds[selectionData[1][2] + row]][0] == 1
                                ? colorForLevel(enchantIds[selectionData[1][2] + row]) : 4144959;
                        drawOutlinedText(displayName, 103, 52 + row * 26, 17, graphics, fonts[0], nameColor, 0, 0);
                    }
                    drawText(enchantData[enchantIds[selectionData[1][2] + row]][0] == 1 ? "\u5df2\u83b7" : "\u9501\u5b9a", 151, 52 + row * 26, 20, 0, fonts[0]);
                }
                drawScrollBar(images, 280, 34, selectionData[1][0], enchantIds.length);
                drawText(texts[0][enchantIds[selectionData[1][0]]], 80, 130, 17, 0, fonts[0]);
                String progressText = "";
                applyTextStyle(0, fonts[0]);
                // texts[7] holds one description per five consecutive ids, e.g. ids 5 through 9
                // all read entry 1.
                drawClippedText(0, 33, 156, 254, 26, 33, texts[7][enchantIds[selectionData[1][0]] / 5], 0);
                // Steps 2 per paint and wraps at horizontalScroll[1] + 254; with horizontalScroll[1] = 0 that
                // is every 127 paints. The overview uses the same counter, so the position carries
                // across screens.
                horizontalScroll[0] += 2;
                if (horizontalScroll[0] >= horizontalScroll[1] + 320 - 66) {
                    horizontalScroll[0] = 0;
                }
                applyTextStyle(0, fonts[0]);
                // Obtained enchants show their cost and the coins held. enchantCost receives the
                // weapon type's rank colour as its key, not the type itself.
                if (enchantData[enchantIds[selectionData[1][0]]][0] == 1) {
                    graphics.drawString("\u82b1\u8d39\u91d1\u5e01:" + game.enchantCost(game.playerInfo.weaponLevel, rankColor(game.playerInfo.weaponType), enchantIds[selectionData[1][0]]), 33, 175, 20);
                    graphics.drawString("\u62e5\u6709\u91d1\u5e01:" + game.playerInfo.coins[0], 33, 195, 20);
                } else {
                    graphics.setColor(16711680);
                    graphics.drawString("\u6761\u4ef6:" + texts[9][enchantIds[selectionData[1][0]]], 33, 175, 20);
                    // Ids without a case (0, 5, 15, 25, 30 and above 39) leave progressText empty,
                    // so an empty line is drawn.
                    switch (enchantIds[selectionData[1][0]]) {
                        case 1:
                        case 2:
                        case 3:
                            progressText = "\u5f53\u524d\u653b\u51fb\u529b:" + hero.attack[1];
                            break;
                        case 4:
                            progressText = "\u7edd\u5883\u72c2\u66b4\u6740\u654c\u6570:" + game.killCount[1];
                            break;
                        case 6:
                        case 7:
                        case 8:
                            progressText = "\u9b54\u6cd5\u6740\u654c\u6570\u91cf:" + game.magicKills[0];
                            break;
                        case 9:
                            splitTime(game.bestTimes[8], timeParts);
                            progressText = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 10:
                        case 11:
                        case 12:
                            progressText = "\u9891\u6b7b\u6740\u654c\u6570\u91cf:" + game.nearDeathKills[0];
                            break;
                        case 13:
                            splitTime(game.bestTimes[7], timeParts);
                            progressText = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 14:
                            progressText = "\u6cf0\u5766\u795e\u529b\u6210\u7ee9:" + game.hitScores[1];
                            break;
                        case 16:
                        case 17:
                        case 18:
                            progressText = "\u5173\u5361\u89e3\u9501\u5ea6:" + game.unlockPercent() + "%";
                            break;
                        case 19:
                            progressText = "\u6076\u9b54\u901f\u5ea6\u6210\u7ee9:" + game.challengeTime[1] * 80 / 1000 + "\u79d2";
                            break;
                        case 20:
                        case 21:
                        case 22:
                            progressText = "\u6fc0\u6d3b\u9644\u9b54\u6536\u96c6\u6570:" + game.enchantCount();
                            break;
                        case 23:
                            splitTime(game.bestTimes[6], timeParts);
                            progressText = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 24:
                            progressText = "\u9b3c\u9b45\u8fde\u73af\u6210\u7ee9:" + game.comboScores[1] + "\u8fde\u51fb";
                            break;
                        case 26:
                        case 27:
                        case 28:
                            progressText = "\u89d2\u8272\u5f53\u524d\u7b49\u7ea7:" + hero.levelInfo[0];
                            break;
                        case 29:
                            progressText = "\u5b8c\u7f8e\u65e0\u7455\u6210\u7ee9:" + game.damageScores[1] + "\u4f24\u5bb3";
                            break;
                        case 31:
                        case 32:
                        case 33:
                            // The leading field comes from totalTime[0], not from
                            // timeParts[0].
                            splitTime(game.totalTime[1], timeParts);
                            progressText = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(game.totalTime[0]) + ":" + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 34:
                            splitTime(game.bestTimes[9], timeParts);
                            progressText = "\u5f53\u524d\u65f6\u95f4: " + twoDigits(timeParts[1]) + ":" + twoDigits(timeParts[2]);
                            break;
                        case 35:
                        case 36:
                        case 37:
                            progressText = "\u5f53\u524d\u91d1\u94b1\u6570\u91cf:" + hero.coins[0];
                            break;
                        case 38:
                            progressText = "\u5c1a\u672a\u83b7\u5f97";
                            break;
                        case 39:
                            progressText = "\u65e0\u9650\u56de\u5eca\u6210\u7ee9:" + game.battleCount[1] + "\u5c42";
                            break;
                    }
                    graphics.drawString(progressText, 33, 195, 20);
                }
            }
        } else {
            // Main enchant screen
            drawFrames(images, ImageBank.animations[29].frames[9], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            // Overview: highlight at 53 + 26 * slot, weapon image frame 35 + type, the icon, the
            // name with grade + 1 in its rank colour, and the attack.
            drawFrames(images, ImageBank.animations[29].frames[21], 13, 240 - (53 + 26 * selectionData[0][1]), ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, ImageBank.animations[29].frames[35 + hero.weaponType], -10, 225, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            game.drawEffect(actor.effects[12], 118, 25);
            drawFrames(images, ImageBank.animations[29].frames[31], 95, 327, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, ImageBank.animations[30].frames[game.weaponIcons[hero.weaponType]], 24, 211, ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
            String weaponName = texts[1][hero.weaponType] + "+" + (hero.weaponGrade + 1);
            drawOutlinedText(weaponName, 94, 33, 17, graphics, fonts[0], rankColor(hero.weaponType), 0, 0);

            // Integer scaling by (growth * rate / 100) / 100 per weapon level above 1. Example: base 50,
            // growth * rate / 100 = 110, level 3 gives 50 * 12100 / 10000 = 60. The inner division
            // truncates before the power is taken.
            int attackPower = game.baseAttack[hero.weaponRow] * GameCore.pow(game.attackGrowth[hero.weaponType] * game.gradeRates[1][hero.weaponGrade] / 100, hero.weaponLevel - 1) / GameCore.pow(100, hero.weaponLevel - 1);
            // A negative result is replaced from a per-category table. The category is read from
            // row hero.weaponType + 1, not hero.weaponRow. Categories other than 6, 7 and 8 keep the
            // negative value.
            if (attackPower < 0) {
                if (equipData[hero.weaponType + 1][11] == 8) {
                    attackPower = game.gradeEightAttack[hero.weaponType];
                } else if (equipData[hero.weaponType + 1][11] == 6) {
                    attackPower = game.gradeSixAttack[hero.weaponType];
                } else if (equipData[hero.weaponType + 1][11] == 7) {
                    attackPower = game.gradeSevenAttack[hero.weaponType];
                }
            }
            drawText("\u653b:" + attackPower, 158, 33, 20, 0, fonts[0]);
            for (int row = 0; row < 3; row++) {
                // Slot states are -1 locked, 0 empty, and otherwise the enchant whose id is in the
                // next column. Each slot is drawn on the weapon image and in the list at x 195.
                if (equipData[hero.weaponRow][3 + (row << 1)] == -1) {
                    drawFrames(images, ImageBank.animations[30].frames[72], 15 + row * 30, 162, ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[30].frames[72], 195, 240 - (53 + row * 26), ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawText("\u672a\u5f00\u542f", 227, 55 + row * 26, 20, 0, fonts[0]);
                } else if (equipData[hero.weaponRow][3 + (row << 1)] == 0) {
                    drawFrames(images, ImageBank.animations[30].frames[72], 15 + row * 30, 162, ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[30].frames[72], 195, 240 - (53 + row * 26), ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawText("\u65e0\u9644\u9b54", 227, 55 + row * 26, 20, 0, fonts[0]);
                } else {
                    if (row == 0) {
                        drawFrames(images, ImageBank.animations[29].frames[22 + GameCore.enchantTier(equipData[hero.weaponRow][3 + (row << 1) + 1]) * 3], 95, 327, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    } else if (row == 1) {
                        drawFrames(images, ImageBank.animations[29].frames[23 + GameCore.enchantTier(equipData[hero.weaponRow][3 + (row << 1) + 1]) * 3], 95, 327, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    } else if (row == 2) {
                        drawFrames(images, ImageBank.animations[29].frames[24 + GameCore.enchantTier(equipData[hero.weaponRow][3 + (row << 1) + 1]) * 3], 95, 327, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    }
                    drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[equipData[hero.weaponRow][3 + row * 2 + 1]]], 15 + row * 30, 162, ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawFrames(images, ImageBank.animations[30].frames[game.enchantIcons[equipData[hero.weaponRow][3 + row * 2 + 1]]], 195, 240 - (53 + row * 26), ImageBank.animations[30].modules, (byte) 1, 0, 0, 30, 0, 0, 320, 240);
                    drawOutlinedText(texts[6][equipData[hero.weaponRow][3 + (row << 1) + 1]], 227, 55 + row * 26, 20, graphics, fonts[0], colorForLevel(equipData[hero.weaponRow][3 + (row << 1) + 1]), 0, 0);
                }
            }
            // The scrolling description appears only when the highlighted slot's state is 1.
            if (equipData[hero.weaponRow][3 + (selectionData[0][1] << 1)] == 1) {
                applyTextStyle(0, fonts[0]);
                drawClippedText(0, 33, 161, 254, 26, 33, texts[7][equipData[hero.weaponRow][3 + 2 * selectionData[0][1] + 1] / 5], 0);
                horizontalScroll[0] += 2;
                if (horizontalScroll[0] >= horizontalScroll[1] + 320 - 66) {
                    horizontalScroll[0] = 0;
                }
            }
            // A game.pendingEnchant value other than -1 selects both frame 45 + value and
            // description entry 40 + value.
            if (game.pendingEnchant != -1) {
                drawFrames(images, ImageBank.animations[29].frames[45 + game.pendingEnchant], 95, 327, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                drawClippedText(0, 33, 187, 254, 26, 33, texts[7][game.pendingEnchant + 40], 0);
            }
            drawText("\u63090\u952e\u6e05\u7a7a\u9644\u9b54", 160, 238, 33, 0, fonts[0]);
            drawFrames(images, ImageBank.animations[29].frames[17], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        }

        // Popup for type 1 with subState 1, a two-line hint.
        if (enchantType == 1 && subState == 1) {
            drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawText("\u4f60\u53ef\u4ee5\u968f\u65f6\u53bb\u627e\u84dd", 160, 96, 17, 0, fonts[0]);
            drawText("\u6c34\u6676\u6765\u7ed9\u6b66\u5668\u9644\u9b54", 160, 126, 17, 0, fonts[0]);
        } else {
            // Type 2 confirmations: subState 0 asks to add the selected enchant for its cost, and
            // 1 asks to clear all enchants. This branch draws its own closing frames and returns.
            if (enchantType == 2) {
                drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                if (subState == 0) {
                    drawFrames(images, ImageBank.animations[29].frames[11], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    drawText("\u60a8\u5bf9\u5f53\u524d\u6b66\u5668\u9644\u52a0\u4e86", 160, 95, 17, 0, fonts[0]);
                    drawText(texts[6][enchantIds[selectionData[1][0]]], 160, 119, 17, 16777215, fonts[0]);
                    drawText(texts[0][enchantIds[selectionData[1][0]]], 160, 143, 17, 16777215, fonts[0]);
                    drawText("\u786e\u5b9a\u82b1\u8d39" + game.enchantCost(game.playerInfo.weaponLevel, rankColor(hero.weaponType), enchantIds[selectionData[1][0]]) + "\uff1f", 160, 167, 17, 0, fonts[0]);
                } else if (subState == 1) {
                    drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                    drawText("\u6b66\u5668\u4f1a\u5931\u53bb\u6240\u6709", 160, 96, 17, 0, fonts[0]);
                    drawText("\u7684\u9644\u9b54\uff0c\u786e\u5b9a\u5417\uff1f", 160, 126, 17, 0, fonts[0]);
                }
                drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                drawFrames(images, ImageBank.animations[29].frames[75], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
                return;
            }
            // Any type other than 1 with subState 1, 2 or 3 ends here without the final frame.
            if (enchantType != 3) {
                return;
            }
            drawFrames(images, ImageBank.animations[29].frames[20], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            drawFrames(images, ImageBank.animations[29].frames[10], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            if (subState == 0) {
                drawText("\u9644\u9b54\u6210\u529f\uff01", 160, 110, 17, 0, fonts[0]);
            } else if (subState == 1) {
                drawText("\u91d1\u94b1\u4e0d\u8db3\uff01", 160, 110, 17, 0, fonts[0]);
                drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            } else if (subState == 2) {
                drawText("\u6e05\u7a7a\u6210\u529f\uff01", 160, 110, 17, 0, fonts[0]);
            } else if (subState == 3) {
                drawText("\u6b64\u5904\u5df2\u6709\u9644\u9b54", 160, 90, 17, 0, fonts[0]);
                drawText("\u662f\u5426\u6e05\u9664\u6b66\u5668\u4e0a", 160, 110, 17, 0, fonts[0]);
                drawText("\u7684\u6b64\u9644\u9b54\uff1f", 160, 130, 17, 0, fonts[0]);
                drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            } else if (subState == 4) {
                drawText("\u6b66\u5668\u7b49\u7ea7\u4e0d\u8db3", 160, 90, 17, 0, fonts[0]);
                // The upgrade price is found by looking up the weapon's rank colour in
                // game.upgradePriceKeys.
                drawText("\u662f\u5426\u82b1\u8d39" + game.upgradePrices[FontBank.indexOfInt(rankColor(hero.weaponType), game.upgradePriceKeys)] + "\u91d1\u94b1", 160, 110, 17, 0, fonts[0]);
                drawText("\u63d0\u5347\u4e3a\u6ee1\u7ea7\uff1f", 160, 130, 17, 0, fonts[0]);
                drawFrames(images, ImageBank.animations[29].frames[74], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            } else if (subState == 5) {
                drawText("\u9644\u9b54\u672a\u5f00\u542f\uff01", 160, 110, 17, 0, fonts[0]);
            }
        }
        // Frame 16 closes the type 1 and type 3 popups.
        drawFrames(images, ImageBank.animations[29].frames[16], 0, 240, ImageBank.animations[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
    }

	// 文字固定从(20, 60)开始绘制，每行宽度不超过280；"#n"换行，"#数字"切换颜色
	private static void drawWrappedText(Graphics g, String str, int col,
			int x, int y, int rowSpace, int w, Font font) {
		// Overload with eight parameters. It starts in white, uses the colours white, red and
		// 0x50e9ef, and wraps lines at 280 px. Lines are right-anchored at 20 + curX from y 60,
		// rowSpace apart, so they start at x 20. Marker handling matches the instance version.
		int curX = 0;
		int newlineCount = 0;
		int colorCount = 0;
		int lineNo = 0;
		int colorIndex = 0;
		int[] colors = { 16777215, 16711680, 5302767 };
		char[] punctuation = { '，', '。', '！', '？', '…', '—', ',', '.', '!', '?' };
		g.setColor(16777215);
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		String text = str;
		int pos;
		// The first pass only counts markers, to size the arrays.
		while ((pos = text.indexOf("#")) != -1) {
			if (text.charAt(pos + 1) == 'n') {
				newlineCount++;
			} else {
				colorCount++;
			}
			text = text.substring(0, pos)
					+ text.substring(pos + 2, text.length());
		}
		int[][] colorMarks = new int[2][colorCount];
		int[] newlinePositions = new int[newlineCount];
		int colorMarkIndex = 0;
		int newlineIndex = 0;
		// Each position is recorded in the text with the earlier markers already removed, so it
		// indexes the final char array directly. A colour marker's digit must be 0 to 2 to index
		// colors.
		while ((pos = str.indexOf("#")) != -1) {
			if (str.charAt(pos + 1) == 'n') {
				newlinePositions[newlineIndex++] = pos;
			} else {
				colorMarks[0][colorMarkIndex] = pos;
				colorMarks[1][colorMarkIndex++] = Integer.parseInt(str.substring(pos + 1,
						pos + 2));
			}
			str = str.substring(0, pos)
					+ str.substring(pos + 2, str.length());
		}
		char[] chars = str.toCharArray();
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (FontBank.indexOfInt(i, colorMarks[0]) >= 0) {
				if (content.length() > 0) {
					// The anchor is RIGHT at 20 + curX, and curX is the width of content,
					// so the left edge lands at x = 20. For example, 60 px of text is anchored at
					// 80.
					g.drawString(content.toString(), 20 + curX, 60 + lineNo
							* rowSpace, Graphics.TOP | Graphics.RIGHT);
					content.delete(0, content.length());
				}
				// Colour markers are met in ascending position order, so colorIndex walks colorMarks[1] in
				// step with them.
				g.setColor(colors[colorMarks[1][colorIndex]]); // 文本颜色设置
				colorIndex++;
			}
			if (FontBank.indexOfInt(i, newlinePositions) >= 0) { // 进行换行
				if (curX != 0) { // 行首不再换行
					if (content.length() > 0) {
						g.drawString(content.toString(), 20 + curX, 60 + lineNo
								* rowSpace, Graphics.TOP | Graphics.RIGHT);
						content.delete(0, content.length());
					}
					curX = 0;
					lineNo++;
				}
			}
			// A character is kept when the line stays below 280 px, so a line can reach 279 px.
			if ((curX + font.charWidth(c)) < 280) { // 若未大于显示宽度
				content.append(c);
				curX += font.charWidth(c);
				if (i >= chars.length - 1) { // 输出所有文字
					g.drawString(content.toString(), 20 + curX, 60 + lineNo
							* rowSpace, Graphics.TOP | Graphics.RIGHT);
				}
			} else {
				// Trailing punctuation adds its width and stays on the full line, and the next
				// line starts empty.
				if (i != chars.length - 1
						&& FontBank.indexOfChar(chars[i], punctuation) >= 0) { // 若是断开位遇到标点符号
					content.append(chars[i]);
					curX += font.charWidth(c);
					g.drawString(content.toString(), 20 + curX, 60 + lineNo++
							* rowSpace, Graphics.TOP | Graphics.RIGHT); // 标点留在行末
					curX = 0;
					content.delete(0, content.length());
				} else { // 一般情况
					g
							.drawString(content.toString(), 20 + curX, 60 + lineNo++
									* rowSpace, Graphics.TOP | Graphics.RIGHT);
					content.delete(0, content.length());
					content.append(chars[i]);
					curX = font.charWidth(c);
					g.drawString(content.toString(), 20 + curX, 60 + lineNo
							* rowSpace, Graphics.TOP | Graphics.RIGHT);
				}
			}
		}
	}

	/**
	 * 取得MBox客户端，首次调用时创建
	 */
	public final MBoxClient getMBoxClient() {
		// The client is static and built once. Later canvases reuse it, and its listeners stay the
		// first instance.
		if (mboxClient == null) {
			// Arguments: the MIDlet and its Display, this canvas for both listener parameters, the
			// 320 by 240 screen size and the two soft-key codes; the remaining values are passed
			// as given.
			mboxClient = new MBoxClient(midlet, Display.getDisplay(midlet), this, this,
					320, 240, GameCore.KEY_LEFT_SOFT, GameCore.KEY_RIGHT_SOFT, 82, 58, "");
		}
		return mboxClient;
	}

	/**
	 * drawStatePanel 绘制积分上传界面
	 */
	public final void drawStatePanel(int screen) {
		// The wrapped upload text uses the font height as its line pitch.
		int rowSpace = FontBank.fonts[0].getHeight();
		String text;

		graphics.setClip(0, 0, 320, 240);
		graphics.setFont(FontBank.fonts[0]);
		graphics.setColor(0x00ff0000);
		switch (screen) {
		// The larger of the current score and the stored record goes into GameCore.uploadScore
		// before it is shown.
		case GameCore.UPLOAD:
			if (game.playerScore > game.recordScore) {
				GameCore.uploadScore = game.playerScore;
			} else {
				GameCore.uploadScore = game.recordScore;
			}
			text = "您目前的积分为：" + GameCore.uploadScore
					+ "分！免费上传(不含通信费)。 QQ游戏积分，挑战QQ手游PK台，PK英雄榜，赢取大奖！";
			drawWrappedText(graphics, text, 0x00ffffff, 20, 60, rowSpace,
					280, FontBank.fonts[0]);

			graphics.setColor(0x00ffffff);
			graphics.drawString("积分上传", 160, 10, Graphics.TOP
					| Graphics.HCENTER);
			graphics
					.drawString("上传", 2, 238, Graphics.BOTTOM
							| Graphics.LEFT);
			graphics
					.drawString("返回", 318, 238,
							Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case GameCore.UPLOADED:
			graphics.drawString("积分上传", 160, 10, Graphics.TOP
					| Graphics.HCENTER);

			// drawPanelText clears from y 60 down, keeping the title drawn just above.
			drawPanelText(graphics, game.uploadMessage, 0, 60, 20, 20);

			graphics.setColor(0x00ffffff);
			graphics.drawString("确定", 2, 238, Graphics.BOTTOM
					| Graphics.LEFT);
			graphics.drawString("返回", 318, 238,
					Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case GameCore.UPLOAD_FAILED:
			graphics.drawString("积分上传", 160, 10, Graphics.TOP
					| Graphics.HCENTER);
			drawWrappedText(graphics, "积分上传失败", 0x00ffffff, 20, 60, 20,
					280, FontBank.fonts[0]);

			graphics.setColor(0x00ffffff);
			graphics.drawString("返回", 318, 238,
					Graphics.BOTTOM | Graphics.RIGHT);
			break;
		}
	}

	/**
	 * 上传与排行榜请求的回调
	 * @param type 信息类别
	 * @param info 响应信息
	 */
	public final void notify(int type, ResponseInfo info) {
		// On success, type 3 hands the message to game.handleResponse and type 9 copies the player
		// list into GameCore.rankList. Code -1 reports a failure for either type; other codes and
		// types are ignored.
		int code;
		// 此处可根据type 和 info的code，message做出相应的处理
		if (type == 3) {
			if ((code = info.getCode()) == 0) {
				// 成功时的处理
				game.handleResponse(info.getMessage(), type);
			} else {
				if (code == -1) {
					game.onRequestFailed(type);
				}
			}
		} else if (type == 9) {
			if ((code = info.getCode()) == 0) {
				// 取得排行榜列表
				GameCore.rankList = mboxClient.getPlayersInfo();
			} else {
				if (code == -1) {
					game.onRequestFailed(type);
				}
			}
		}
	}

	/**
	 * drawRankList 积分排行榜界面
	 */
	public final void drawRankList() {
		// Header at y 25, with rows starting 20 px below it at a pitch of font height + 1, and
		// rank, score and nickname columns at x 10, 50 and 100. GameCore.rankList must be set,
		// since its length is read directly.
		int rowSpace = FontBank.fonts[0].getHeight();
		graphics.setColor(0x00ff0000);
		graphics.drawString("QQ积分榜单", 160, 5, Graphics.TOP
				| Graphics.HCENTER);
		graphics.setFont(FontBank.fonts[0]);
		graphics.setColor(0x00ffffff);
		int rankX = 10;
		int scoreX = 50;
		int nameX = 100;
		int rowStartY = 25;
		int rowsp = rowSpace + 1; // 补差

		int limit = GameCore.rankList.length;
		graphics.drawString("排名", rankX, rowStartY, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawString("积分", scoreX, rowStartY, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawString("昵称", nameX, rowStartY, Graphics.TOP
				| Graphics.LEFT); // 画字符串    排行榜头
		for (int i = 0; i < limit; i++) {
			graphics.drawString(i + 1 + "", rankX, rowStartY + 20 + i * rowsp,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawString(GameCore.rankList[i].score + "", scoreX, rowStartY + 20
					+ i * rowsp, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(GameCore.rankList[i].nickName, nameX, rowStartY + 20
					+ i * rowsp, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(0x00ff0000);
		graphics.drawString("0键刷新排行", 160, 235,
				Graphics.BOTTOM | Graphics.HCENTER);
		graphics.setColor(0x00ffffff);
		graphics
				.drawString("确定", 5, 235, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString("返回", 315, 235, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * 数据获取中的提示画面
	 */
	public static void drawLoading() {
		// Static, so it draws on the Graphics kept from the last paint.
		graphics.setFont(FontBank.fonts[0]);
		graphics.setColor(0x00ffffff);
		graphics.drawString("数据获取中......",
				160, 120,
				Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("返回", 315, 235, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * drawTitleScreen 绘制标题画面
	 */
	public final void drawTitleScreen(Image[] titleImages, Image[] titleIcons, int subIdx) {
		// 箭头闪动计数
		arrowBlink++;
		// arrowBlink cycles 0 to 3, so the arrows alternate every two frames, shifted 2 px outward.
		if (arrowBlink >= 4) {
			arrowBlink = 0;
		}
		// 进度条走满后切换到下一个游戏介绍
		if (pageProgress < pageLength) {
			// At 2 per frame up to pageLength 90, each page lasts 45 frames. Pages then cycle 0, 1,
			// 2, 0.
			pageProgress += 2;
		} else if (pageProgress >= pageLength) {
			// Pages cycle 0, 1, 2, 0. The switch happens on the call after pageProgress reaches
			// pageLength, and the progress restarts at 0 on that call.
			if (GameCore.titlePage < 2) {
				GameCore.titlePage++;
			} else if (GameCore.titlePage >= 2) {
				GameCore.titlePage = 0;
			}
			pageProgress = 0;
		}

		graphics.setColor(0x00000000);
		graphics.setClip(0, 0, 320, 240);
		graphics.fillRect(0, 0, 320, 240);
		graphics.setColor(0x00ffffff);
		graphics.setFont(FontBank.fonts[0]);
		// titleImages needs indices 0 to 5, and titleIcons needs 0 to 5.
		graphics.drawImage(titleImages[GameCore.titlePage], (320 - titleImages[GameCore.titlePage]
				.getWidth()) >> 1, 4, 0);
		switch (GameCore.titlePage) {
		case 0:
			String slogans[] = { "七神器-法老神杖", "史诗诚意巨作！", "巅峰动作手游！" };
			for (int i = 0; i < slogans.length; i++) {
				graphics.drawString(slogans[i], 160, titleImages[0]
						.getHeight()
						+ 5 + i * 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 1:
			slogans = new String[] { "你的敌人也是你的武器", "上帝之子暴虐恶魔撒旦", "超热血就是邪恶的终焉！" };
			for (int i = 0; i < slogans.length; i++) {
				graphics.drawString(slogans[i], 160, titleImages[1]
						.getHeight()
						+ 5 + i * 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 2:
			slogans = new String[] { "斩妖伏魔录3", "斩妖巅峰之作！", "无尽爽快激情！" };
			for (int i = 0; i < slogans.length; i++) {
				graphics.drawString(slogans[i], 160, titleImages[2]
						.getHeight()
						+ 5 + i * 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		}
		// 滚动的资费提示
		String notices[] = {
				"温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！" };
		for (int i = 0; i < notices.length; i++) {
			graphics.drawString(notices[i], 320 + noticeScroll, titleImages[2]
					.getHeight()
					+ 5 + 60, Graphics.TOP | Graphics.HCENTER);
		}
		// The notice is centred at 320 + noticeScroll and moves left 1 px per call. Once
		// noticeScroll drops below minus 16 px per character it restarts at 320; for 40 characters
		// that is below -640.
		if (noticeScroll < (notices[0].length() << 4) * -1) {
			noticeScroll = 320;
		} else {
			noticeScroll--;
		}

		// The arrows shift 2 px outward on counts 2 and 3 of each cycle.
		if (arrowBlink < 2) {
			graphics.drawImage(titleImages[3], 20, 170, 0); // 左箭头
			graphics.drawImage(titleImages[5], 300, 170,
					Graphics.TOP | Graphics.RIGHT); // 右箭头
		} else {
			graphics.drawImage(titleImages[3], 18, 170, 0); // 左箭头
			graphics.drawImage(titleImages[5], 302, 170,
					Graphics.TOP | Graphics.RIGHT); // 右箭头
		}
		for (int i = 0; i < 3; i++) {
			// Odd icon indices are the normal state, and the even index drawn over one marks the
			// current page.
			graphics.drawImage(titleIcons[(i << 1) + 1], 101
					+ i * 43, 165, 0);
			if (GameCore.titlePage == i) { // 当前页的图标高亮
				graphics.drawImage(titleIcons[i << 1], 101
						+ i * 43, 165, 0);
			}
		}
		graphics.setColor(0x00df0024);
		// The bar grows from 0 to barWidth (108 px). For example, pageProgress 45 gives 45 * 108 /
		// 90 = 54 px.
		graphics.fillRect(106, 198, (pageProgress * barWidth)
				/ pageLength, 3);
		// The bar's frame image from titleImages[4] is drawn centred over the red fill.
		graphics.drawImage(titleImages[4],
				(320 - titleImages[4].getWidth()) >> 1,
				195, 0);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0x00ffffff);
		graphics.drawString("免费下载", 2, 238, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString("退出", 318, 238, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * drawPanelText
	 * 清除标题下方的区域后将文字按宽度分行，从(20, 60)开始逐行绘制
	 */
	private void drawPanelText(Graphics g, String text, int btnType, int x, int y, int w) {
		// Splits text to the screen width minus 50 px with FontBank.splitLines, clears y 60 to 240
		// to black, and draws the lines in white from (20, 60), one font height apart.
		int rowSpace = FontBank.fonts[0].getHeight();
		String strs[];
		strs = FontBank.splitLines(text, getWidth() - 40 - 10,
				FontBank.fonts[0]);
		g.setClip(0, 0, 320, 240);
		g.setColor(0x00000000);
		// The text area below the title is cleared, so the title drawn before this call stays.
		g.fillRect(0, 60, 320, 180);
		g.setColor(0x00ffffff);
		for (int i = 0; i < strs.length; i++) {
			g.drawString(strs[i], 20, 60 + i * rowSpace, Graphics.LEFT
					| Graphics.TOP);
		}
	}

	public final void openUrl(String url) {
		try {
			// Any exception from platformRequest is discarded, leaving the game running as before.
			midlet.platformRequest(url);
		} catch (Exception ex) {
		}
	}

}
