import com.tencent.mbox.cp.ScoreEntry;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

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
    public static final int PLAY = 6;
    public static final int PROMPT = 7; //type-9 events
    public static final int SETTINGS = 8;
    public static final int HELP = 9;
    public static final int ABOUT = 10;
    public static final int HERO_PAGES = 11;
    public static final int RANK_LIST = 12;
    public static final int EXIT_CONFIRM = 13;
    public static final int PROMO = 14;
    public static final int PAUSE = 15;
    public static final int MAP = 16;
    public static final int SAVING = 17;
    public static final int LEVEL_UP = 18;
    public static final int WEAPON_UP = 19;
    public static final int DEATH = 20;
    public static final int MONSTER_INFO = 21;
    public static final int RECORD_TIME = 22;
    public static final int CHALLENGE_INFO = 23;
    public static final int CHALLENGE_RESULT = 24;
    public static final int DIALOG = 25;
    public static final int STORY = 26;
    public static final int TUTORIAL = 27;
    public static final int ENCHANT = 28;
    public static final int SKILL_SLOTS = 29;
    public static final int PAUSE_MENU = 30;
    public static final int SMS_SHOP = 31;
    public static final int ENCHANT_COMBO = 32;
    public static final int PORTABLE_SHOP = 33; //the pause menu's code 33
    public static final int SELL = 34;
    public static final int SEND_STATUS = 35;
    public static final int BACK_TO_MENU = 36;
    public static final int UPLOAD = 62;
    public static final int UPLOADED = 63;
    public static final int UPLOAD_FAILED = 64;

    /** Frames the flash screen lasts; its fade runs in and out within them. */
    private static final int FLASH_FRAMES = 20;

    /** Frames each logo stays. */
    private static final int LOGO_FRAMES = 20;

    // Keys
    public static final int KEY_LEFT_SOFT = -6;
    public static final int KEY_RIGHT_SOFT = -7;

    // Stages
    public static final int PRACTICE_STAGE = 10; //练级区
    public static final int TWISTED_SPACE = 12; //扭曲空间, the hub of the challenge stages
    public static final int[] CHALLENGE_STAGES = {13, 16, 20, 23, 26, 29};

    // The hero's moves, in frames and pixels a frame; world y grows upward
    private static final int RUN_SPEED = 8;
    private static final int JUMP_SPEED = 20;
    private static final int GRAVITY = 3;
    private static final int MAX_FALL = 24;
    private static final int ATTACK_FRAMES = 4;
    private static final int SKILL_COOLDOWN = 50;
    private static final int MAGIC_COOLDOWN = 40;
    private static final int MAGIC_COST = 10;
    private static final int PRACTICE_PRICE = 1000;
    private static final int PRACTICE_TICKS = 2250; //3分钟
    private static final int COMBO_TICKS = 250; //鬼魅连环的限定时间, 20秒
    private static final int ITEM_CAP = 99;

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

    /** The weapon table, a row a weapon owned or offered (tables.txt lists its columns). */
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
    public byte[][] weaponMagic = new byte[0][];

    /** Proficiency needed: [type][level - 1]. */
    private int[][] proficiencyLimits = new int[0][];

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
    public int[] proficiency = new int[0];

    /** Count held of each item id. */
    public int[] itemCounts = new int[65];

    /** [stage][0] 1 once unlocked. */
    public byte[][] unlocked = new byte[29][1];

    /** Enchants 0 to 39: [id][0] 1 once won. */
    public short[][] enchantData = new short[40][1];

    /** Enchants from 40 up, the activated ones: [id - 40][0] 1 once unlocked. */
    public byte[][] extraBadges = new byte[27][1];

    /** Collected treasures, 1 each once found. */
    public byte[] collected = new byte[10];

    /** Enchant effects by kind, in percent: [0] weapon damage, [1] magic damage, [2] near death. */
    public int[] enchantBonus = new int[8];

    /** The activated enchant (id - 40) of the equipped weapon's three enchants, else -1. */
    public int pendingEnchant = -1;

    /** The tiers of the three enchants drawSkillSlots shows, -1 for an empty slot. */
    public int[] slotTiers = {-1, -1, -1};

    /** [monster type] = {hp, attack, experience, coins}. */
    private int[][] monsterStats = new int[0][];

    /** The hero's level in each challenge stage, by stage. */
    private int[] challengeLevels = new int[0];

    /** The stage an exit leads to, by stage. */
    private int[] nextStages = new int[0];

    /** [tile] = {image, sx, sy, w, h} as drawTiles reads them. */
    private short[][] tileDefs = new short[0][];

    /** Item ids the portable shop sells. */
    private byte[] shopItems = new byte[0];

    // ====== The hero and the stage ======

    public Hero playerInfo = new Hero();

    /** The hero as a challenge stage makes him; the hero himself waits in keptHero meanwhile. */
    public Hero challengeHero = new Hero();

    private Hero keptHero;

    public int currentStage;

    public int[] viewOrigin = new int[2];

    public Player[] monsters = new Player[0];

    public Actor[][] objects = new Actor[0][];

    public int elapsedTime;

    public int[] explorePercents = new int[30];

    public byte[] settings = new byte[4];

    /**
     * world[stage][room] = {{cellX, cellY, w, h, type}, {link, boss room, drop}, tiles (column, row,
     * tag), monsters (type, x, y), events (id, x, y), doors (cell x, cell y, flags)}.
     */
    private short[][][][] world = new short[0][][][];

    /** events[id] = {0, type, text}. */
    private short[][] events = new short[236][3];

    /** Rooms found, by stage and room. */
    private byte[][] discovered = new byte[30][0];

    /** 1 once a story event has been seen or a treasure found. */
    private byte[] doneEvents = new byte[236];

    /** 1 once the boss of that room id is killed. */
    private byte[] killedBosses = new byte[28];

    int roomIndex;

    /** [column][row] of the room: 0 free, 1 ground, 2 a platform to drop through. */
    private byte[][] solid = new byte[0][0];

    /** The stage's rooms as drawDungeonMap reads them. */
    private byte[] worldMap = new byte[0];
    private byte[][] roomDoors = new byte[0][];
    private byte[] roomSizes = new byte[0];

    private int heroVy, jumps, facing = 1, sideJump;
    private boolean onGround;
    private int attackTimer, dodgeTimer, hurtTimer, skillTimer, magicTimer, dropTimer, lastEightTick = -100;
    private int comboTimer, combo, infiniteMagic, ticks;
    private int[] monsterCooldown = new int[0];
    private int[] monsterDirection = new int[0];

    /** The event the hero stands on, so it runs once a visit; -1 none. */
    private int eventLatch = -1;
    private int currentEvent, hiddenTimer, hiddenEvent, dialogReady, dialogReturn = PLAY;

    /** A door into a boss room waits while drawMonsterInfo shows: {room, x}. */
    private int[] pendingRoom = new int[2];

    private int recordMode, weaponOldLevel, savingPhase, captionTicks, backScreen = MAIN_MENU, pausedScreen;
    private int helpPage, smsChoice, smsItem, sendState, remaining, sendBack = PAUSE_MENU;
    private boolean clearConfirm, bossFell, enchantWon;
    private byte[] pauseChoice = new byte[1];
    private byte[] comboChoice = new byte[1];
    private byte[] menudata = {SMS_SHOP, MAP, PORTABLE_SHOP, PLAY, HELP, SETTINGS, UPLOAD, BACK_TO_MENU};

    // Portable shop: buying and selling
    private byte[][] shopCursor = {{0, 0, 0}};
    private byte[][] sellCursor = {{0, 0, 0}};
    private int shopConfirm, shopMessage, sellPhase, saleResult;
    private byte[] plainItems = new byte[0], sellItems = new byte[0];

    // ====== Records ======

    public int[] magicKills = new int[1];
    public int[] nearDeathKills = new int[1];
    public int[] bestTimes = new int[10];
    public int[] totalTime = new int[2];
    public int[] challengeTime = new int[2];
    public int[] killCount = new int[2];
    public int[] comboScores = new int[2];
    public int[] hitScores = new int[2];
    public int[] damageScores = new int[3]; //[2]: 1 once 完美无瑕 has been finished, as its best may be 0
    public int[] battleCount = new int[2];
    public int[] resultTicks = new int[1];

    // ====== Pages, dialogs and events ======

    public int pageIndex;
    /** The hero pages: 20 stats, 21 weapons, 22 items, 24 enchant collection, 25 statistics, 28 enchanting. */
    public byte[] pageTypes = {20, 21, 22, 24, 25, 28};
    public byte[] activeCursor = new byte[6];
    public byte[][][] pageCursors = {{{0, 0, 0}}, {{0, 0, 0}}, {{0, 0, 0}}, {{0, 0, 0}}, {{0, 0, 0}}, {{0, 0, 0}, {0, 0, 0}}};
    public byte[] collectionIds = new byte[67];
    public byte[] enchantIds = new byte[40];
    public byte[] statIds = new byte[17];
    /** The weapon rows owned and the items held, as the weapon and item pages list them. */
    private byte[] ownedRows = new byte[0], heldItems = new byte[0];
    private int pagePopup, equipResult, enchantType, subState;
    public int itemResult;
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

    /** The key pressed since the last frame, or 0, as a number key where it stands for one. */
    private int pressedKey;

    /** The number keys held down. */
    private boolean[] held = new boolean[10];

    public GameCore(ChallengeCanvas canvas) {
        this.canvas = canvas;
        canvas.setFadeState(fade);
        Config.load();
        flashImages[1] = loadImage("flash.png");
        logoImages[1] = loadImage("logo1.png");
        logoImages[2] = loadImage("logo2.png");
        for (int i = 0; i < collectionIds.length; ++i) {
            collectionIds[i] = (byte) i;
        }
        for (int i = 0; i < enchantIds.length; ++i) {
            enchantIds[i] = (byte) i;
        }
        for (int i = 0; i < statIds.length; ++i) {
            statIds[i] = (byte) i;
        }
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
                    showMainMenu();
                }
                break;
            case MAIN_MENU:
                updateMainMenu(key);
                break;
            case SETTINGS:
                if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
                    int volume = Config.getSetting(Config.VOLUME) + (key == Canvas.KEY_NUM4 ? -1 : 1);
                    Config.setSetting(Config.VOLUME, (byte) Math.max(0, Math.min(4, volume)));
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(backScreen);
                }
                break;
            case HELP:
                if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
                    helpPage = key == Canvas.KEY_NUM4 ? 0 : 1;
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(backScreen);
                }
                break;
            case ABOUT:
                if (key == KEY_RIGHT_SOFT) {
                    setScreen(MAIN_MENU);
                }
                break;
            case RANK_LIST:
                if (key == Canvas.KEY_NUM0) {
                    requestRankList();
                } else if (key == KEY_LEFT_SOFT || key == KEY_RIGHT_SOFT) {
                    setScreen(MAIN_MENU);
                }
                break;
            case EXIT_CONFIRM:
                if (key == KEY_LEFT_SOFT) {
                    titlePage = 0;
                    setScreen(PROMO);
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(MAIN_MENU);
                }
                break;
            case PROMO:
                if (key == KEY_LEFT_SOFT) {
                    canvas.openUrl(canvas.midlet.getAppProperty("DownloadURL"));
                } else if (key == KEY_RIGHT_SOFT) {
                    canvas.stop();
                }
                break;
            case PAUSE:
                if (key != 0) {
                    gameState[0] = pausedScreen;
                }
                break;
            case PLAY:
                updatePlay(key);
                break;
            case MAP:
                if (key != 0) {
                    setScreen(backScreen);
                }
                break;
            case SAVING:
                if (savingPhase == 0 && gameState[1] >= 8) {
                    // The save keeps full HP and MP, as the message says.
                    playerInfo.hp[0] = playerInfo.hp[1];
                    playerInfo.mp[0] = playerInfo.mp[1];
                    saveGame();
                    savingPhase = 1;
                } else if (savingPhase == 1 && key != 0) {
                    setScreen(PLAY);
                }
                break;
            case LEVEL_UP:
            case WEAPON_UP:
            case CHALLENGE_INFO:
                if (key != 0) {
                    setScreen(PLAY);
                }
                break;
            case MONSTER_INFO:
                if (key != 0) {
                    enterRoom(pendingRoom[0], pendingRoom[1], 20);
                    setScreen(PLAY);
                }
                break;
            case RECORD_TIME:
                if (key != 0) {
                    // The boss's drop: its weapon row is owned now, and the prompt offers to equip it.
                    int drop = rooms()[roomIndex][1][2];
                    vars[12] = 1 + drop;
                    gainWeapon(vars[12]);
                    openPrompt(189 + drop);
                }
                break;
            case DEATH:
                updateDeath(key);
                break;
            case PROMPT:
                updatePrompt(key);
                break;
            case DIALOG:
                updateDialog(key);
                break;
            case CHALLENGE_RESULT:
                if (resultTicks[0] > 70 && key != 0) {
                    recordChallenge();
                    leaveChallenge();
                }
                break;
            case TUTORIAL:
                if (key == KEY_RIGHT_SOFT) {
                    endTutorial();
                }
                break;
            case STORY:
                // The picture scrolls up by itself; 2 and 8 move it, 返回 leaves it.
                if (key == Canvas.KEY_NUM2) {
                    canvas.storyScroll = Math.min(0, canvas.storyScroll + 10);
                } else if (key == Canvas.KEY_NUM8) {
                    canvas.storyScroll = Math.max(-100, canvas.storyScroll - 10);
                } else if (key == KEY_RIGHT_SOFT) {
                    startPlay();
                } else if (canvas.storyScroll > -100) {
                    --canvas.storyScroll;
                }
                break;
            case HERO_PAGES:
                updatePages(key);
                break;
            case ENCHANT:
                updateEnchant(key);
                break;
            case SKILL_SLOTS:
                canvas.animFrame += 4;
                if (canvas.animFrame >= 84 && key != 0) {
                    canvas.animFrame = 0;
                    setScreen(ENCHANT);
                    if (pendingEnchant >= 0 && extraBadges[pendingEnchant][0] == 0) {
                        // A new activated enchant: the hidden effect event tells of it.
                        extraBadges[pendingEnchant][0] = 1;
                        updateBonus();
                        checkUnlocks();
                        startDialog(100 + pendingEnchant, ENCHANT);
                    }
                }
                break;
            case PAUSE_MENU:
                updatePauseMenu(key);
                break;
            case SMS_SHOP:
                if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
                    smsChoice = (smsChoice + (key == Canvas.KEY_NUM2 ? 2 : 1)) % 3;
                } else if (key == Canvas.KEY_NUM5 || key == KEY_LEFT_SOFT) {
                    // 一万金钱 is item 0, 优惠大礼包 item 3; 附魔套餐 first picks its combo.
                    if (smsChoice == 2) {
                        setScreen(ENCHANT_COMBO);
                    } else {
                        offerSms(smsChoice == 0 ? 0 : 3, SMS_SHOP);
                    }
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(PAUSE_MENU);
                }
                break;
            case ENCHANT_COMBO:
                if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6 || key == Canvas.KEY_NUM8) {
                    int step = key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM4 ? comboEnchants.length - 1 : 1;
                    comboChoice[0] = (byte) ((comboChoice[0] + step) % comboEnchants.length);
                } else if (key == Canvas.KEY_NUM5 || key == KEY_LEFT_SOFT) {
                    vars[128] = comboChoice[0];
                    offerSms(4, SMS_SHOP);
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(SMS_SHOP);
                }
                break;
            case SEND_STATUS:
                updateSendStatus(key);
                break;
            case PORTABLE_SHOP:
                updateShop(key);
                break;
            case SELL:
                updateSell(key);
                break;
            case UPLOAD:
                if (key == KEY_LEFT_SOFT) {
                    canvas.getMBoxClient().uploadScore(uploadScore);
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(PAUSE_MENU);
                }
                break;
            case UPLOADED:
            case UPLOAD_FAILED:
                if (key == KEY_LEFT_SOFT || key == KEY_RIGHT_SOFT) {
                    setScreen(PAUSE_MENU);
                }
                break;
            case BACK_TO_MENU:
                if (key == KEY_LEFT_SOFT) {
                    showMainMenu();
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(PAUSE_MENU);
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
                canvas.drawMainMenu(menuCursor, clearConfirm ? 1 : 0, hudSprite, canvasImages, blinkIcons);
                break;
            case SETTINGS:
                canvas.drawSettings(canvasImages, null);
                break;
            case HELP:
                canvas.drawHelp(canvasImages, hudSprite, helpPage, 2);
                break;
            case ABOUT:
                canvas.drawAbout(canvasImages);
                break;
            case RANK_LIST:
                if (rankList == null) {
                    ChallengeCanvas.drawLoading();
                } else {
                    canvas.drawRankList();
                }
                break;
            case EXIT_CONFIRM:
                canvas.drawExitConfirm(canvasImages);
                break;
            case PROMO:
                canvas.drawTitleScreen(titleImages, titleIcons, 0);
                break;
            case PAUSE:
                canvas.drawPause(canvasImages);
                break;
            case PLAY:
                renderPlay();
                break;
            case MAP:
                canvas.drawDungeonMap(canvasImages, 0, hudSprite, worldMap, roomDoors, discovered[currentStage], roomSizes,
                        rooms()[roomIndex][0][0] * 320 + playerInfo.x, rooms()[roomIndex][0][1] * 240 + playerInfo.y,
                        rooms()[roomIndex][0][0] + playerInfo.x / 320 - 3, rooms()[roomIndex][0][1] + playerInfo.y / 240 + 4);
                break;
            case SAVING:
                renderPlay();
                canvas.drawStorageStatus(canvasImages, savingPhase);
                break;
            case LEVEL_UP:
                canvas.drawLevelUpScreen(canvasImages, hudSprite, playerInfo);
                break;
            case WEAPON_UP:
                canvas.drawEnchantUpgrade(canvasImages, hudSprite, weaponOldLevel, playerInfo);
                break;
            case DEATH:
                canvas.drawMessagePanel(canvasImages, (byte) (itemCounts[21] > 0 ? 1 : 0));
                break;
            case MONSTER_INFO:
                canvas.drawMonsterInfo(canvasImages, hudSprite, rooms()[pendingRoom[0]][1][1], rooms()[pendingRoom[0]][1][2]);
                break;
            case RECORD_TIME:
                canvas.drawRecordTime(canvasImages, elapsedTime, (short) recordMode);
                break;
            case CHALLENGE_INFO:
                canvas.drawStageClearInfo(canvasImages, hudSprite);
                break;
            case CHALLENGE_RESULT:
                canvas.drawChallengeResult(canvasImages);
                break;
            case PROMPT:
            case DIALOG:
                renderPlay();
                canvas.drawEventDialog(hudSprite, hudSprite, (short) dialogReady, (short) 0, currentEvent, events, texts, canvasImages);
                if (gameState[0] == DIALOG && skippable(currentEvent)) {
                    canvas.drawSkipButton();
                }
                break;
            case TUTORIAL:
                canvas.drawTutorialOverlay(canvasImages, texts[4], 0, 0, 0);
                break;
            case STORY:
                canvas.drawReturnButton(canvasImages);
                break;
            case HERO_PAGES:
                renderPage();
                break;
            case ENCHANT:
                canvas.paintEnchant(canvasImages, equipData, enchantIds, hudSprite, enchantData, (byte) enchantType, (byte) subState,
                        pageCursors[5], playerInfo, texts[1][0]);
                break;
            case SKILL_SLOTS:
                canvas.drawSkillSlots(canvasImages, equipData);
                break;
            case PAUSE_MENU:
                renderPlay();
                canvas.showMenu(canvasImages, hudSprite, menudata, pauseChoice);
                break;
            case SMS_SHOP:
                canvas.drawSmsShop(canvasImages, hudSprite, smsChoice);
                break;
            case ENCHANT_COMBO:
                canvas.drawEnchantCombo(canvasImages, comboEnchants, hudSprite, comboChoice);
                break;
            case SEND_STATUS:
                canvas.drawSendStatus(canvasImages, smsItem, sendState, remaining, texts[10][0]);
                break;
            case PORTABLE_SHOP:
                canvas.drawPurchaseDialog(canvasImages, hudSprite, (byte) (shopConfirm == 3 ? shopMessage : 0), itemCounts, shopItems,
                        (byte) shopConfirm, shopCursor, playerInfo, texts[1][0]);
                break;
            case SELL:
                canvas.drawTradeDialog(canvasImages, hudSprite, (byte) saleResult, itemCounts, plainItems, sellItems, equipData,
                        (byte) sellPhase, sellCursor, playerInfo, texts[1][0]);
                break;
            case UPLOAD:
            case UPLOADED:
            case UPLOAD_FAILED:
                canvas.drawStatePanel(gameState[0]);
                break;
            case BACK_TO_MENU:
                canvas.drawBackToMenu(canvasImages);
                break;
        }
    }

    private void setScreen(int screen) {
        gameState[0] = screen;
        gameState[1] = 0;
    }

    /** Opens a screen that returns to back. */
    private void openFrom(int screen, int back) {
        backScreen = back;
        setScreen(screen);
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
            readWorld(readResource("/world.txt"));
            titleImages = images(51);
            titleIcons = images(52);
            blinkIcons = images(53);
            dialogs = texts[12][0];
            // The hidden names are the treasures', the extra names the activated enchants'.
            hiddenNames = texts[1][0][10];
            extraNames = new String[extraBadges.length];
            System.arraycopy(texts[1][0][6], 40, extraNames, 0, extraNames.length);
            comboTexts = new String[][]{texts[11][0][0], texts[11][0][1]};
            enchantNames = new String[enchantData.length][];
            for (int id = 0; id < enchantNames.length; ++id) {
                enchantNames[id] = new String[]{texts[0][0][53][0] + texts[1][0][6][id]}; //获得…附魔
            }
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
        weaponMagic = bytes(table(rows, "weaponMagic"));
        proficiencyLimits = table(rows, "proficiencyLimit");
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
        playerInfo.effects = effects(table(rows, "heroEffects"));
        for (int i = 0; i < playerInfo.effects.length; ++i) {
            playerInfo.effects[i][8] = 0; //shown only while the move lasts
        }
        monsterStats = table(rows, "monsterStats");
        challengeLevels = table(rows, "challengeLevels")[0];
        nextStages = table(rows, "nextStages")[0];
        shopItems = bytes(table(rows, "shopItems"))[0];
        int[][] tiles = table(rows, "tileDefs");
        tileDefs = new short[tiles.length][];
        for (int i = 0; i < tiles.length; ++i) {
            tileDefs[i] = ImageBank.shorts(tiles[i]);
            tileDefs[i][0] = imageIndexes[54][tiles[i][0]];
        }
        int[][] eventRows = table(rows, "events");
        for (int i = 0; i < eventRows.length; ++i) {
            events[eventRows[i][0]] = new short[]{0, (short) eventRows[i][1], (short) eventRows[i][2]};
        }
        proficiency = new int[equipData.length];
    }

    /** Reads the world: see world.txt for its lines. */
    private void readWorld(String text) {
        String[] stages = split(text);
        world = new short[stages.length][][][];
        for (int s = 0; s < stages.length; ++s) {
            int end = stages[s].indexOf('\n');
            int stage = Integer.parseInt(stages[s].substring(0, end).trim());
            String[] lines = ImageBank.lines(stages[s].substring(end + 1));
            Vector rooms = new Vector();
            Vector[] parts = null;
            for (int i = 0; i < lines.length; ++i) {
                int space = lines[i].indexOf(' ');
                String tag = lines[i].substring(0, space);
                int[] values = ImageBank.ints(lines[i].substring(space));
                if (tag.equals("room")) {
                    parts = new Vector[6];
                    for (int k = 0; k < parts.length; ++k) {
                        parts[k] = new Vector();
                    }
                    rooms.addElement(parts);
                    add(parts[0], values, 0, 5);
                    add(parts[1], values, 5, 3);
                } else if (tag.equals("tile")) {
                    for (int k = 0; k < (values.length > 3 ? values[3] : 1); ++k) {
                        add(parts[2], new int[]{values[0] + k, values[1], values[2]}, 0, 3);
                    }
                } else {
                    int part = tag.equals("mon") ? 3 : tag.equals("event") ? 4 : tag.equals("door") ? 5 : -1;
                    if (part < 0 || values.length != 3) {
                        throw new IllegalArgumentException("line " + lines[i]);
                    }
                    add(parts[part], values, 0, 3);
                }
            }
            world[stage] = new short[rooms.size()][][];
            discovered[stage] = new byte[rooms.size()];
            for (int r = 0; r < rooms.size(); ++r) {
                parts = (Vector[]) rooms.elementAt(r);
                world[stage][r] = new short[parts.length][];
                for (int k = 0; k < parts.length; ++k) {
                    world[stage][r][k] = new short[parts[k].size()];
                    for (int v = 0; v < parts[k].size(); ++v) {
                        world[stage][r][k][v] = ((Integer) parts[k].elementAt(v)).shortValue();
                    }
                }
            }
        }
    }

    private static void add(Vector part, int[] values, int from, int count) {
        if (values.length < from + count) {
            throw new IllegalArgumentException("too few values");
        }
        for (int i = from; i < from + count; ++i) {
            part.addElement(new Integer(values[i]));
        }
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

    // ====== Main menu ======

    private void showMainMenu() {
        vars[34] = saveExists() ? 1 : 0;
        menuCursor[0][0] = 0;
        clearConfirm = false;
        setScreen(MAIN_MENU);
    }

    private void updateMainMenu(int key) {
        if (hudSprite.effects[0][9] == 1) {
            vars[73] = 1;
        }
        if (vars[73] != 1) {
            return;
        }
        if (clearConfirm) {
            // 新游戏会清除旧存档: 是 clears it and starts anew, 否 goes back to the menu.
            if (key == KEY_LEFT_SOFT) {
                clearConfirm = false;
                deleteSave();
                newGame();
            } else if (key == KEY_RIGHT_SOFT) {
                clearConfirm = false;
            }
            return;
        }
        int count = vars[34] > 0 ? 9 : 8;
        if (key == Canvas.KEY_NUM2) {
            menuCursor[0][0] = (byte) ((menuCursor[0][0] + count - 1) % count);
        } else if (key == Canvas.KEY_NUM8) {
            menuCursor[0][0] = (byte) ((menuCursor[0][0] + 1) % count);
        } else if (key == Canvas.KEY_NUM5 || key == KEY_LEFT_SOFT) {
            // Without a save the list has no 继续游戏, so the entries after the first move up one.
            openMenuEntry(vars[34] > 0 || menuCursor[0][0] == 0 ? menuCursor[0][0] : menuCursor[0][0] + 1);
        }
    }

    /** Opens an entry of the full menu: 新的游戏 继续游戏 设置 帮助 关于 (game centre) 积分榜单 QQ社区 退出游戏. */
    private void openMenuEntry(int entry) {
        switch (entry) {
            case 0:
                if (vars[34] > 0) {
                    clearConfirm = true;
                } else {
                    newGame();
                }
                break;
            case 1:
                loadGame();
                break;
            case 2:
                openFrom(SETTINGS, MAIN_MENU);
                break;
            case 3:
                helpPage = 0;
                openFrom(HELP, MAIN_MENU);
                break;
            case 4:
                setScreen(ABOUT);
                break;
            case 5:
                canvas.openUrl(canvas.midlet.getAppProperty("GameCenterURL"));
                break;
            case 6:
                requestRankList();
                break;
            case 7:
                canvas.openUrl(canvas.midlet.getAppProperty("QQCommunityURL"));
                break;
            case 8:
                setScreen(EXIT_CONFIRM);
                break;
        }
    }

    /** Asks the score server for the rank list; drawLoading shows until it answers. */
    private void requestRankList() {
        rankList = null;
        setScreen(RANK_LIST);
        canvas.getMBoxClient().requestRankList();
    }

    // ====== New game, save and load ======

    /** Puts every value a game keeps back to its start. */
    private void resetGame() {
        playerInfo = new Hero();
        readTables(readResource("/tables.txt"));
        itemCounts = new int[65];
        itemCounts[16] = 3;
        itemCounts[19] = 2;
        itemCounts[21] = 1;
        enchantData = new short[40][1];
        extraBadges = new byte[27][1];
        unlocked = new byte[29][1];
        collected = new byte[10];
        settings = new byte[4];
        explorePercents = new int[30];
        for (int s = 0; s < discovered.length; ++s) {
            discovered[s] = new byte[discovered[s].length];
        }
        doneEvents = new byte[236];
        killedBosses = new byte[28];
        magicKills = new int[1];
        nearDeathKills = new int[1];
        bestTimes = new int[10];
        totalTime = new int[2];
        challengeTime = new int[2];
        killCount = new int[2];
        comboScores = new int[2];
        hitScores = new int[2];
        damageScores = new int[3];
        battleCount = new int[2];
        recordScore = 0;
        keptHero = null;
        for (int i = 0; i < pageCursors.length; ++i) {
            pageCursors[i] = new byte[pageCursors[i].length][3];
            activeCursor[i] = 0;
        }
        // 初始拥有: the first enchant of each kind that its condition text names so.
        for (int id = 0; id < enchantData.length; ++id) {
            if (texts[1][0][9][id].equals(texts[1][0][9][0])) {
                enchantData[id][0] = 1;
            }
        }
        enchantWon = false;
        setLevel(playerInfo, 1);
        playerInfo.coins[0] = 500;
        itemCounts[6 + equipData[0][1]] = 1;
        equip(0);
    }

    /** A new hero: the tutorial first, then the story picture, then play in stage 0. */
    private void newGame() {
        resetGame();
        enterStage(0, 0, 40);
        canvas.tutorialTable = 0;
        restartTutorialLine();
        setScreen(TUTORIAL);
    }

    private void restartTutorialLine() {
        canvas.tutorialLine = 0;
        canvas.linePhase = 0;
        canvas.fadeAlpha = 0;
        canvas.holdTicks[0] = 0;
    }

    private void endTutorial() {
        canvas.tutorialTable = -1;
        canvas.storyScroll = 0;
        setScreen(STORY);
    }

    private void startPlay() {
        vars[87] = 0;
        vars[88] = 0;
        captionTicks = 0;
        setScreen(PLAY);
    }

    private boolean saveExists() {
        try {
            RecordStore store = RecordStore.openRecordStore("save", false);
            boolean exists = store.getNumRecords() > 0;
            store.closeRecordStore();
            return exists;
        } catch (Exception e) {
            return false;
        }
    }

    private void deleteSave() {
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        vars[34] = 0;
    }

    /** Everything a save keeps, in order; place holds the hero's stage, room, x, weapon row and the record score. */
    private Object[] savedValues(int[] place) {
        Hero hero = keptHero != null ? keptHero : playerInfo;
        return new Object[]{place, hero.hp, hero.mp, hero.defense, hero.attack, hero.coins, hero.levelInfo, hero.experience,
                itemCounts, proficiency, equipData, enchantData, extraBadges, unlocked, collected, settings, explorePercents,
                discovered, doneEvents, killedBosses, magicKills, nearDeathKills, bestTimes, totalTime, challengeTime, killCount,
                comboScores, hitScores, damageScores, battleCount};
    }

    /** Writes the game to the record store "save". */
    void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            write(out, savedValues(new int[]{currentStage, roomIndex, playerInfo.x, playerInfo.weaponRow, recordScore}));
            out.close();
            Config.keep("save", bytes.toByteArray());
            vars[34] = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the save and plays on where it was made. */
    void loadGame() {
        resetGame();
        int[] place = new int[5];
        try {
            RecordStore store = RecordStore.openRecordStore("save", false);
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            read(in, savedValues(place));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        recordScore = place[4];
        equip(place[3]);
        updateBonus();
        enterStage(place[0], place[1], place[2]);
        startPlay();
    }

    private static void write(DataOutputStream out, Object value) throws java.io.IOException {
        if (value instanceof int[]) {
            int[] values = (int[]) value;
            out.writeInt(values.length);
            for (int i = 0; i < values.length; ++i) {
                out.writeInt(values[i]);
            }
        } else if (value instanceof short[]) {
            short[] values = (short[]) value;
            out.writeInt(values.length);
            for (int i = 0; i < values.length; ++i) {
                out.writeShort(values[i]);
            }
        } else if (value instanceof byte[]) {
            byte[] values = (byte[]) value;
            out.writeInt(values.length);
            out.write(values);
        } else {
            Object[] values = (Object[]) value;
            out.writeInt(values.length);
            for (int i = 0; i < values.length; ++i) {
                write(out, values[i]);
            }
        }
    }

    /** Reads back what write wrote, into the same arrays. */
    private static void read(DataInputStream in, Object value) throws java.io.IOException {
        int length = in.readInt();
        for (int i = 0; i < length; ++i) {
            if (value instanceof int[]) {
                ((int[]) value)[i] = in.readInt();
            } else if (value instanceof short[]) {
                ((short[]) value)[i] = in.readShort();
            } else if (value instanceof byte[]) {
                ((byte[]) value)[i] = in.readByte();
            } else {
                read(in, ((Object[]) value)[i]);
            }
        }
    }

    // ====== Stages and rooms ======

    private short[][][] rooms() {
        return world[currentStage];
    }

    private static boolean isChallenge(int stage) {
        for (int i = 0; i < CHALLENGE_STAGES.length; ++i) {
            if (CHALLENGE_STAGES[i] == stage) {
                return true;
            }
        }
        return false;
    }

    /** Enters a stage at a room; the stage's name then shows (animateCaption, drawCaption). */
    void enterStage(int stage, int room, int x) {
        currentStage = stage;
        if (stage < unlocked.length) {
            unlocked[stage][0] = 1;
        }
        short[][][] stageRooms = rooms();
        worldMap = new byte[stageRooms.length * 5];
        roomSizes = new byte[stageRooms.length * 2];
        roomDoors = new byte[stageRooms.length][];
        for (int r = 0; r < stageRooms.length; ++r) {
            short[] header = stageRooms[r][0];
            worldMap[r * 5] = (byte) r;
            worldMap[r * 5 + 1] = (byte) header[0];
            worldMap[r * 5 + 2] = (byte) header[1];
            worldMap[r * 5 + 4] = (byte) header[4];
            roomSizes[r * 2] = (byte) header[2];
            roomSizes[r * 2 + 1] = (byte) header[3];
            roomDoors[r] = new byte[stageRooms[r][5].length];
            for (int k = 0; k < roomDoors[r].length; ++k) {
                roomDoors[r][k] = (byte) stageRooms[r][5][k];
            }
        }
        vars[87] = 0;
        vars[88] = 0;
        captionTicks = 0;
        enterRoom(room, x, 20);
        checkUnlocks();
    }

    /** Puts the hero in a room of the stage: it is found, its monsters come, a save room saves. */
    void enterRoom(int room, int x, int y) {
        roomIndex = room;
        short[][] parts = rooms()[room];
        discovered[currentStage][room] = 1;
        int found = 0;
        for (int r = 0; r < discovered[currentStage].length; ++r) {
            found += discovered[currentStage][r];
        }
        explorePercents[currentStage] = found * 100 / discovered[currentStage].length;
        solid = new byte[parts[0][2] * 16][parts[0][3] * 12];
        for (int i = 0; i < parts[2].length; i += 3) {
            solid[parts[2][i]][parts[2][i + 1]] = (byte) ((parts[2][i + 2] >> 3) + 1);
        }
        spawnMonsters();
        Hero hero = playerInfo;
        hero.x = x;
        hero.y = y;
        heroVy = 0;
        onGround = true;
        eventLatch = -1;
        elapsedTime = 0;
        bossFell = false;
        vars[22] = parts[1][1] > 0 && killedBosses[parts[1][1]] == 0 ? room : -1;
        moveCamera();
        if (parts[0][4] == 2) {
            savingPhase = 0;
            setScreen(SAVING);
        }
    }

    /** The room's monsters, a boss only while it lives. */
    private void spawnMonsters() {
        short[][] parts = rooms()[roomIndex];
        Vector list = new Vector();
        for (int i = 0; i < parts[3].length; i += 3) {
            int type = parts[3][i];
            if (type >= 14 && killedBosses[type] == 1) {
                continue;
            }
            Player monster = new Player();
            monster.type = type;
            monster.x = parts[3][i + 1];
            monster.y = parts[3][i + 2];
            monster.hp[0] = monster.hp[1] = monsterStats[type][0];
            list.addElement(monster);
        }
        monsters = new Player[list.size()];
        list.copyInto(monsters);
        monsterCooldown = new int[monsters.length];
        monsterDirection = new int[monsters.length];
        objects = new Actor[][]{monsters, {playerInfo}};
    }

    private void moveCamera() {
        short[] header = rooms()[roomIndex][0];
        viewOrigin[0] = Math.max(0, Math.min(header[2] * 320 - 320, playerInfo.x - 160));
        viewOrigin[1] = Math.max(0, Math.min(header[3] * 240 - 204, playerInfo.y - 60));
    }

    /** The tile at a world point of the room: 0 free, 1 ground, 2 platform. Below the floor is ground. */
    private int tileAt(int x, int y) {
        if (y < 0) {
            return 1;
        }
        int col = x / 20, row = y / 20;
        return x < 0 || col >= solid.length || row >= solid[0].length ? 0 : solid[col][row];
    }

    /** Whether something under the feet at x holds the hero up at the top of row. */
    private boolean supports(int x, int row, boolean platforms) {
        for (int px = x - 8; px <= x + 8; px += 8) {
            int tile = tileAt(px, row * 20 + 10);
            if (tile == 1 || tile == 2 && platforms) {
                return true;
            }
        }
        return false;
    }

    /** Moves the hero through a door at the room's edge; false where the edge has none. */
    private boolean passDoor(int side) {
        short[][] parts = rooms()[roomIndex];
        int cellY = playerInfo.y / 240;
        int cellX = side < 0 ? 0 : parts[0][2] - 1;
        for (int k = 0; k < parts[5].length; k += 3) {
            if (parts[5][k] == cellX && parts[5][k + 1] == cellY && (parts[5][k + 2] & (side < 0 ? 4 : 8)) != 0) {
                int target = roomAt(parts[0][0] + cellX + side, parts[0][1] + cellY);
                if (target < 0) {
                    return false;
                }
                int x = side < 0 ? rooms()[target][0][2] * 320 - 20 : 20;
                short[][] next = rooms()[target];
                if (next[0][4] == 3 && next[1][1] > 0 && killedBosses[next[1][1]] == 0) {
                    // Before a boss room its boss is shown, with its drop.
                    pendingRoom[0] = target;
                    pendingRoom[1] = x;
                    setScreen(MONSTER_INFO);
                } else {
                    enterRoom(target, x, 20);
                }
                return true;
            }
        }
        return false;
    }

    private int roomAt(int cellX, int cellY) {
        short[][][] stageRooms = rooms();
        for (int r = 0; r < stageRooms.length; ++r) {
            short[] h = stageRooms[r][0];
            if (cellX >= h[0] && cellX < h[0] + h[2] && cellY >= h[1] && cellY < h[1] + h[3]) {
                return r;
            }
        }
        return -1;
    }

    // ====== Play ======

    private void updatePlay(int key) {
        Hero hero = playerInfo;
        ++ticks;
        if (++totalTime[1] >= 45000) { //45000 frames of 80 ms is an hour
            totalTime[1] -= 45000;
            ++totalTime[0];
        }
        if (vars[87] > 2 && captionTicks < 25) {
            ++captionTicks;
        }
        if (key == KEY_LEFT_SOFT) {
            pauseChoice[0] = 0;
            setScreen(PAUSE_MENU);
            return;
        } else if (key == KEY_RIGHT_SOFT) {
            openPages();
            return;
        } else if (key == Canvas.KEY_NUM0) {
            openFrom(MAP, PLAY);
            return;
        }
        countDown();
        moveHero(key);
        if (gameState[0] != PLAY) {
            return;
        }
        moveMonsters();
        if (hero.hp[0] <= 0) {
            die();
            return;
        }
        moveCamera();
        checkEvents();
        if (gameState[0] == PLAY) {
            checkProgress();
        }
    }

    /** The cooldowns and the stage's clocks. */
    private void countDown() {
        for (int i = 108; i <= 109; ++i) {
            if (vars[i] > 0) {
                --vars[i];
            }
        }
        if (vars[6] > 0) {
            --vars[6];
        }
        if (infiniteMagic > 0) {
            --infiniteMagic;
        }
        if (hiddenTimer > 0 && --hiddenTimer == 0) {
            showHidden = false;
        }
        if (comboTimer > 0 && --comboTimer == 0) {
            combo = 0;
        }
        if (vars[22] >= 0) {
            ++elapsedTime;
        }
        if (currentStage == 13) {
            ++challengeTime[0];
        } else if (currentStage == PRACTICE_STAGE && --vars[51] <= 0) {
            enterStage(TWISTED_SPACE, 0, 40);
        } else if (currentStage == 20 && --vars[117] <= 0) {
            endChallenge();
        }
    }

    /** The hero's moves, as the help page lists them. */
    private void moveHero(int key) {
        Hero hero = playerInfo;
        boolean left = held[4] || key == Canvas.KEY_NUM4, right = held[6] || key == Canvas.KEY_NUM6;
        if (hurtTimer > 0) {
            --hurtTimer;
        }
        if (attackTimer > 0) {
            --attackTimer;
            if (left && facing > 0 || right && facing < 0) {
                // 攻击中按后退可闪避: back during an attack dodges.
                attackTimer = 0;
                dodgeTimer = 4;
            }
        }
        int dx = 0;
        if (dodgeTimer > 0) {
            --dodgeTimer;
            dx = -facing * 14;
        } else if (skillTimer > 0) {
            --skillTimer;
            dx = facing * 16;
        } else if (attackTimer == 0 && magicTimer == 0) {
            if (left != right) {
                facing = left ? -1 : 1;
                dx = facing * RUN_SPEED;
            } else if (!onGround) {
                dx = sideJump * RUN_SPEED;
            }
        }
        if (magicTimer > 0) {
            --magicTimer;
        }
        if (dropTimer > 0) {
            --dropTimer;
        }
        if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3) {
            // 2 jumps, 1 and 3 jump to a side; one more jump in the air.
            if (jumps < 2) {
                ++jumps;
                heroVy = JUMP_SPEED;
                onGround = false;
                sideJump = key == Canvas.KEY_NUM1 ? -1 : key == Canvas.KEY_NUM3 ? 1 : 0;
                if (sideJump != 0) {
                    facing = sideJump;
                }
            }
        } else if (key == Canvas.KEY_NUM5) {
            if (attackTimer == 0) {
                attackTimer = ATTACK_FRAMES;
                ++hitScores[0];
                hit(48, weaponDamage(), false);
            }
        } else if (key == Canvas.KEY_NUM7) {
            int skill = equipData[hero.weaponRow][9];
            if (skill != -1 && vars[108] == 0) {
                vars[108] = vars[118] = SKILL_COOLDOWN;
                skillTimer = 4;
                showEffect(1);
                hit(100, weaponDamage() * (150 + 50 * equipData[hero.weaponRow][10]) / 100, false);
            }
        } else if (key == Canvas.KEY_NUM9) {
            if (weaponMagic[hero.weaponType][0] != -1 && vars[109] == 0) {
                if (hero.mp[0] < MAGIC_COST && infiniteMagic == 0) {
                    vars[6] = 6; //魔力不足, the MP bar flashes
                } else {
                    if (infiniteMagic == 0) {
                        hero.mp[0] -= MAGIC_COST;
                    }
                    vars[109] = vars[119] = MAGIC_COOLDOWN;
                    magicTimer = 4;
                    showEffect(0);
                    hit(160, magicDamage(), true);
                }
            }
        } else if (key == Canvas.KEY_NUM8) {
            // 双击8键可以下跳: a second 8 soon after the first drops through a platform.
            if (ticks - lastEightTick <= 8 && onGround && tileAt(hero.x, hero.y - 10) == 2) {
                dropTimer = 4;
                onGround = false;
                heroVy = 0;
            }
            lastEightTick = ticks;
        }
        // Sideways, stopped by ground tiles and by the room's edges where they have no door.
        if (dx != 0) {
            int x = hero.x + dx;
            int edge = x + (dx > 0 ? 10 : -10);
            int width = rooms()[roomIndex][0][2] * 320;
            if (edge < 0 || edge >= width) {
                if (passDoor(dx > 0 ? 1 : -1)) {
                    return;
                }
                x = dx > 0 ? width - 11 : 10;
            }
            for (int py = hero.y + 1; py < hero.y + 40; py += 19) {
                if (tileAt(x + (dx > 0 ? 10 : -10), py) == 1) {
                    x = hero.x;
                }
            }
            hero.x = x;
        }
        // Up and down: gravity, landing on ground and on platforms from above.
        if (onGround && !supports(hero.x, hero.y / 20 - 1, dropTimer == 0)) {
            onGround = false;
            heroVy = 0;
        }
        if (!onGround) {
            heroVy = Math.max(heroVy - GRAVITY, -MAX_FALL);
            int y = hero.y + heroVy;
            if (heroVy < 0) {
                for (int top = hero.y / 20 * 20; top >= y; top -= 20) {
                    if (top < hero.y + 1 && supports(hero.x, top / 20 - 1, dropTimer == 0)) {
                        y = top;
                        onGround = true;
                        heroVy = 0;
                        jumps = 0;
                        sideJump = 0;
                        break;
                    }
                }
            } else if (tileAt(hero.x, y + 40) == 1 || y + 40 > rooms()[roomIndex][0][3] * 240) {
                y = hero.y;
                heroVy = 0;
            }
            hero.y = Math.max(0, y);
        }
        hero.flip = (byte) (facing < 0 ? 2 : 1);
        int pose = dodgeTimer > 0 ? 5 : skillTimer > 0 ? 6 : magicTimer > 0 ? 7 : attackTimer > 0 ? 3 : hurtTimer > 8 ? 8
                : !onGround ? 2 : held[8] ? 4 : dx != 0 ? 1 : 0;
        if (hero.sequence[0] != pose) {
            hero.sequence[0] = (byte) pose;
            hero.frameIndex = 0;
        } else {
            hero.frameIndex = (hero.frameIndex + 1) % ImageBank.animations[0].sequences[pose].length;
        }
    }

    /** Starts one of the hero's effects (0 magic, 1 skill) over again. */
    private void showEffect(int index) {
        int[] effect = playerInfo.effects[index];
        effect[2] = effect[3] = effect[9] = 0;
        effect[8] = 1;
    }

    /** The hero's attack: his total attack in percent of the enchants that count now. */
    private int weaponDamage() {
        return playerInfo.attack[1] * (100 + enchantBonus[0] + situationBonus()) / 100;
    }

    private int magicDamage() {
        return playerInfo.attack[1] * 2 * (100 + enchantBonus[1] + situationBonus()) / 100;
    }

    /** The bonuses showHeroStats adds for the moment: near death, full HP, and the last of [6]. */
    private int situationBonus() {
        Hero hero = playerInfo;
        return (hero.hp[0] <= hero.hp[1] / 5 ? enchantBonus[2] : 0) + (hero.hp[0] == hero.hp[1] ? enchantBonus[3] : 0)
                + (vars[115] <= 3 ? enchantBonus[6] : 0);
    }

    /** Hits the monsters in front of the hero within range; a crit doubles the damage. */
    private void hit(int range, int damage, boolean magic) {
        Hero hero = playerInfo;
        if (random.nextInt(100) < weaponStats[hero.weaponType][1] * gradeRates[0][hero.weaponGrade] / 100) {
            damage *= 2;
        }
        for (int i = 0; i < monsters.length; ++i) {
            Player monster = monsters[i];
            int ahead = (monster.x - hero.x) * facing;
            if (monster.active && ahead > -12 && ahead <= range && Math.abs(monster.y - hero.y) < 40) {
                monster.hp[0] -= Math.max(1, damage);
                comboTimer = 15;
                comboScores[0] = Math.max(comboScores[0], ++combo);
                if (monster.hp[0] <= 0) {
                    kill(monster, magic);
                }
            }
        }
    }

    /** A kill: experience, coins and proficiency, and the records it counts for. */
    void kill(Player monster, boolean magic) {
        Hero hero = playerInfo;
        monster.active = false;
        monster.removed = true;
        int[] stats = monsterStats[monster.type];
        hero.experience[0] += stats[2] * (100 + enchantBonus[6]) / 100 * (currentStage == PRACTICE_STAGE ? 3 : 1);
        hero.coins[0] += stats[3] * (100 + enchantBonus[7]) / 100;
        hero.hp[0] = Math.min(hero.hp[1], hero.hp[0] + hero.hp[1] * enchantBonus[5] / 100);
        if (hero.weaponLevel < 4) {
            ++proficiency[hero.weaponRow];
        }
        if (hero.hp[0] <= hero.hp[1] / 5) {
            ++nearDeathKills[0];
        }
        if (magic) {
            ++magicKills[0];
        }
        ++killCount[0];
        if (monster.type >= 14 && monster.type == rooms()[roomIndex][1][1]) {
            killedBosses[monster.type] = 1;
            bossFell = true;
        }
        checkUnlocks();
    }

    private void moveMonsters() {
        Hero hero = playerInfo;
        int width = rooms()[roomIndex][0][2] * 320;
        for (int i = 0; i < monsters.length; ++i) {
            Player monster = monsters[i];
            if (!monster.active) {
                continue;
            }
            int dx = hero.x - monster.x;
            if (Math.abs(dx) < 240) {
                monsterDirection[i] = dx < 0 ? -1 : 1;
            } else if (monsterDirection[i] == 0) {
                monsterDirection[i] = -1;
            }
            if (Math.abs(dx) > 16) {
                monster.x = Math.max(12, Math.min(width - 12, monster.x + monsterDirection[i] * 3));
            }
            monster.flip = (byte) (monsterDirection[i] < 0 ? 2 : 1);
            monster.frameIndex = (monster.frameIndex + 1) % ImageBank.animations[monster.type].sequences[0].length;
            if (monsterCooldown[i] > 0) {
                --monsterCooldown[i];
            } else if (Math.abs(dx) < 24 && Math.abs(monster.y - hero.y) < 40) {
                monsterCooldown[i] = 15;
                hurtHero(monsterStats[monster.type][1]);
            }
        }
    }

    /** A monster's blow, less the hero's defence; no harm while he dodges or has just been hit. */
    void hurtHero(int attack) {
        Hero hero = playerInfo;
        if (dodgeTimer > 0 || hurtTimer > 0) {
            return;
        }
        int damage = Math.max(1, attack - hero.defense[0]);
        hero.hp[0] = Math.max(0, hero.hp[0] - damage);
        damageScores[0] += damage;
        combo = 0;
        hurtTimer = 12;
        // 挑战关中，只能进行自动吃药: in a challenge stage a potion is taken by itself.
        if (isChallenge(currentStage) && hero.hp[0] <= hero.hp[1] / 5 && hpItem() >= 0) {
            useItem(hpItem());
        }
    }

    /**
     * What follows play, one at a time: a level up, a weapon level up, a boss's fall, the end of a
     * challenge's wave.
     */
    private void checkProgress() {
        Hero hero = playerInfo;
        if (hero.experience[0] >= hero.experience[1]) {
            levelUp();
            setScreen(LEVEL_UP);
        } else if (hero.weaponLevel < 4 && proficiency[hero.weaponRow] >= proficiencyLimit(hero.weaponType, hero.weaponLevel)) {
            weaponOldLevel = hero.weaponLevel;
            proficiency[hero.weaponRow] = 0;
            raiseWeapon(hero.weaponRow, hero.weaponLevel + 1);
            setScreen(WEAPON_UP);
        } else if (bossFell) {
            bossFell = false;
            vars[22] = -1;
            int type = rooms()[roomIndex][1][1];
            recordMode = 0;
            if (type >= 24) {
                // 地狱守卫, 欲望恶魔, 恐怖死神 and 艾米利亚 keep their fastest kill in bestTimes[6..9].
                int best = bestTimes[6 + type - 24];
                if (best == 0 || elapsedTime < best) {
                    bestTimes[6 + type - 24] = elapsedTime;
                    recordMode = 1;
                    checkUnlocks();
                }
            }
            setScreen(RECORD_TIME);
        } else if (enchantWon) {
            enchantWon = false;
            startDialog(14, PLAY);
        } else if ((isChallenge(currentStage) || currentStage == PRACTICE_STAGE) && monsters.length > 0 && allDown()) {
            if (currentStage == 29) {
                ++battleCount[0];
                choice = 2;
                openPrompt(202);
            } else if (currentStage == 13 || currentStage == 23 || currentStage == 26) {
                endChallenge();
            } else {
                spawnMonsters();
            }
        }
    }

    private boolean allDown() {
        for (int i = 0; i < monsters.length; ++i) {
            if (monsters[i].active) {
                return false;
            }
        }
        return true;
    }

    /** Raises the hero's level while his experience reaches the need; [2] keeps the values before. */
    void levelUp() {
        Hero hero = playerInfo;
        hero.levelInfo[2] = hero.levelInfo[0];
        hero.hp[2] = hero.hp[1];
        hero.mp[2] = hero.mp[1];
        hero.attack[2] = hero.attack[0];
        hero.defense[2] = hero.defense[0];
        while (hero.experience[0] >= hero.experience[1]) {
            hero.experience[0] -= hero.experience[1];
            setLevel(hero, hero.levelInfo[0] + 1);
        }
        equip(hero.weaponRow);
        checkUnlocks();
    }

    /** A hero's values at a level. */
    static void setLevel(Hero hero, int level) {
        hero.levelInfo[0] = level;
        hero.hp[1] = 80 + 20 * level;
        hero.mp[1] = 40 + 10 * level;
        hero.attack[0] = 7 + 3 * level;
        hero.defense[0] = 3 + 2 * level;
        hero.experience[1] = 30 * level + 10 * level * level;
        hero.hp[0] = hero.hp[1];
        hero.mp[0] = hero.mp[1];
    }

    /** The attack a weapon row adds at its level and quality. */
    int weaponAttack(int row) {
        byte[] weapon = equipData[row];
        int value = baseAttack[row] * pow(attackGrowth[weapon[1]] * gradeRates[1][weapon[11]] / 100, weapon[2] - 1) / pow(100, weapon[2] - 1);
        if (value < 0) {
            value = weapon[11] == 8 ? gradeEightAttack[weapon[1]] : weapon[11] == 7 ? gradeSevenAttack[weapon[1]] : gradeSixAttack[weapon[1]];
        }
        return value;
    }

    /** Equips a weapon row: the hero's weapon fields follow it. */
    void equip(int row) {
        Hero hero = playerInfo;
        hero.weaponRow = row;
        hero.weaponType = equipData[row][1];
        hero.weaponLevel = equipData[row][2];
        hero.weaponGrade = equipData[row][11];
        hero.attack[1] = hero.attack[0] + weaponAttack(row);
        updateBonus();
    }

    /** Sets a weapon's level; each level up opens its next locked enchant slot. */
    private void raiseWeapon(int row, int level) {
        while (equipData[row][2] < level) {
            ++equipData[row][2];
            for (int slot = 0; slot < 3; ++slot) {
                if (equipData[row][3 + slot * 2] == -1) {
                    equipData[row][3 + slot * 2] = 0;
                    break;
                }
            }
        }
        if (row == playerInfo.weaponRow) {
            equip(row);
        }
    }

    private void gainWeapon(int row) {
        if (equipData[row][0] == 0) {
            equipData[row][0] = 1;
            ++itemCounts[6 + equipData[row][1]];
        }
    }

    private void renderPlay() {
        Hero hero = playerInfo;
        int originX = viewOrigin[0] + vars[19], originY = viewOrigin[1] + vars[20];
        ChallengeCanvas.drawTiles(rooms()[roomIndex][2], canvasImages, originX, originY, tileDefs, ChallengeCanvas.graphics, 0, 0, 0, 0);
        if (hiddenTimer > 0) {
            canvas.drawEventDialog(hudSprite, hudSprite, (short) 1, (short) 0, hiddenEvent, events, texts, canvasImages);
        }
        for (int i = 0; i < monsters.length; ++i) {
            if (!monsters[i].removed) {
                canvas.drawActor(monsters[i], canvasImages, originX, originY);
            }
        }
        if (hurtTimer % 2 == 0) {
            canvas.drawActor(hero, canvasImages, originX, originY);
        }
        for (int i = 0; i < hero.effects.length; ++i) {
            if (hero.effects[i][8] == 1) {
                hero.effects[i][7] = hero.flip;
                drawEffect(hero.effects[i], hero.x, hero.y);
                if (hero.effects[i][9] == 1) {
                    hero.effects[i][8] = 0;
                }
            }
        }
        canvas.drawHud(canvasImages, hudSprite, hero, (short) vars[22], rooms());
        if (vars[87] <= 2) {
            canvas.animateCaption(true, currentStage, texts[1][0]);
        } else if (captionTicks < 25) {
            canvas.drawCaption(currentStage, texts[1][0]);
        }
    }

    // ====== Events ======

    /** Runs the event the hero stands on, once a visit. */
    private void checkEvents() {
        short[] spots = rooms()[roomIndex][4];
        int touched = -1;
        for (int k = 0; k < spots.length; k += 3) {
            if (Math.abs(playerInfo.x - spots[k + 1]) < 20 && Math.abs(playerInfo.y - spots[k + 2]) < 40) {
                touched = spots[k];
            }
        }
        if (touched != eventLatch) {
            eventLatch = touched;
            if (touched > 0) {
                startEvent(touched);
            }
        }
    }

    private void startEvent(int id) {
        int type = events[id][1];
        if (type == 9) {
            choice = 0;
            openPrompt(id);
        } else if (doneEvents[id] == 0) {
            doneEvents[id] = 1;
            if (type == 0) {
                // A hidden treasure: found, and its name shows over the hero a while.
                collected[id - 18] = 1;
                hiddenEvent = id;
                hiddenTimer = 30;
                showHidden = true;
                checkUnlocks();
            } else {
                startDialog(id, PLAY);
            }
        }
    }

    /** Opens the type-9 prompt of an event in state 7. */
    private void openPrompt(int id) {
        currentEvent = id;
        vars[122] = -1;
        if (id == 235) {
            playerInfo.coins[1] = PRACTICE_PRICE;
        }
        setScreen(PROMPT);
    }

    private void updatePrompt(int key) {
        if (key != KEY_LEFT_SOFT && key != KEY_RIGHT_SOFT) {
            return;
        }
        boolean yes = key == KEY_LEFT_SOFT;
        Hero hero = playerInfo;
        setScreen(PLAY);
        if (currentEvent == 235) {
            // 练级区: entering costs coins[1]; without enough, the dialog row says so.
            if (vars[122] == -1 && yes) {
                if (hero.coins[0] >= hero.coins[1]) {
                    hero.coins[0] -= hero.coins[1];
                    vars[51] = PRACTICE_TICKS;
                    enterStage(PRACTICE_STAGE, 0, 40);
                } else {
                    vars[122] = 0;
                    setScreen(PROMPT);
                }
            }
        } else if (currentEvent >= 189 && currentEvent <= 198) {
            if (yes) {
                equip(vars[12]);
            }
        } else if (currentStage == 29 && choice == 2) {
            // 是否继续挑战？: the next floor, or the end of the run.
            if (yes) {
                spawnMonsters();
            } else {
                endChallenge();
            }
        } else if (yes) {
            if (currentStage == 29) {
                leaveChallenge(); //此操作将中断挑战，不保存记录
            } else if (currentStage == 2 || currentEvent == 202) {
                enterStage(nextStages[currentStage], 0, 40);
            } else {
                enterChallenge(rooms()[roomIndex][1][0]);
            }
        }
    }

    /** A story dialog or a hidden effect; back returns to that screen after it. */
    private void startDialog(int id, int back) {
        currentEvent = id;
        vars[43] = 0;
        dialogReady = 0;
        dialogReturn = back;
        setScreen(DIALOG);
    }

    private static boolean skippable(int id) {
        return id > 0 && id < 14; //the story dialogs
    }

    /** The lines of an event's text. */
    private int dialogLines(int id) {
        int type = events[id][1];
        if (type == 8) {
            return texts[0][0][events[id][2]].length;
        }
        if (type == 16) {
            return 1;
        }
        int[] tables = {0, 2, 5, 6, 7, 8, 9};
        return texts[type == 15 ? 3 : tables[type]][events[id][2]].length;
    }

    private void updateDialog(int key) {
        if (dialogReady == 0) {
            // The panel's opening effect runs a few frames first.
            if (gameState[1] >= 4) {
                dialogReady = 1;
            }
            return;
        }
        if (key == KEY_RIGHT_SOFT && skippable(currentEvent) || (key == Canvas.KEY_NUM5 || key == KEY_LEFT_SOFT)
                && ++vars[43] >= dialogLines(currentEvent)) {
            vars[43] = 0;
            setScreen(dialogReturn);
        }
    }

    // ====== Death ======

    private void die() {
        // In a challenge the failure message, except 绝境狂暴, which runs until the hero falls.
        if (currentStage == 16) {
            endChallenge();
            return;
        }
        vars[123] = isChallenge(currentStage) ? 1 : 2;
        vars[124] = 0;
        setScreen(DEATH);
    }

    private void updateDeath(int key) {
        Hero hero = playerInfo;
        if (vars[123] == 1) {
            if (key != 0) {
                leaveChallenge();
            }
        } else if (vars[124] == 1) {
            // 是否原地复活？: 是 revives (with a revive potion where one is held), 否 ends the game.
            if (key == KEY_LEFT_SOFT) {
                if (itemCounts[21] > 0) {
                    --itemCounts[21];
                }
                hero.hp[0] = hero.hp[1];
                hero.mp[0] = hero.mp[1];
                hurtTimer = 12;
                setScreen(PLAY);
            } else if (key == KEY_RIGHT_SOFT) {
                showMainMenu();
            }
        }
    }

    // ====== Challenge stages ======

    /** Enters a challenge from the twisted space: the hero plays at the stage's level meanwhile. */
    private void enterChallenge(int stage) {
        keptHero = playerInfo;
        challengeHero = new Hero();
        challengeHero.effects = keptHero.effects;
        setLevel(challengeHero, challengeLevels[stage]);
        playerInfo = challengeHero;
        equip(keptHero.weaponRow);
        challengeTime[0] = killCount[0] = comboScores[0] = hitScores[0] = damageScores[0] = battleCount[0] = 0;
        combo = 0;
        vars[117] = COMBO_TICKS;
        enterStage(stage, 0, 40);
        setScreen(CHALLENGE_INFO);
    }

    private void endChallenge() {
        resultTicks[0] = 0;
        // A first run of a lower-is-better challenge is its own best.
        int[] scores = challengeScores();
        if (scores[1] == 0 && lowerIsBetter() && (scores != damageScores || damageScores[2] == 0)) {
            scores[1] = scores[0];
        }
        if (scores == damageScores) {
            damageScores[2] = 1;
        }
        setScreen(CHALLENGE_RESULT);
    }

    private int[] challengeScores() {
        switch (currentStage) {
            case 13:
                return challengeTime;
            case 16:
                return killCount;
            case 20:
                return comboScores;
            case 23:
                return hitScores;
            case 26:
                return damageScores;
            default:
                return battleCount;
        }
    }

    private boolean lowerIsBetter() {
        return currentStage == 13 || currentStage == 23 || currentStage == 26;
    }

    /** Keeps this run's score where it beats the best: lower for time, attacks and damage, else higher. */
    void recordChallenge() {
        int[] scores = challengeScores();
        if (lowerIsBetter() ? scores[0] < scores[1] : scores[0] > scores[1]) {
            scores[1] = scores[0];
        }
        checkUnlocks();
    }

    /** Back to the twisted space, the hero as he was. */
    private void leaveChallenge() {
        if (keptHero != null) {
            playerInfo = keptHero;
            keptHero = null;
            equip(playerInfo.weaponRow);
        }
        enterStage(TWISTED_SPACE, 0, 40);
        setScreen(PLAY);
    }

    // ====== Hero pages ======

    private void openPages() {
        pageIndex = 0;
        pagePopup = 0;
        checkUnlocks();
        listOwned();
        setScreen(HERO_PAGES);
    }

    /** The weapon rows owned and the items held, as the pages list them. */
    private void listOwned() {
        Vector rows = new Vector(), items = new Vector();
        for (int row = 0; row < equipData.length; ++row) {
            if (equipData[row][0] == 1) {
                rows.addElement(new Integer(row));
            }
        }
        for (int id = 16; id <= 32; ++id) {
            if (itemCounts[id] > 0) {
                items.addElement(new Integer(id));
            }
        }
        ownedRows = toBytes(rows);
        heldItems = toBytes(items);
        clampCursor(pageCursors[1][0], ownedRows.length);
        clampCursor(pageCursors[2][0], heldItems.length);
    }

    private static byte[] toBytes(Vector values) {
        byte[] result = new byte[values.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = ((Integer) values.elementAt(i)).byteValue();
        }
        return result;
    }

    /**
     * Moves a list cursor: [0] the entry chosen, [1] its row of the three shown, [2] the first entry
     * shown.
     */
    private static void moveCursor(byte[] cursor, int count, int step) {
        int entry = cursor[0] + step;
        if (entry < 0 || entry >= count) {
            return;
        }
        cursor[0] = (byte) entry;
        if (entry < cursor[2]) {
            cursor[2] = (byte) entry;
        } else if (entry > cursor[2] + 2) {
            cursor[2] = (byte) (entry - 2);
        }
        cursor[1] = (byte) (entry - cursor[2]);
    }

    private static void clampCursor(byte[] cursor, int count) {
        if (cursor[0] >= count) {
            cursor[0] = cursor[1] = cursor[2] = 0;
        }
    }

    /** Turns to the next page (step 1) or the one before (-1); the item page only while items are held. */
    private void turnPage(int step) {
        do {
            pageIndex = (pageIndex + step + pageTypes.length) % pageTypes.length;
        } while (pageTypes[pageIndex] == 22 && heldItems.length == 0);
        pagePopup = 0;
        if (pageTypes[pageIndex] == 28) {
            enchantType = subState = 0;
            activeCursor[pageIndex] = 0;
            setScreen(ENCHANT);
        } else {
            setScreen(HERO_PAGES);
        }
        canvas.updateScroll();
    }

    private void updatePages(int key) {
        byte[] cursor = pageCursors[pageIndex][0];
        int type = pageTypes[pageIndex];
        if (pagePopup != 0) {
            // 确定使用? waits for 是 or 否; the equip result and the item result close with any key.
            if (type == 22 && pagePopup == 2 && (key == KEY_LEFT_SOFT || key == Canvas.KEY_NUM5)) {
                itemResult = useItem(heldItems[cursor[0]]);
                pagePopup = 3;
            } else if (key != 0) {
                pagePopup = 0;
                listOwned();
                if (type == 22 && heldItems.length == 0) {
                    turnPage(1); //the last item is used up
                }
            }
            return;
        }
        int count = type == 21 ? ownedRows.length : type == 22 ? heldItems.length : type == 24 ? collectionIds.length : type == 25 ? statIds.length : 0;
        if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
            turnPage(key == Canvas.KEY_NUM4 ? -1 : 1);
        } else if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
            moveCursor(cursor, count, key == Canvas.KEY_NUM2 ? -1 : 1);
            canvas.updateScroll();
        } else if (key == Canvas.KEY_NUM5 && type == 21) {
            int row = ownedRows[cursor[0]];
            equipResult = row == playerInfo.weaponRow ? 1 : 0;
            equip(row);
            pagePopup = 3;
        } else if (key == Canvas.KEY_NUM5 && type == 22) {
            pagePopup = 2;
        } else if (key == KEY_RIGHT_SOFT) {
            setScreen(PLAY);
        }
    }

    private void renderPage() {
        byte[][] cursor = pageCursors[pageIndex];
        switch (pageTypes[pageIndex]) {
            case 20:
                canvas.showHeroStats(canvasImages, enchantBonus, equipData, playerInfo);
                break;
            case 21:
                canvas.equipments(canvasImages, (byte) pagePopup, (byte) equipResult, hudSprite, equipData, proficiency, ownedRows, cursor,
                        playerInfo, texts[1]);
                break;
            case 22:
                canvas.drawEventPanel(canvasImages, (byte) pagePopup, hudSprite, heldItems, cursor, itemCounts, texts[1][0]);
                break;
            case 24:
                canvas.drawItemDetail(canvasImages, hudSprite, collectionIds, enchantData, cursor, playerInfo, texts[1][0]);
                break;
            case 25:
                canvas.drawStatsPage(canvasImages, hudSprite, statIds, cursor, texts[1][0]);
                break;
        }
    }

    /**
     * Uses an item on the hero; the result is an itemResult: 0 done, 1 already full or not usable
     * here, 2 not in a challenge stage (or the weapon lacks what the item raises).
     */
    int useItem(int id) {
        Hero hero = playerInfo;
        byte[] weapon = equipData[hero.weaponRow];
        if (isChallenge(currentStage) && gameState[0] == HERO_PAGES && id != 27 && id != 28) {
            return 2; //挑战关中，只能进行自动吃药
        }
        int mode = 0;
        if (id >= 16 && id <= 18) {
            if (hero.hp[0] == hero.hp[1]) {
                mode = 1;
            } else {
                hero.hp[0] = id == 18 ? hero.hp[1] : Math.min(hero.hp[1], hero.hp[0] + (id == 16 ? 100 : 300));
            }
        } else if (id == 19) {
            if (hero.mp[0] == hero.mp[1]) {
                mode = 1;
            } else {
                hero.mp[0] = Math.min(hero.mp[1], hero.mp[0] + 100);
            }
        } else if (id == 20) {
            infiniteMagic = 375; //30秒内魔力无限
        } else if (id == 22) {
            // 回城卷轴: back to the stage's save room.
            int room = -1;
            for (int r = 0; r < rooms().length; ++r) {
                if (rooms()[r][0][4] == 2) {
                    room = r;
                }
            }
            if (room < 0) {
                mode = 1;
            } else {
                --itemCounts[id];
                enterRoom(room, 160, 20);
                setScreen(HERO_PAGES);
                return 0;
            }
        } else if (id == 27 || id == 28) {
            int column = id == 27 ? 10 : 12;
            if (id == 27 ? weapon[9] == -1 : weapon[12] == -1) {
                mode = 2;
            } else if (weapon[column] >= 5) {
                mode = 1;
            } else {
                ++weapon[column];
            }
        } else if (id == 29) {
            if (weapon[11] >= 8) {
                mode = 1;
            } else {
                ++weapon[11];
                equip(hero.weaponRow);
            }
        } else {
            mode = 1;
        }
        if (mode == 0) {
            --itemCounts[id];
        }
        return mode;
    }

    // ====== Enchanting ======

    private boolean atSaveRoom() {
        return rooms()[roomIndex][0][4] == 2;
    }

    private void updateEnchant(int key) {
        Hero hero = playerInfo;
        byte[] weapon = equipData[hero.weaponRow];
        byte[][] cursor = pageCursors[5];
        int slot = cursor[0][1];
        int id = enchantIds[cursor[1][0]];
        boolean yes = key == KEY_LEFT_SOFT || key == Canvas.KEY_NUM5, no = key == KEY_RIGHT_SOFT;
        if (enchantType == 0) {
            if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
                turnPage(key == Canvas.KEY_NUM4 ? -1 : 1);
            } else if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
                cursor[0][1] = (byte) ((slot + (key == Canvas.KEY_NUM2 ? 2 : 1)) % 3);
            } else if (key == Canvas.KEY_NUM0) {
                setEnchant(2, 1); //0键清空附魔
            } else if (yes) {
                if (atSaveRoom() && weapon[3 + slot * 2] == -1) {
                    setEnchant(3, hero.weaponLevel < 4 ? 4 : 5);
                } else {
                    setEnchant(1, 0);
                    activeCursor[pageIndex] = 1;
                    canvas.updateScroll();
                }
            } else if (no) {
                setScreen(PLAY);
            }
        } else if (enchantType == 1) {
            if (subState == 1) {
                if (key != 0) {
                    subState = 0;
                }
            } else if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
                moveCursor(cursor[1], enchantIds.length, key == Canvas.KEY_NUM2 ? -1 : 1);
                canvas.updateScroll();
            } else if (yes && enchantData[id][0] == 1) {
                // Enchanting is done at a save room's blue crystal; elsewhere the popup says so.
                if (!atSaveRoom()) {
                    subState = 1;
                } else if (weapon[3 + slot * 2] == 1) {
                    setEnchant(3, 3);
                } else {
                    setEnchant(2, 0);
                }
            } else if (no) {
                toOverview();
            }
        } else if (enchantType == 2) {
            if (yes && subState == 0) {
                int cost = enchantCost(hero.weaponLevel, ChallengeCanvas.rankColor(hero.weaponType), id);
                if (hero.coins[0] < cost) {
                    setEnchant(3, 1);
                } else {
                    hero.coins[0] -= cost;
                    weapon[3 + slot * 2] = 1;
                    weapon[4 + slot * 2] = (byte) id;
                    updateBonus();
                    setEnchant(3, 0);
                }
            } else if (yes) {
                for (int k = 0; k < 3; ++k) {
                    if (weapon[3 + k * 2] == 1) {
                        weapon[3 + k * 2] = 0;
                    }
                }
                updateBonus();
                setEnchant(3, 2);
            } else if (no) {
                setEnchant(subState == 0 ? 1 : 0, 0);
            }
        } else if (subState == 3) {
            // 此处已有附魔，是否清除: 是 goes on to the price, 否 back to the list.
            if (yes) {
                setEnchant(2, 0);
            } else if (no) {
                setEnchant(1, 0);
            }
        } else if (subState == 4) {
            // 武器等级不足: 是 pays the upgrade price for the full level.
            int price = upgradePrices[FontBank.indexOfInt(ChallengeCanvas.rankColor(hero.weaponType), upgradePriceKeys)];
            if (yes && hero.coins[0] >= price) {
                hero.coins[0] -= price;
                raiseWeapon(hero.weaponRow, 4);
                toOverview();
            } else if (yes) {
                setEnchant(3, 1);
            } else if (no) {
                toOverview();
            }
        } else if (key != 0) {
            if (subState == 0 && weapon[3] == 1 && weapon[5] == 1 && weapon[7] == 1) {
                // All three slots hold an enchant: drawSkillSlots shows the new three.
                for (int k = 0; k < 3; ++k) {
                    slotTiers[k] = enchantTier(weapon[4 + k * 2]);
                }
                toOverview();
                canvas.animFrame = 0;
                setScreen(SKILL_SLOTS);
            } else if (subState == 0 || subState == 1 && activeCursor[pageIndex] == 1) {
                setEnchant(1, 0);
            } else {
                toOverview();
            }
        }
    }

    private void setEnchant(int type, int state) {
        enchantType = type;
        subState = state;
    }

    private void toOverview() {
        setEnchant(0, 0);
        activeCursor[pageIndex] = 0;
    }

    /**
     * The enchant bonuses of the equipped weapon by kind ({5, 10, 15, 20, 30} % by level), and its
     * activated enchant: three enchants of one tier with two kinds make the pair of the lowest and
     * highest kind, which adds 10 % more to the first.
     */
    void updateBonus() {
        byte[] weapon = equipData[playerInfo.weaponRow];
        int[] percents = {5, 10, 15, 20, 30};
        enchantBonus = new int[8];
        int[] tiers = {-1, -1, -1};
        int low = 8, high = -1;
        for (int k = 0; k < 3; ++k) {
            if (weapon[3 + k * 2] == 1) {
                int id = weapon[4 + k * 2];
                enchantBonus[id / 5] += percents[id % 5];
                tiers[k] = enchantTier(id);
                low = Math.min(low, id / 5);
                high = Math.max(high, id / 5);
            }
        }
        pendingEnchant = -1;
        if (commonTier(tiers) >= 0 && low < high) {
            // Pairs in order (0,1) .. (0,7), (1,2) .. (6,7).
            int pair = low * 7 - low * (low - 1) / 2 + high - low - 1;
            if (pair < extraBadges.length) {
                pendingEnchant = pair;
                if (extraBadges[pair][0] == 1) {
                    enchantBonus[low] += 10;
                }
            }
        }
    }

    // ====== Pause menu ======

    private void updatePauseMenu(int key) {
        if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
            pauseChoice[0] = (byte) ((pauseChoice[0] + (key == Canvas.KEY_NUM2 ? menudata.length - 1 : 1)) % menudata.length);
        } else if (key == Canvas.KEY_NUM5 || key == KEY_LEFT_SOFT) {
            int code = menudata[pauseChoice[0]];
            if (code == PORTABLE_SHOP) {
                // 随身商店 is a paid feature: without its purchase the menu offers that purchase.
                if (settings[3] == 0) {
                    offerSms(1, PAUSE_MENU);
                } else if (!isChallenge(currentStage)) {
                    openShop();
                }
            } else if (code == UPLOAD) {
                playerScore = (keptHero != null ? keptHero : playerInfo).levelInfo[0] * 1000 + exploreProgress();
                setScreen(UPLOAD);
            } else if (code == SMS_SHOP) {
                smsChoice = 0;
                setScreen(SMS_SHOP);
            } else {
                helpPage = 0;
                openFrom(code, PAUSE_MENU);
            }
        } else if (key == KEY_RIGHT_SOFT) {
            setScreen(PLAY);
        }
    }

    // ====== SMS purchases ======

    /** Shows an SMS offer (drawSendStatus); back is the screen its end returns to. */
    private void offerSms(int item, int back) {
        smsItem = item;
        sendState = 0;
        remaining = smsPrices[item][0];
        purchaseMode = item == 1 ? 0 : 1;
        sendBack = back;
        setScreen(SEND_STATUS);
    }

    private void updateSendStatus(int key) {
        if (sendState == 0 || sendState == 4) {
            if (key == KEY_LEFT_SOFT) {
                sendState = 1;
                new Thread() {
                    public void run() {
                        sent(sendSms());
                    }
                }.start();
            } else if (key == KEY_RIGHT_SOFT) {
                setScreen(sendBack);
            }
        } else if (sendState != 1 && key != 0) {
            setScreen(sendBack);
        }
    }

    /** Sends one message of the offer by JSR-120; false where it could not be sent. */
    private boolean sendSms() {
        try {
            String address = "sms://" + canvas.midlet.getAppProperty("SMSNumber");
            MessageConnection connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(address);
            message.setPayloadText("CC" + smsItem);
            connection.send(message);
            connection.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A message's answer: more to send (4), bought (2, the goods given) or failed (3). */
    void sent(boolean paid) {
        if (!paid) {
            sendState = 3;
        } else if (--remaining > 0) {
            sendState = 4;
        } else {
            deliver(smsItem);
            sendState = 2;
        }
    }

    /** The goods of a paid SMS item. */
    private void deliver(int item) {
        Hero hero = playerInfo;
        switch (item) {
            case 0:
                hero.coins[0] += 10000;
                break;
            case 1:
                settings[3] = 1; //随身商店开启
                break;
            case 3:
                hero.coins[0] += 100000;
                itemCounts[27] += 3;
                itemCounts[28] += 3;
                itemCounts[29] += 3;
                break;
            case 4:
                // 附魔套餐: the weapon at full level with the combo's three enchants.
                raiseWeapon(hero.weaponRow, 4);
                for (int k = 0; k < 3; ++k) {
                    equipData[hero.weaponRow][3 + k * 2] = 1;
                    equipData[hero.weaponRow][4 + k * 2] = comboEnchants[vars[128]][k];
                    enchantData[comboEnchants[vars[128]][k]][0] = 1;
                }
                updateBonus();
                if (pendingEnchant >= 0) {
                    extraBadges[pendingEnchant][0] = 1;
                    updateBonus();
                }
                break;
        }
    }

    // ====== Portable shop ======

    private void openShop() {
        shopConfirm = 0;
        setScreen(PORTABLE_SHOP);
    }

    private void updateShop(int key) {
        Hero hero = playerInfo;
        byte[] cursor = shopCursor[0];
        int id = shopItems[cursor[0]];
        boolean yes = key == KEY_LEFT_SOFT || key == Canvas.KEY_NUM5;
        switch (shopConfirm) {
            case 0:
                if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
                    moveCursor(cursor, shopItems.length, key == Canvas.KEY_NUM2 ? -1 : 1);
                } else if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
                    openSell();
                } else if (key == Canvas.KEY_NUM0) {
                    offerSms(0, PORTABLE_SHOP); //0键=购买金币
                } else if (yes) {
                    vars[8] = 1;
                    shopConfirm = 1;
                } else if (key == KEY_RIGHT_SOFT) {
                    setScreen(PAUSE_MENU);
                }
                break;
            case 1:
                if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
                    vars[8] = Math.max(1, Math.min(ITEM_CAP, vars[8] + (key == Canvas.KEY_NUM4 ? -1 : 1)));
                } else if (yes) {
                    hero.coins[1] = priceOf(id, vars[8]);
                    shopConfirm = 2;
                } else if (key == KEY_RIGHT_SOFT) {
                    shopConfirm = 0;
                }
                break;
            case 2:
                if (yes) {
                    shopMessage = buy(id, vars[8]);
                    shopConfirm = 3;
                } else if (key == KEY_RIGHT_SOFT) {
                    shopConfirm = 0;
                }
                break;
            case 3:
                // After a purchase the item's text shows; any other message returns to the list.
                if (key != 0) {
                    shopConfirm = shopMessage == 0 ? 4 : 0;
                }
                break;
            default:
                if (key != 0) {
                    shopConfirm = 0;
                }
        }
    }

    /** Buys count of an item: the message of drawPurchaseDialog, 0 bought, 1 金钱不足, 2 携带已达上限. */
    int buy(int id, int count) {
        Hero hero = playerInfo;
        int price = priceOf(id, count);
        if (hero.coins[0] < price) {
            return 1;
        }
        if (itemCounts[id] + count > ITEM_CAP) {
            return 2;
        }
        hero.coins[0] -= price;
        itemCounts[id] += count;
        return 0;
    }

    /** The selling list: the items held, then the weapons owned. */
    private void openSell() {
        Vector items = new Vector();
        for (int i = 0; i < shopItems.length; ++i) {
            if (itemCounts[shopItems[i]] > 0) {
                items.addElement(new Integer(shopItems[i]));
            }
        }
        plainItems = toBytes(items);
        listOwned();
        sellItems = new byte[plainItems.length + ownedRows.length];
        System.arraycopy(plainItems, 0, sellItems, 0, plainItems.length);
        System.arraycopy(ownedRows, 0, sellItems, plainItems.length, ownedRows.length);
        clampCursor(sellCursor[0], sellItems.length);
        sellPhase = 0;
        setScreen(SELL);
    }

    private void updateSell(int key) {
        Hero hero = playerInfo;
        byte[] cursor = sellCursor[0];
        boolean weapon = cursor[0] >= plainItems.length;
        int id = sellItems[cursor[0]];
        boolean yes = key == KEY_LEFT_SOFT || key == Canvas.KEY_NUM5;
        if (sellPhase == 0) {
            if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
                moveCursor(cursor, sellItems.length, key == Canvas.KEY_NUM2 ? -1 : 1);
            } else if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
                openShop();
            } else if (key == Canvas.KEY_NUM0) {
                offerSms(0, SELL);
            } else if (yes && weapon && id == hero.weaponRow) {
                saleResult = 1; //装备中，无法出售
                sellPhase = 3;
            } else if (yes) {
                vars[8] = 1;
                hero.coins[1] = priceOf(weapon ? 1 : 0, id, 1);
                sellPhase = weapon ? 2 : 1;
            } else if (key == KEY_RIGHT_SOFT) {
                setScreen(PAUSE_MENU);
            }
        } else if (sellPhase == 1) {
            if (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {
                vars[8] = Math.max(1, Math.min(itemCounts[id], vars[8] + (key == Canvas.KEY_NUM4 ? -1 : 1)));
            } else if (yes) {
                hero.coins[1] = priceOf(0, id, vars[8]);
                sellPhase = 2;
            } else if (key == KEY_RIGHT_SOFT) {
                sellPhase = 0;
            }
        } else if (sellPhase == 2) {
            if (yes) {
                hero.coins[0] += hero.coins[1];
                if (weapon) {
                    equipData[id][0] = 0;
                    --itemCounts[6 + equipData[id][1]];
                } else {
                    itemCounts[id] -= vars[8];
                }
                saleResult = 0;
                sellPhase = 3;
            } else if (key == KEY_RIGHT_SOFT) {
                sellPhase = 0;
            }
        } else if (key != 0) {
            openSell();
        }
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

    /** The number key a key stands for: MicroEmulator's arrows and select act as 2, 8, 4, 6 and 5. */
    private static int numberKey(int keyCode) {
        switch (keyCode) {
            case -1:
                return Canvas.KEY_NUM2;
            case -2:
                return Canvas.KEY_NUM8;
            case -3:
                return Canvas.KEY_NUM4;
            case -4:
                return Canvas.KEY_NUM6;
            case -5:
                return Canvas.KEY_NUM5;
            default:
                return keyCode;
        }
    }

    public void handleKeyPress(int keyCode) {
        pressedKey = numberKey(keyCode);
    }

    /** A release needs nothing more: setKeyState, called with it, lets the key go. */
    public void handleKeyRelease() {
    }

    /** Keeps which number keys are down: the hero runs and crouches while 4, 6 or 8 is held. */
    public void setKeyState(int keyCode, int state) {
        int number = numberKey(keyCode) - Canvas.KEY_NUM0;
        if (number >= 0 && number <= 9) {
            held[number] = state == 1;
        }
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

    public int proficiencyLimit(int type, int level) {
        return proficiencyLimits[type][level - 1];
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
    public int hpItem() {
        return firstHeld(16, 18);
    }

    /** The MP item shown in the HUD: the first of 19, 20 held, else -1. */
    public int mpItem() {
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

    /**
     * Wins each enchant whose condition is met: the thresholds its condition text and the
     * statistics page name.
     */
    void checkUnlocks() {
        Hero hero = keptHero != null ? keptHero : playerInfo;
        int[] attack = {200, 500, 1000}, magic = {200, 500, 1000}, nearDeath = {100, 200, 500}, percent = {30, 60, 100};
        int[] collectedEnchants = {5, 15, 27}, levels = {30, 60, 100}, hours = {2, 5, 10}, money = {100000, 500000, 1000000};
        boolean allTreasures = collectProgress() == 100;
        for (int k = 0; k < 3; ++k) {
            win(1 + k, hero.attack[1] >= attack[k]);
            win(6 + k, magicKills[0] >= magic[k]);
            win(10 + k, nearDeathKills[0] >= nearDeath[k]);
            win(16 + k, unlockPercent() >= percent[k]);
            win(20 + k, enchantCount() >= collectedEnchants[k]);
            win(26 + k, hero.levelInfo[0] >= levels[k]);
            win(31 + k, totalTime[0] >= hours[k]);
            win(35 + k, hero.coins[0] >= money[k]);
        }
        // Boss kills within 30 seconds (375 frames), and the challenge records.
        win(23, bestTimes[6] > 0 && bestTimes[6] <= 375);
        win(13, bestTimes[7] > 0 && bestTimes[7] <= 375);
        win(9, bestTimes[8] > 0 && bestTimes[8] <= 375);
        win(34, bestTimes[9] > 0 && bestTimes[9] <= 375);
        win(19, challengeTime[1] > 0 && challengeTime[1] * 80 / 1000 <= 100);
        win(4, killCount[1] >= 1000);
        win(24, comboScores[1] >= 1000);
        win(14, hitScores[1] > 0 && hitScores[1] <= 10);
        win(29, damageScores[2] == 1 && damageScores[1] <= 500);
        win(39, battleCount[1] >= 100);
        win(38, allTreasures); //隐藏条件: every treasure found
    }

    private void win(int id, boolean met) {
        if (met && enchantData[id][0] == 0) {
            enchantData[id][0] = 1;
            enchantIndex[10] = id; //event 14 tells of it
            enchantWon = true;
        }
    }

    // ====== Events from the canvas ======

    /** Called when the tutorial's table ends: the next table, and after the last, the story picture. */
    public void advance() {
        if (canvas.tutorialTable < texts[4].length - 1) {
            ++canvas.tutorialTable;
            restartTutorialLine();
        } else {
            endTutorial();
        }
    }

    /** The revive prompt has been drawn: from now on its keys answer it. */
    public void onMessageShown() {
        vars[124] = 1;
    }

    /** The canvas is shown again; the pause screen stays until a key. */
    public void onShow() {
    }

    /** The canvas is hidden: the game pauses on drawPause. */
    public void onHide() {
        if (gameState[0] >= MAIN_MENU && gameState[0] != PAUSE) {
            pausedScreen = gameState[0];
            gameState[0] = PAUSE;
        }
    }

    /** The score server's answer to an upload (type 3): its message shows on UPLOADED. */
    public void handleResponse(String message, int type) {
        if (gameState[0] == UPLOAD) {
            uploadMessage = message;
            recordScore = Math.max(recordScore, uploadScore);
            setScreen(UPLOADED);
        }
    }

    /** A request failed: an upload shows UPLOAD_FAILED; a rank list returns to the main menu. */
    public void onRequestFailed(int type) {
        if (type == 3 && gameState[0] == UPLOAD) {
            setScreen(UPLOAD_FAILED);
        } else if (type == 9 && gameState[0] == RANK_LIST) {
            rankList = new ScoreEntry[0];
            setScreen(MAIN_MENU);
        }
    }
}
