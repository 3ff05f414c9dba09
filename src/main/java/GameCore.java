import com.tencent.mbox.cp.ScoreEntry;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * The game behind the canvas: its state, its rules and its data. update() runs the screen shown in
 * gameState[0] one frame on; render() draws it through the canvas.
 */
public final class GameCore {

    // Screens (gameState[0])
    public static final int FLASH = 0;
    public static final int LOGO = 1;
    public static final int LOGO_SECOND = 2;
    public static final int LOADING = 3;
    public static final int SOUND_PROMPT = 4;
    public static final int MAIN_MENU = 5;

    /** Frames the flash screen lasts; its fade runs in and out within them. */
    private static final int FLASH_FRAMES = 20;

    /** Frames each logo stays. */
    private static final int LOGO_FRAMES = 20;

    // Keys
    public static final int KEY_LEFT_SOFT = -6;
    public static final int KEY_RIGHT_SOFT = -7;

    private ChallengeCanvas canvas;

    public int frameInterval = 80; //每帧毫秒数

    public int[] gameState = {FLASH, 0}; //[0]当前画面 [1]该画面已过帧数

    public int[] vars = new int[130]; //游戏变量

    public Random random = new Random();

    // ====== Resources ======

    /** imageIndexes[set][k]: index in canvasImages of the set's k-th image. */
    public short[][] imageIndexes = new short[58][0];

    public Image[] canvasImages = new Image[0];

    /** Start-up images: [1] the flash, then the two logos at [1] and [2]. */
    private Image[] flashImages = new Image[2];

    private Image[] logoImages = new Image[3];

    private Image[] titleImages = new Image[0];

    private Image[] titleIcons = new Image[0];

    private Image[] blinkIcons = new Image[0];

    /** texts[0] event texts, texts[1][0][k] the item tables, then the dialog tables. */
    public String[][][][] texts = new String[0][][][];

    /** The actor that holds the menu effects. */
    public Actor hudSprite = new Actor();

    /** The main menu's cursor: [0][0] the entry shown. */
    private byte[][] menuCursor = {{0}};

    /** Fade of the flash screen: [0] frames shown, [1] alpha of the black cover. */
    private int[] fade = new int[4];

    private String[] imageNames = new String[0];

    private String[] animationTexts = new String[0];

    private int loaded, loadTotal;

    // ====== Weapons, items and enchants ======

    /** The weapon table, a row a weapon owned or offered (see NAMES.md for its columns). */
    public byte[][] equipData = new byte[0][];

    /** [type] = {base attack, crit %}. */
    public int[][] weaponStats = new int[0][];

    /** Base attack by weapon row. */
    public int[] baseAttack = new int[0];

    /** Attack growth % a weapon level, by weapon type. */
    public int[] attackGrowth = new int[0];

    /** [0][quality] crit rate %, [1][quality] attack rate %. */
    public int[][] gradeRates = new int[0][];

    /** Max attack by weapon type at qualities 8, 7 and 6. */
    public int[] gradeEightAttack = new int[0];
    public int[] gradeSevenAttack = new int[0];
    public int[] gradeSixAttack = new int[0];

    /** [type][0] the magic of a weapon type, -1 none. */
    public byte[][] armorData = new byte[0][];

    /** Proficiency needed: [type][level - 1]. */
    private int[][] stagePointLimits = new int[0][];

    /** Icon frames of set 30. */
    public short[] enchantIcons = new short[0];
    public short[] weaponIcons = new short[0];
    public short[] itemIcons = new short[0];

    /** Shop price by item id. */
    private int[] itemPrices = new int[0];

    /** Selling price: [0] by item id, [1] by weapon row. */
    private int[][] sellPrices = new int[0][];

    /** [item] = {count, price a message, total price} of the SMS shop. */
    public static int[][] smsPrices = new int[0][];

    /** Weapon upgrade prices, by the rank colour of the weapon in upgradePriceKeys. */
    public int[] upgradePriceKeys = new int[0];
    public int[] upgradePrices = new int[0];

    /** Enchanting price a weapon level: [rank of the weapon's colour][enchant level]. */
    private int[][] enchantPrices = new int[0][];

    /** The activated enchant combos: their three enchant ids, frame offset, names and texts. */
    public byte[][] comboEnchants = new byte[0][];
    public byte[] comboFrameOffsets = new byte[0];
    public String[][] comboTexts = new String[2][0];

    /** Proficiency of each weapon row. */
    public int[] stagePoints = new int[0];

    /** Count held of each item id. */
    public int[] itemCounts = new int[0];

    /** [stage][0] 1 once unlocked. */
    public byte[][] unlocked = new byte[29][1];

    /** Enchants 0 to 39: [id][0] 1 once won. */
    public short[][] enchantData = new short[40][1];

    /** Enchants from 40 up, the activated ones: [id - 40][0] 1 once unlocked. */
    public byte[][] extraBadges = new byte[27][1];

    /** Collected treasures, 1 each once found. */
    public byte[] collected = new byte[10];

    /** Enchant effects added to damage %. */
    public int[] damageBonus = new int[8];

    public int pendingEnchant = -1;

    public int[] selected = {-1, -1, -1};

    // ====== The hero and the stage ======

    public Hero playerInfo = new Hero();

    /** The hero's values kept while a challenge stage changes them. */
    public Hero challengeState = new Hero();

    public int mapType;

    public int[] viewOrigin = new int[2];

    public Player[] monsters = new Player[0];

    public Actor[][] objects = new Actor[0][];

    public int elapsedTime;

    public int[] explorePercents = new int[30];

    public byte[] settings = new byte[4];

    // ====== Records ======

    public int[] magicKills = new int[1];
    public int[] nearDeathKills = new int[1];
    public int[] bestTimes = new int[10];
    public int[] totalTime = new int[2];
    public int[] challengeTime = new int[2];
    public int[] killCount = new int[2];
    public int[] comboScores = new int[2];
    public int[] hitScores = new int[2];
    public int[] damageScores = new int[2];
    public int[] battleCount = new int[2];
    public int[] resultTicks = new int[1];

    // ====== Pages, dialogs and events ======

    public int pageIndex;
    public byte[] pageTypes = new byte[0];
    public byte[] cursors = new byte[0];
    public byte[][][] entries = new byte[0][][];
    public byte[] itemIds = new byte[0];
    public byte[] goodsIds = new byte[0];
    public byte[] skillIds = new byte[0];
    public int eventMode;
    public int purchaseMode;
    public int choice;
    public String[][] dialogs = new String[0][];
    public boolean showHidden;
    public String[] hiddenNames = new String[0];
    public String[] extraNames = new String[0];
    public String[][] enchantNames = new String[0][];
    public int[] enchantIndex = new int[11];

    // ====== Score server ======

    public static int titlePage;
    public static int uploadScore;
    public static ScoreEntry[] rankList = new ScoreEntry[0];
    public int playerScore;
    public int recordScore;
    public String uploadMessage = "";

    /** The key pressed since the last frame, or 0. */
    private int pressedKey;

    public GameCore(ChallengeCanvas canvas) {
        this.canvas = canvas;
        canvas.setFadeState(fade);
        Config.load();
        flashImages[1] = loadImage("flash.png");
        logoImages[1] = loadImage("logo1.png");
        logoImages[2] = loadImage("logo2.png");
    }

    private static Image loadImage(String name) {
        try {
            return Image.createImage("/img/" + name);
        } catch (java.io.IOException e) {
            throw new RuntimeException("missing image " + name);
        }
    }

    // ====== Frame ======

    public void update() {
        int key = pressedKey;
        pressedKey = 0;
        ++gameState[1];
        switch (gameState[0]) {
            case FLASH:
                fade[0] = gameState[1];
                // Fades in over the first quarter and out over the last.
                fade[1] = Math.max(0, 255 - 255 * Math.min(fade[0], FLASH_FRAMES - fade[0]) * 4 / FLASH_FRAMES);
                if (fade[0] >= FLASH_FRAMES) {
                    setScreen(LOGO);
                }
                break;
            case LOGO:
                if (gameState[1] >= LOGO_FRAMES) {
                    setScreen(LOGO_SECOND);
                }
                break;
            case LOGO_SECOND:
                if (gameState[1] >= LOGO_FRAMES) {
                    startLoading();
                    setScreen(LOADING);
                }
                break;
            case LOADING:
                if (loaded < loadTotal) {
                    loadNext();
                } else {
                    setScreen(SOUND_PROMPT);
                }
                break;
            case SOUND_PROMPT:
                if (key == KEY_LEFT_SOFT || key == KEY_RIGHT_SOFT) {
                    // 是 turns the sound on at the kept volume, or the default one; 否 turns it off.
                    byte volume = Config.getSetting(Config.VOLUME);
                    Config.setSetting(Config.VOLUME, key == KEY_RIGHT_SOFT ? 0 : volume > 0 ? volume : Config.DEFAULT_VOLUME);
                    setScreen(MAIN_MENU);
                }
                break;
            case MAIN_MENU:
                if (hudSprite.effects[0][9] == 1) {
                    vars[73] = 1;
                }
                break;
        }
    }

    public void render() {
        switch (gameState[0]) {
            case FLASH:
                canvas.drawFlashScreen(flashImages);
                ChallengeCanvas.fillScreenFade(fade[1], 0, 0, 0, 320, 240, ChallengeCanvas.graphics);
                break;
            case LOGO:
                ChallengeCanvas.drawTitleImage(logoImages, 1);
                break;
            case LOGO_SECOND:
                ChallengeCanvas.drawTitleImage(logoImages, 2);
                break;
            case LOADING:
                canvas.drawProgressBar(canvasImages, loaded, loadTotal);
                break;
            case SOUND_PROMPT:
                canvas.drawSoundPrompt(canvasImages);
                break;
            case MAIN_MENU:
                canvas.drawMainMenu(menuCursor, 0, hudSprite, canvasImages, blinkIcons);
                break;
        }
    }

    private void setScreen(int screen) {
        gameState[0] = screen;
        gameState[1] = 0;
    }

    // ====== Loading ======

    /**
     * Reads the image list and the progress bar's frame, so the loading screen can count the rest:
     * every image, every animation set, the texts and the tables.
     */
    private void startLoading() {
        try {
            String[] lines = ImageBank.lines(ImageBank.readText("/images.txt"));
            imageNames = new String[lines.length];
            Vector[] sets = new Vector[imageIndexes.length];
            for (int i = 0; i < lines.length; ++i) {
                int space = lines[i].indexOf(' ');
                int[] users = ImageBank.ints(lines[i].substring(0, space).replace(',', ' '));
                imageNames[i] = lines[i].substring(space + 1).trim();
                for (int u = 0; u < users.length; ++u) {
                    if (sets[users[u]] == null) {
                        sets[users[u]] = new Vector();
                    }
                    sets[users[u]].addElement(new Integer(i));
                }
            }
            for (int set = 0; set < sets.length; ++set) {
                if (sets[set] != null) {
                    imageIndexes[set] = new short[sets[set].size()];
                    for (int k = 0; k < imageIndexes[set].length; ++k) {
                        imageIndexes[set][k] = ((Integer) sets[set].elementAt(k)).shortValue();
                    }
                }
            }
            animationTexts = split(ImageBank.readText("/animations.txt"));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.toString());
        }
        canvasImages = new Image[imageNames.length];
        int bar = imageIndexes[36][0];
        canvasImages[bar] = loadImage(imageNames[bar]);
        loaded = 0;
        loadTotal = imageNames.length + animationTexts.length + 2;
    }

    /** Loads one more resource. */
    private void loadNext() {
        int step = loaded;
        if (step < imageNames.length) {
            if (canvasImages[step] == null) {
                canvasImages[step] = loadImage(imageNames[step]);
            }
        } else if ((step -= imageNames.length) < animationTexts.length) {
            String text = animationTexts[step];
            int end = text.indexOf('\n');
            ImageBank.animations[Integer.parseInt(text.substring(0, end).trim())] = ImageBank.read(text.substring(end + 1));
        } else if (step == animationTexts.length) {
            texts = readTexts(readResource("/texts.txt"));
        } else {
            readTables(readResource("/tables.txt"));
            titleImages = images(51);
            titleIcons = images(52);
            blinkIcons = images(53);
        }
        ++loaded;
    }

    private static String readResource(String name) {
        try {
            return ImageBank.readText(name);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** The images of a set that holds no animation, in order. */
    private Image[] images(int set) {
        Image[] result = new Image[imageIndexes[set].length];
        for (int k = 0; k < result.length; ++k) {
            result[k] = canvasImages[imageIndexes[set][k]];
        }
        return result;
    }

    /** Splits a file at the lines that start with '@'; each part starts with the rest of its line. */
    private static String[] split(String text) {
        Vector parts = new Vector();
        text = "\n" + text;
        int at = text.indexOf("\n@");
        while (at >= 0) {
            int next = text.indexOf("\n@", at + 1);
            parts.addElement(text.substring(at + 2, next < 0 ? text.length() : next + 1));
            at = next;
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Reads the text tables. "@a.b.c" starts the strings of texts[a][b][c], a line each;
     * "@a.b" starts texts[a][b], a line each split at '|'. A lone "-" is an empty string.
     */
    static String[][][][] readTexts(String text) {
        Hashtable tables = new Hashtable();
        String[] parts = split(text);
        for (int i = 0; i < parts.length; ++i) {
            int end = parts[i].indexOf('\n');
            String path = parts[i].substring(0, end).trim();
            String[] lines = ImageBank.lines(parts[i].substring(end + 1));
            Object table;
            if (count(path, '.') == 2) {
                for (int k = 0; k < lines.length; ++k) {
                    lines[k] = lines[k].equals("-") ? "" : lines[k];
                }
                table = lines;
            } else {
                String[][] rows = new String[lines.length][];
                for (int k = 0; k < lines.length; ++k) {
                    int bar = lines[k].indexOf('|');
                    rows[k] = new String[]{lines[k].substring(0, bar), lines[k].substring(bar + 1)};
                }
                table = rows;
            }
            tables.put(path, table);
        }
        // Sizes each level to its highest index.
        String[][][][] result = new String[1 + maxIndex(tables, "")][][][];
        for (int a = 0; a < result.length; ++a) {
            result[a] = new String[1 + maxIndex(tables, a + ".")][][];
            for (int b = 0; b < result[a].length; ++b) {
                Object rows = tables.get(a + "." + b);
                if (rows != null) {
                    result[a][b] = (String[][]) rows;
                    continue;
                }
                result[a][b] = new String[1 + maxIndex(tables, a + "." + b + ".")][];
                for (int c = 0; c < result[a][b].length; ++c) {
                    Object strings = tables.get(a + "." + b + "." + c);
                    result[a][b][c] = strings == null ? new String[0] : (String[]) strings;
                }
            }
        }
        return result;
    }

    private static int count(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == c) {
                ++n;
            }
        }
        return n;
    }

    /** The highest index that follows prefix in the paths, or -1. */
    private static int maxIndex(Hashtable tables, String prefix) {
        int max = -1;
        for (java.util.Enumeration e = tables.keys(); e.hasMoreElements(); ) {
            String path = (String) e.nextElement();
            if (path.startsWith(prefix)) {
                String rest = path.substring(prefix.length());
                int dot = rest.indexOf('.');
                max = Math.max(max, Integer.parseInt(dot < 0 ? rest : rest.substring(0, dot)));
            }
        }
        return max;
    }

    /** Reads the number tables: each line is a table's name and one row of it. */
    private void readTables(String text) {
        Hashtable rows = new Hashtable();
        String[] lines = ImageBank.lines(text);
        for (int i = 0; i < lines.length; ++i) {
            int space = lines[i].indexOf(' ');
            String name = space < 0 ? lines[i] : lines[i].substring(0, space);
            Vector table = (Vector) rows.get(name);
            if (table == null) {
                rows.put(name, table = new Vector());
            }
            table.addElement(ImageBank.ints(space < 0 ? "" : lines[i].substring(space)));
        }
        equipData = bytes(table(rows, "equipData"));
        weaponStats = table(rows, "weaponStats");
        baseAttack = table(rows, "baseAttack")[0];
        attackGrowth = table(rows, "attackGrowth")[0];
        gradeRates = table(rows, "gradeRates");
        gradeEightAttack = table(rows, "gradeEightAttack")[0];
        gradeSevenAttack = table(rows, "gradeSevenAttack")[0];
        gradeSixAttack = table(rows, "gradeSixAttack")[0];
        armorData = bytes(table(rows, "armorData"));
        stagePointLimits = table(rows, "stagePointLimit");
        enchantIcons = ImageBank.shorts(table(rows, "enchantIcons")[0]);
        weaponIcons = ImageBank.shorts(table(rows, "weaponIcons")[0]);
        itemIcons = ImageBank.shorts(table(rows, "itemIcons")[0]);
        itemPrices = table(rows, "itemPrices")[0];
        sellPrices = table(rows, "sellPrices");
        smsPrices = table(rows, "smsPrices");
        upgradePriceKeys = table(rows, "upgradePriceKeys")[0];
        upgradePrices = table(rows, "upgradePrices")[0];
        enchantPrices = table(rows, "enchantPrices");
        comboEnchants = bytes(table(rows, "comboEnchants"));
        comboFrameOffsets = bytes(table(rows, "comboFrameOffsets"))[0];
        hudSprite.effects = effects(table(rows, "hudEffects"));
    }

    /** Effects from rows of set, sequence, loop, dx, dy, flip and placement, each shown. */
    static int[][] effects(int[][] rows) {
        int[][] effects = new int[rows.length][];
        for (int i = 0; i < rows.length; ++i) {
            effects[i] = new int[]{rows[i][0], rows[i][1], 0, 0, rows[i][2], rows[i][3], rows[i][4], rows[i][5], 1, 0, 0, rows[i][6]};
        }
        return effects;
    }

    private static int[][] table(Hashtable rows, String name) {
        Vector table = (Vector) rows.get(name);
        if (table == null) {
            throw new IllegalArgumentException("missing table " + name);
        }
        int[][] result = new int[table.size()][];
        table.copyInto(result);
        return result;
    }

    private static byte[][] bytes(int[][] table) {
        byte[][] result = new byte[table.length][];
        for (int i = 0; i < table.length; ++i) {
            result[i] = new byte[table[i].length];
            for (int k = 0; k < table[i].length; ++k) {
                result[i][k] = (byte) table[i][k];
            }
        }
        return result;
    }

    // ====== Effects ======

    /**
     * Draws one effect of an Actor through the canvas and steps it along its sequence: each step
     * lasts its ticks, a looping effect starts over, any other stays on its last step with [9] set.
     */
    public void drawEffect(int[] effect, int x, int y) {
        canvas.drawSpecialEffect(effect, x, y, 0, canvasImages, viewOrigin[0] + vars[19], viewOrigin[1] + vars[20]);
        short[][] steps = ImageBank.animations[effect[0]].sequences[effect[1]];
        if (++effect[3] >= steps[effect[2]][0]) {
            effect[3] = 0;
            if (effect[2] + 1 < steps.length) {
                ++effect[2];
            } else if (effect[4] == 1) {
                effect[2] = 0;
            } else {
                effect[9] = 1;
            }
        }
    }

    // ====== Keys ======

    public void handleKeyPress(int keyCode) {
        pressedKey = keyCode;
    }

    public void handleKeyRelease() {
    }

    public void setKeyState(int keyCode, int state) {
    }

    // ====== Rules the screens read ======

    public static int pow(int base, int exp) {
        int value = 1;
        while (exp-- > 0) {
            value *= base;
        }
        return value;
    }

    /** The tier of an enchant id, the colour group of its kind (id / 5): 0-2, 3-5 and 6-7. */
    public static int enchantTier(int id) {
        return id / 5 < 3 ? 0 : id / 5 < 6 ? 1 : 2;
    }

    /** The tier all three slots share, else -1. */
    public static int commonTier(int[] tiers) {
        return tiers[0] >= 0 && tiers[0] == tiers[1] && tiers[1] == tiers[2] ? tiers[0] : -1;
    }

    public int stagePointLimit(int type, int level) {
        return stagePointLimits[type][level - 1];
    }

    public int priceOf(int id, int count) {
        return itemPrices[id] * count;
    }

    /** Selling price: kind 0 a plain item by id, 1 a weapon by its row. */
    public int priceOf(int kind, int id, int count) {
        return sellPrices[kind][id] * count;
    }

    /** Price of setting enchant id on a weapon of the given level and rank colour. */
    public int enchantCost(int level, int color, int id) {
        return enchantPrices[FontBank.indexOfInt(color, upgradePriceKeys)][id % 5] * level;
    }

    /** Stages unlocked, in percent. */
    public int unlockPercent() {
        return unlocked.length == 0 ? 0 : countFlags(unlocked) * 100 / unlocked.length;
    }

    /** Activated enchants unlocked. */
    public int enchantCount() {
        return countFlags(extraBadges);
    }

    private static int countFlags(byte[][] flags) {
        int n = 0;
        for (int i = 0; i < flags.length; ++i) {
            if (flags[i][0] != 0) {
                ++n;
            }
        }
        return n;
    }

    /** Sum of the stages' explored percents; the screen divides it by 30. */
    public int exploreProgress() {
        int sum = 0;
        for (int i = 0; i < explorePercents.length; ++i) {
            sum += explorePercents[i];
        }
        return sum;
    }

    public int collectProgress() {
        int n = 0;
        for (int i = 0; i < collected.length; ++i) {
            if (collected[i] != 0) {
                ++n;
            }
        }
        return collected.length == 0 ? 0 : n * 100 / collected.length;
    }

    /** Enchants won, the activated ones included, in percent. */
    public int collectTotal() {
        int won = countFlags(extraBadges);
        for (int id = 0; id < enchantData.length; ++id) {
            if (enchantData[id][0] == 1) {
                ++won;
            }
        }
        return won * 100 / (enchantData.length + extraBadges.length);
    }

    /** The HP potion shown in the HUD: the first of 16, 17, 18 held, else -1. */
    public int firstItemSlot() {
        return firstHeld(16, 18);
    }

    /** The MP item shown in the HUD: the first of 19, 20 held, else -1. */
    public int secondItemSlot() {
        return firstHeld(19, 20);
    }

    private int firstHeld(int from, int to) {
        for (int id = from; id <= to && id < itemCounts.length; ++id) {
            if (itemCounts[id] > 0) {
                return id;
            }
        }
        return -1;
    }

    // ====== Events from the canvas ======

    public void advance() {
    }

    public void onMessageShown() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void handleResponse(String message, int type) {
    }

    public void onRequestFailed(int type) {
    }
}
