import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChallengeCanvas extends FullCanvas implements InfoListener, Runnable {

    private GameCore game;

    public GameMIDlet midlet;

    public boolean ended; //为true时游戏循环不再更新

    private long frameStart, lastTime;

    static Graphics graphics; //图形上下文

    private int[] fadeState = new int[4]; //渐入渐出效果数组

    private int rowCount = 2;

    private int charWidth, bottomOffset;

    private int frame = 0;

    private Font[] fonts = FontBank.fonts; //字体数组

    private boolean quit = false;

    private int blinkCounter = 0; //生命显示条闪烁计数器

    private int[] timeParts = new int[]{0, 0, 0}; //时间拆分值
    
    private int[] iconIndexes = new int[]{
            7, 33, 1,
            33, 5, 33,
            33, 6, 7,
            33, 1, 5,
            6, 7
    }; //图标索引值

    private String[] skillNames = new String[]{"\u9738\u738b\u65a9", "\u97f3\u901f\u65a9", "\u77ac\u79fb\u65a9"}; //技能显示字符串

    private String[] extraStrings = new String[0];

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

    private String[] failureMessages = new String[]{"挑战失败，", "返回扭曲空间"};

    int keyCode = -10;

    int animFrame = 0;

    int fadeAlpha = 0;

    int pointerState = 0;

    int cursorPos = 0; 

    int[] holdTicks = new int[2];

    int[] iconOffsets = new int[2];

    int lastSelection = -1;

    public static int frameDelay = 150;

    int menuScroll = 0;

    private String pendingText = "";

    public int pageIndex = 0;

    private int[][] directionTableA = new int[][]{{0, 1}, {1, 0}}; //近邻方向数组

    private int[][] directionTable = new int[][]{{0, -1}, {-1, 0}, {0, 1}, {1, 0}}; //近邻方向数组

    private char[] punctuation = new char[]{'，', '。', '！', '？', '…', '—', ',', '.', '!', '?'};

    private int[] pivotPoint = new int[]{0, 0};

    private int[] bounceOffsets = new int[]{0, 0};

    public static MBoxClient mboxClient;

    private int cursor = 0;

    public int scrollOffset = 0;

    private int menuTop = 90;

    private int barWidth = 108;

    private int frameIndex = 0;

    private int counter = 0;

    private static int animCounter = 0;

    public ChallengeCanvas(GameMIDlet midlet) {
        this.midlet = midlet;

        this.game = new GameCore(this);
        // The game loop starts here, before the font metrics below are set.
        new Thread(this).start(); //启动线程
        
        this.charWidth = FontBank.charWidth(this.fonts[0]);
        this.bottomOffset = this.fonts[0].getHeight();
    }

    public final void run() {
        try {
            // While ended is true and quit is false, the outer loop keeps spinning without
            // updating. Only stop(), which sets both flags, leaves both loops and shuts the MIDlet
            // down.
            while (!this.quit) {
                while (!this.ended) {
                    this.frameStart = System.currentTimeMillis();

                    this.game.update(); //游戏逻辑

                    this.repaint();
                    // Blocks until paint() has finished, so the measured time covers the whole
                    // update and draw.
                    this.serviceRepaints();

                    this.lastTime = System.currentTimeMillis();

                    // Sleeps only for what is left of the frame budget. With frameInterval 80 and
                    // a 30 ms frame it sleeps 50 ms; a slower frame starts the next one at once.
                    if (this.lastTime - this.frameStart < this.game.frameInterval) {
                        try {
                            Thread.sleep(this.game.frameInterval - (this.lastTime - this.frameStart));
                        } catch (Exception e) {
                        }
                    }
                }
            }

            this.midlet.destroyApp(true);
            this.midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void stop() {
        this.quit = true;
        this.ended = true;
    }

    public final void paint(Graphics gfx) {
        // Kept in a static field because the static drawing helpers draw through it. It is only
        // valid during this paint call.
        graphics = gfx;

        if (graphics != null) {
            graphics.setClip(0, 0, 320, 240);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 240);

            this.game.render(); //渲染游戏
        }
    }

    private static void drawRectangle(int x, int y, int width, int height, int anchor) {
        // The clip is one pixel wider and taller because drawRect covers width + 1 by height + 1
        // pixels. The full-screen clip is restored afterwards.
        graphics.setClip(x, y, width + 1, height + 1);
        // The anchor argument is used as the RGB colour.
        graphics.setColor(anchor);
        graphics.drawRect(x, y, width, height);
        graphics.setClip(0, 0, 320, 240);
    }

    public static void fillRectangle(int x, int y, int width, int height, int anchor) {
        graphics.setClip(x, y, width + 1, height + 1);
        graphics.setColor(anchor);
        graphics.fillRect(x, y, width, height);
        graphics.setClip(0, 0, 320, 240);
    }

    public final void drawActor(Actor actor, Image[] images, int j, int k) {
        // Types 1 to 27 are drawn only if the actor is an active Player. Any other actor with such
        // a type fails the cast.
        if (actor.type <= 0 || actor.type >= 28 || ((Player) actor).active) {
            int kind = actor.type;
            int pose = actor.frameIndex;
            byte dir = actor.direction[0];

            if (ImageBank.animations[kind].sequences[dir].length >= 0) {
                short sprite = ImageBank.animations[kind].sequences[dir][pose][1];

                this.drawFrames(images, ImageBank.animations[kind].frames[sprite], actor.x, actor.y, ImageBank.animations[kind].modules, actor.flip, j, k, kind, 0, 20, 320, 204);
            }
        }
    }

    public final void drawSpecialEffect(int[] effect, int x0, int y0, int reserved, Image[] images, int offX, int offY) {
        // Effect slots: [0] animation group, [1] sequence, [2] frame, [5] and [6] offsets, [7]
        // flip, [8] shown when 1, [11] placement mode. Sequences of one frame or fewer are not
        // drawn.
        if (effect[8] == 1 && ImageBank.animations[effect[0]].sequences[effect[1]].length > 1) {
            int group = effect[0];
            int seq = effect[1];
            int index = effect[2];

            short sprite = ImageBank.animations[group].sequences[seq][index][1]; //动作帧信息集合索引

            int x = 0, y = 0, clipTop = 0, clipHeight = 240;

            if (effect[11] == 1) {
                x = x0;
                y = y0;
                clipTop = 20;
                clipHeight = 204;
            } else if (effect[11] == 0) {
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

                if ((byte) effect[7] == 2) {
                    // A mirrored effect in view-relative mode is shifted one screen width (320) to
                    // the right.
                    x = x0 + effect[5] + 320 + offX;
                } else {
                    x = x0 + effect[5] + offX;
                }

                y = y0 + effect[6] + offY;
            }

            this.drawFrames(images, ImageBank.animations[group].frames[sprite], x, y, ImageBank.animations[group].modules, (byte) effect[7], offX, offY, group, 0, clipTop, 320, clipHeight);
        }
    }

    public final void drawFrames(Image[] images, short[][] frames, int x, int y, short[][] rects, byte flip, int offX, int offY, int set, int reserved, int clipTop, int clipWidth, int clipHeight) {
        // In game state 27 the clip extends past the bottom of the screen.
        if (this.game.gameState[0] == 27) {
            clipHeight = 300;
        }

        graphics.setClip(0, clipTop, 320, clipHeight);

        for (int index = 0; index < frames.length; ++index) {
            int mode;

            if (flip == 2) {
                mode = FontBank.mirroredTransforms[frames[index][3]];
            } else {
                mode = frames[index][3];
            }

            short w, h;

            // Transforms other than 0, 2, 4 and 6 turn the part a quarter turn, so the source
            // width and height swap for placement and culling.
            if (mode != 0 && mode != 2 && mode != 4 && mode != 6) {
                w = rects[frames[index][0]][4];
                h = rects[frames[index][0]][3];
            } else {
                w = rects[frames[index][0]][3];
                h = rects[frames[index][0]][4];
            }

            int drawX, drawY;

            // Mirrored drawing measures from the right edge: the part's left edge is x minus its
            // offset and its width.
            if (flip == 2) {
                drawX = x - (frames[index][1] + w) - offX;
            } else {
                drawX = x + frames[index][1] - offX;
            }

            // Converts the y-up world coordinate to a screen row inside the clip band: drawY =
            // clipHeight - (y - partY - offY) + clipTop. With the play area (top 20, height 204),
            // y = 100 and partY = offY = 0 gives 124. HUD calls pass y = 240 with a 0..240 band,
            // so each part lands at its own partY.
            drawY = clipHeight - (y - frames[index][2] - offY) + clipTop;

            if (FontBank.intersects(drawX, drawY, w, h, 0, clipTop, 320, clipHeight)) {
                // Anchor 20 is TOP|LEFT. The image comes from the set's index table, not straight
                // from images.
                FontBank.drawRegion(graphics, images[this.game.imageIndexes[set][rects[frames[index][0]][0]]], drawX, drawY, 20, mode,
                        rects[frames[index][0]][1], rects[frames[index][0]][2], rects[frames[index][0]][3], rects[frames[index][0]][4]);
            }
        }

    }

    public static void drawTiles(short[] tiles, Image[] images, int originX, int originY, short[][] tileDefs, Graphics gc, int extra1, int extra2, int extra3, int extra4) {
        if (tiles.length == 0) {
            return;
        }

        Graphics canvas;

        (canvas = graphics).setClip(0, 20, 320, 204);

        // Tiles are stored as triples of (column, row, tag). A negative tag marks an empty cell
        // and is skipped.
        for (int index = 0; index < tiles.length; index += 3) {
            if (tiles[index + 2] >= 0) { //有效块标签
                // High bits of the tag select the tile definition; the low 3 bits select its
                // transform.
                int tileIndex = tiles[index + 2] >> 3;
                int flip;
                short w, h;

                if ((flip = tiles[index + 2] & 7) != 0 && flip != 2 && flip != 4 && flip != 6) {
                    w = tileDefs[tileIndex][4];
                    h = tileDefs[tileIndex][3];
                } else {
                    w = tileDefs[tileIndex][3];
                    h = tileDefs[tileIndex][4];
                }

                int drawX, drawY;

                drawX = tiles[index] * 20 - originX;
                // Tiles sit on a 20 pixel grid, with the bottom edge at row * 20 measured up from
                // the play area's bottom (224). For row 2, originY 0 and height 20, the top is 204
                // - 60 + 20 = 164.
                drawY = 204 - (tiles[index + 1] * 20 - originY + h) + 20;

                if (FontBank.intersects(drawX, drawY, w, h, 0, 20, 320, 204)) {
                    FontBank.drawRegion(canvas, images[tileDefs[tileIndex][0]], drawX, drawY, 20, FontBank.tileTransforms[flip],
                            tileDefs[tileIndex][1], tileDefs[tileIndex][2], tileDefs[tileIndex][3], tileDefs[tileIndex][4]);
                }
            }
        }

    }

    public static void drawTitleImage(Image[] images, int which) {
        graphics.setClip(0, 0, 320, 240);

        // Falls back to the other title image when one is missing. With neither present, a red
        // text placeholder is shown instead.
        if (images[2] == null && images[1] == null) {
            which = 0;
        }

        if (which == 1 && images[1] == null) {
            which = 2;
        }

        if (which == 2 && images[2] == null) {
            which = 1;
        }

        // Image 1 sits on black; everything else sits on white.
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
        if (this.fadeState[0] < 20) {
            graphics.setColor(255, 144, 0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(images[1], 160, 20, 17);
        }

    }

    public final void drawProgressBar(Image[] images, int done, int total) {
        if (this.game.vars[115] != 0) {
            this.game.vars[115] = 0;
        }

        int left = (320 - images[this.game.imageIndexes[36][0]].getWidth()) / 2;

        graphics.setColor(14811163);
        // Fill width scales to 195 pixels; total must not be zero. Three of five done gives 117.
        // The fill is drawn first so the frame image covers its edges.
        graphics.fillRect(left + 4, 208, done * 195 / total, 4);
        graphics.drawImage(images[this.game.imageIndexes[36][0]], left, 200, 20);
    }

    public final void drawMessage(String[][] messages, int row) { //显示对话框文字
        if (messages != null) {
            this.applyTextStyle(16777215, this.fonts[0]);
            this.drawWrappedText(graphics, messages[row][0], 16777215, 16, 100, this.bottomOffset + 2, 290, this.fonts[0], 0);
        }

    }

    public final void setFadeState(int[] values) {
        // Keeps the caller's array itself, so later changes to it show up here.
        this.fadeState = values; //设置渐入渐出效果数组
    }

    public final void drawHud(Image[] images, Actor actor, Hero hero, short s, short[][][] ss) {
        graphics.setClip(0, 0, 320, 240);
        graphics.setFont(this.fonts[0]);

        fillRectangle(0, 0, 320, 20, 0);
        fillRectangle(0, 224, 320, 16, 0);

        this.drawBar(54 + 3, 0 + 2, 192 + 7, 7, hero.hp[0], hero.hp[1], 10747904, 15349274);
        this.drawBar(51 + 3, 0 + 12, 180 + 12, 7, hero.mp[0], hero.mp[1], 30121, 46591);

        // Low-health warning below two fifths of max: a max of 100 blinks under 40.
        if (hero.hp[0] < (hero.hp[1] << 1) / 5) {
            // Toggles 0 and 1, so the white overlay covers the bar every other frame.
            blinkCounter = ++blinkCounter > 1 ? 0 : blinkCounter;

            if (blinkCounter % 2 == 0) {
                fillRectangle(54 + 3, 0 + 2, 199 * hero.hp[0] / hero.hp[1], 7, 16777215);
            }
        }

        // An even, positive vars[6] flashes the MP bar white on alternate values.
        if (this.game.vars[6] > 0 && this.game.vars[6] % 2 == 0) {
            fillRectangle(51 + 3, 0 + 12, 192 * hero.mp[0] / hero.mp[1], 7, 16777215);
        }

        this.drawFrames(images, ImageBank.animations[28].frames[0], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        // Current values are right-aligned to end at x; maximums start just after them.
        this.drawDigits(images, 28, 23, hero.hp[0], 280, 2, 6, 1);
        this.drawDigits(images, 28, 23, hero.hp[1], 289, 2, 6, 0);
        this.drawDigits(images, 28, 23, hero.mp[0], 270, 12, 6, 1);
        this.drawDigits(images, 28, 23, hero.mp[1], 279, 12, 6, 0);
        this.drawDigits(images, 28, 23, hero.coins[0], 85, 40, 6, 1);
        // The coin icon moves 6 pixels left per extra digit, so it stays next to the right-aligned
        // count.
        this.drawFrames(images, ImageBank.animations[28].frames[4], 81 - (FontBank.digitCount(hero.coins[0]) - 1) * 6, 202, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        this.drawDigits(images, 28, 23, hero.levelInfo[0], 82, 26, 6, 0);

        int rankIndex = this.game.firstItemSlot();
        int iconIndex = 0;

        // Any other slot keeps iconIndex 0. For -1 the count of slot 16 is still shown.
        switch (rankIndex) {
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
        this.drawDigits(images, 28, 23, rankIndex < 0 ? this.game.itemCounts[16] : this.game.itemCounts[rankIndex], 40, 57, 8, 0);

        int bRank;
        // Values other than those listed keep the icon chosen by the first switch.
        switch (bRank = this.game.secondItemSlot()) {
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
        this.drawDigits(images, 28, 23, bRank < 0 ? this.game.itemCounts[19] : this.game.itemCounts[bRank], 40, 78, 8, 0);

        if (this.game.mapType == 10) {
            splitTime(this.game.vars[51], this.timeParts);
            this.drawText("\u5012\u8ba1\u65f6:" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.mapType == 13) {
            splitTime(this.game.challengeTime[0], this.timeParts);
            this.drawText("\u6311\u6218\u65f6\u95f4:" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.mapType == 16) {
            this.drawText("\u6740\u654c\u6570\u91cf\uff1a" + this.game.killCount[0], 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.mapType == 20) {
            splitTime(this.game.vars[117], this.timeParts);
            this.drawText("\u9650\u5b9a\u65f6\u95f4\uff1a" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        } else if (this.game.mapType != 23 && this.game.mapType != 26 && this.game.mapType == 29) {
            this.drawText("\u8fde\u7eed\u6218\u6597\u573a\u6b21\uff1a" + this.game.battleCount[0], 7, 93, 20, 16777215, this.fonts[0]);
        }

        if (this.game.mapType != 26 && this.game.mapType != 29 && this.game.vars[22] >= 0 && (this.game.monsters[0].type == 24 || this.game.monsters[0].type == 25 || this.game.monsters[0].type == 26 || this.game.monsters[0].type == 27)) {
            splitTime(this.game.elapsedTime, this.timeParts);
            this.drawText("\u8ba1\u65f6:" + this.timeParts[1] + "\u5206" + this.timeParts[2] + "\u79d2", 160, 80, 17, 16777215, this.fonts[0]);
        }

        if (this.game.equipData[this.game.playerInfo.kind][9] != -1 || this.game.armorData[this.game.playerInfo.grade][0] != -1) {
            if (this.game.equipData[this.game.playerInfo.kind][9] == -1) {
                this.drawFrames(images, ImageBank.animations[28].frames[35], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
            } else {
                this.drawFrames(images, ImageBank.animations[28].frames[36 + this.game.equipData[this.game.playerInfo.kind][9]], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320,
                        240);
                game.drawEffect(actor.effects[16], this.game.viewOrigin[0] + this.game.vars[19], this.game.viewOrigin[1] + this.game.vars[20] + 240 - 20);
                // The cooldown cover shrinks from 19 pixels as vars[108] falls; a zero vars[118]
                // is treated as 1. 5 of 10 gives 9 pixels.
                fillRectangle(135, 204, 24, 19 * this.game.vars[108] / (this.game.vars[118] == 0 ? (short) 1 : this.game.vars[118]), 0);
            }

            if (this.game.armorData[this.game.playerInfo.grade][0] == -1) {
                this.drawFrames(images, ImageBank.animations[28].frames[39], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
            } else {
                this.drawFrames(images, ImageBank.animations[28].frames[40 + this.game.armorData[this.game.playerInfo.grade][0]], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
                game.drawEffect(actor.effects[17], this.game.viewOrigin[0] + this.game.vars[19], this.game.viewOrigin[1] + this.game.vars[20] + 240 - 20);
                fillRectangle(162, 204, 24, 19 * this.game.vars[109] / (this.game.vars[119] == 0 ? (short) 1 : this.game.vars[119]), 0);
            }

            this.drawFrames(images, ImageBank.animations[28].frames[34], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        }

        if (s >= 0 && this.game.monsters != null && this.game.monsters.length > 0) { //首领血条
            // ss[s][1][1] must lie in 14..27 to index the 14 boss icons.
            int slot = ss[s][1][1] - 14;

            // Map types 8 and 9 track the last monster instead of the first.
            if (this.game.mapType != 8 && this.game.mapType != 9) {
                this.drawBar(4, 225, 259, 7, this.game.monsters[0].hp[0], this.game.monsters[0].hp[1], 10747904, 15349274);
            } else {
                this.drawBar(4, 225, 259, 7, this.game.monsters[this.game.monsters.length - 1].hp[0], this.game.monsters[this.game.monsters.length - 1].hp[1], 10747904,
                        15349274);
            }

            if (iconIndexes[slot] != -1) {
                this.drawFrames(images, ImageBank.animations[28].frames[iconIndexes[slot]], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
            }

            // The boss bar replaces the experience and stage bars.
            return;
        }

        this.drawBar(60, 228, 99, 7, hero.experience[0], hero.experience[1], 24084, 5148928);

        // From stage 4 on the stage bar is always drawn full.
        if (hero.stage >= 4) {
            this.drawBar(161, 228, 99, 7, 1, 1, 13199360, 15443456);
        } else {
            this.drawBar(161, 228, 99, 7, this.game.stagePoints[hero.kind], this.game.stagePointLimit(hero.grade, hero.stage), 13199360, 15443456);
        }

        this.drawFrames(images, ImageBank.animations[28].frames[2], 0, 240, ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
    }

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
                // Alignment 0 starts at x, 1 ends at x, 2 centres on x. Three digits with spacing
                // 6 and align 1 at x = 280 start at 268.
                startX = x - (digitCount - 1) * spacing / 2;
        }

        for (int digitIndex = 0; digitIndex < digitCount; ++digitIndex) {
            int digit = value % FontBank.powerOfTen(digitCount + 1 - digitIndex) / FontBank.powerOfTen(digitCount - digitIndex);
            // Digit glyphs are frames 23 to 32 of animation 28.
            this.drawFrames(images, ImageBank.animations[28].frames[digit + 23], startX + digitIndex * spacing, 240 - bottom,
                    ImageBank.animations[28].modules, (byte) 1, 0, 0, 28, 0, 0, 320, 240);
        }

    }

    private void drawBar(int x, int y, int fullWidth, int height, int value, int max, int fillColor, int shadowColor) {
        // Width is fullWidth * value / max, so max must not be zero; 199 * 50 / 100 gives 99. The
        // inner strip, one pixel in and 5 high, gives the bar its two tones.
        fillRectangle(x, y, fullWidth * value / max, 7, fillColor);
        fillRectangle(x, y + 1, fullWidth * value / max, 5, shadowColor);
    }

}
