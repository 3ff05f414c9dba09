/*
 * Drives the running game through the hero pages with Host key presses and checks each result:
 * equipping, item use, enchant unlocks, scrolling of the statistics, and enchanting at the blue
 * crystal. The tests run in name order and share one game, started once by start(), so each test
 * begins on the screen the last one left; renaming or reordering them breaks the chain. Fields are
 * written inside Host.paused, while the canvas is hidden, and read back after a press has been
 * taken by a frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** The hero pages and enchanting. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeroPagesTest {

    static Hero hero() {
        return Host.game.playerInfo;
    }

    /**
     * Gives the type number of the shown page; the tests expect 20 for the stats, 21 for weapons,
     * 22 for items, 24 for enchants and 25 for the statistics.
     */
    static int page() {
        return Host.game.pageTypes[Host.game.pageIndex];
    }

    @BeforeClass
    public static void start() throws Exception {
        // Leaves the game in PLAY at stage 0 with a new hero, which every later test builds on.
        Host.toMainMenu();
        Host.newGame();
    }

    @Test
    public void a_rightSoftOpensTheStatsAndTheWeaponPageEquips() throws Exception {
        // Column 0 of an equipData row marks it owned, so row 3 joins the weapon list as a second
        // weapon to equip.
        Host.paused(() -> Host.game.equipData[3][0] = 1); //a 巨斧 owned
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.HERO_PAGES, Host.game.gameState[0]);
        assertEquals(20, page());
        Host.press(Canvas.KEY_NUM6);
        assertEquals(21, page());
        // The cursor starts on the weapon already worn, so choosing it gives equipResult 1 and
        // nothing changes.
        Host.press(Canvas.KEY_NUM5);
        assertEquals("已装备", 1, field("equipResult"));
        // Closes that result, moves down one row to the axe and chooses it.
        Host.press(Canvas.KEY_NUM5);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM5);
        assertEquals("装备成功", 0, field("equipResult"));
        // Equipping copies row 3 onto the hero: its type, its grade from column 11, and attack[1]
        // rebuilt as the base attack[0] plus weaponAttack(3).
        assertEquals(3, hero().weaponRow);
        assertEquals(2, hero().weaponType);
        assertEquals(Host.game.equipData[3][11], hero().weaponGrade);
        assertEquals(hero().attack[0] + Host.game.weaponAttack(3), hero().attack[1]);
        // Closes the result so that 2 moves the cursor back up to the sword.
        Host.press(Canvas.KEY_NUM5);
        // The starting sword, not equipped, shows the crit of its own quality 0. A paint between
        // may take the screen back, so the page is drawn again till its crit line is read.
        Host.press(Canvas.KEY_NUM2);
        StringBuffer drawn = new StringBuffer();
        for (int i = 0; i < 5 && drawn.indexOf("暴击") < 0; ++i) {
            drawn.setLength(0);
            // Each try draws on a new 320x240 image; drawString is overridden so that every text
            // drawn is added to the buffer instead of being painted.
            J2SEMutableImage image = new J2SEMutableImage(320, 240);
            Graphics2D screen = ((BufferedImage) image.getImage()).createGraphics();
            screen.setClip(0, 0, 320, 240);
            ChallengeCanvas.graphics = new J2SEDisplayGraphics(screen, image) {
                public void drawString(String text, int x, int y, int anchor) {
                    drawn.append(text);
                }
            };
            // render paints through the static ChallengeCanvas.graphics, so it draws into the
            // buffer set just above.
            Host.game.render();
        }
        // The drawn text becomes the failure message, to show what the page held instead.
        assertTrue(drawn.toString(), drawn.indexOf("暴击5%") >= 0);
    }

    @Test
    public void b_theItemPageAsksThenUsesAndSaysWhyNot() throws Exception {
        // With current HP at 1 a potion has something to restore.
        Host.paused(() -> hero().hp[0] = 1);
        // Test a left the weapon page open, so one 6 reaches the item page.
        Host.press(Canvas.KEY_NUM6);
        assertEquals(22, page());
        Host.press(Canvas.KEY_NUM5); //小生命药水
        assertEquals(2, field("pagePopup"));
        // The left soft key answers the prompt; itemResult 0 means the potion was used.
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(0, Host.game.itemResult);
        // The potion adds to HP 1 and stops at the maximum hp[1]; with a maximum of 80 the result
        // is 80, and with 500 it is 101.
        assertEquals(Math.min(101, hero().hp[1]), hero().hp[0]);
        Host.press(Canvas.KEY_NUM5);
        // useItem is called straight from the test thread; with HP full it returns 1 and uses
        // nothing.
        assertEquals("at full HP", 1, Host.game.useItem(18));
        // Stage 13 makes useItem return 2; both fields are set back at once, so later tests play
        // in stage 0 again.
        Host.game.currentStage = 13;
        Host.game.gameState[0] = GameCore.HERO_PAGES;
        assertEquals("not in a challenge stage", 2, Host.game.useItem(16));
        Host.game.currentStage = 0;
        // The last of an item used from the list's second window: the page still draws.
        Host.press(GameCore.KEY_RIGHT_SOFT);
        // Only items 16 to 19 are held, one of each, so item 18 can be used up and its entry
        // emptied.
        Host.paused(() -> {
            for (int id = 16; id <= 32; ++id) {
                Host.game.itemCounts[id] = id <= 19 ? 1 : 0;
            }
            hero().hp[0] = 1;
        });
        // Closes the result, reopens the pages, moves twice to the item page, walks the cursor
        // down three rows and up one, then uses the item and closes the result.
        for (int key : new int[]{GameCore.KEY_RIGHT_SOFT, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM8,
                Canvas.KEY_NUM8, Canvas.KEY_NUM2, Canvas.KEY_NUM5, GameCore.KEY_LEFT_SOFT, Canvas.KEY_NUM5}) {
            Host.press(key);
        }
        assertEquals(0, Host.game.itemCounts[18]);
        // Rendering to a plain MIDP image must not throw now that the chosen entry is empty.
        ChallengeCanvas.graphics = Image.createImage(320, 240).getGraphics();
        Host.game.render();
    }

    @Test
    public void c_enchantsAreWonByTheirConditions() throws Exception {
        Host.press(Canvas.KEY_NUM6);
        assertEquals(24, page());
        // Column 0 of an enchantData row is 1 once that enchant is won; id 0 is owned from the
        // start.
        assertEquals("初始拥有", 1, Host.game.enchantData[0][0]);
        assertEquals(0, Host.game.enchantData[1][0]);
        // Near-death kills are set one short of the 100 that id 10 needs, so this check wins only
        // id 1.
        Host.paused(() -> {
            hero().attack[1] = 200;
            Host.game.nearDeathKills[0] = 99;
            Host.game.checkUnlocks();
        });
        assertEquals("攻击力达到200", 1, Host.game.enchantData[1][0]);
        assertEquals(0, Host.game.enchantData[2][0]);
        assertEquals(0, Host.game.enchantData[10][0]);
        // At exactly 100 the second check wins id 10.
        Host.game.nearDeathKills[0] = 100;
        Host.game.checkUnlocks();
        assertEquals("濒死杀敌数量100", 1, Host.game.enchantData[10][0]);
        // Equipping the worn weapon again rebuilds attack[1] from the base, dropping the 200 set
        // above.
        Host.game.equip(hero().weaponRow);
    }

    @Test
    public void d_theStatisticsScrollTheirLongEntries() throws Exception {
        // Leaving the pages for play shows the news of id 10 as a dialog within two seconds;
        // enchantIndex[10] holds 10.
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertTrue("the news of an enchant won", Host.waitFor(() -> Host.game.gameState[0] == GameCore.DIALOG, 2));
        assertEquals(10, Host.game.enchantIndex[10]);
        Host.dismissNews();
        // The cursor is on the enchant page, so after the reopen two 4 presses step back to the
        // statistics.
        Host.press(GameCore.KEY_RIGHT_SOFT);
        Host.press(Canvas.KEY_NUM4); //back past the enchanting screen
        Host.press(Canvas.KEY_NUM4);
        assertEquals(25, page());
        for (int i = 0; i < 3; ++i) {
            Host.press(Canvas.KEY_NUM8);
        }
        assertEquals(3, Host.game.pageCursors[Host.game.pageIndex][0][0]); //关卡解锁, 58 lines
        // verticalScroll is private; entry 1 holds the full scroll height, 58 lines of 24 pixels,
        // 1392.
        java.lang.reflect.Field bounce = ChallengeCanvas.class.getDeclaredField("verticalScroll");
        bounce.setAccessible(true);
        assertEquals(58 * 24, ((int[]) bounce.get(Host.canvas))[1]);
    }

    @Test
    public void e_awayFromASaveRoomTheEnchantListOnlyShows() throws Exception {
        // From the statistics, 6 leaves the pages for the ENCHANT screen.
        Host.press(Canvas.KEY_NUM6);
        assertEquals(GameCore.ENCHANT, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(1, field("enchantType"));
        Host.press(Canvas.KEY_NUM5); //初级狂暴附魔, owned
        // Away from a save room, choosing an owned enchant only opens a notice (subState 1) and
        // puts nothing in a slot.
        assertEquals("你可以随时去找蓝水晶", 1, field("subState"));
        // Closes the notice, and the two right soft presses lead back to PLAY.
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void f_atTheBlueCrystalEnchantingCostsCoinsAndThreeOfATierActivate() throws Exception {
        // Moves the hero into room 2; the pause before the press gives the room time to settle.
        Host.paused(() -> Host.game.enterRoom(2, 160, 20));
        Thread.sleep(1000);
        Host.press(Canvas.KEY_NUM5);
        // The weapon's row array is read once; changes made in place show here later.
        byte[] weapon = Host.game.equipData[hero().weaponRow];
        Host.paused(() -> {
            hero().coins[0] = 50;
            // The slot enchants sit in columns 3, 5 and 7 (3 + k * 2); all three are cleared, and
            // 50 coins are too few for the first enchant.
            for (int k = 0; k < 3; ++k) {
                weapon[3 + k * 2] = 0;
            }
            Host.game.enchantData[10][0] = 1;
        });
        Host.press(GameCore.KEY_RIGHT_SOFT);
        for (int i = 0; i < 5; ++i) {
            Host.press(Canvas.KEY_NUM6);
        }
        assertEquals(GameCore.ENCHANT, Host.game.gameState[0]);
        // The cost is worked out before spending, from the weapon level, the colour of its rank
        // and enchant id 0, so the coins taken can be checked.
        int cost = Host.game.enchantCost(hero().weaponLevel, ChallengeCanvas.rankColor(hero().weaponType), 0);
        Host.press(Canvas.KEY_NUM5);
        Host.press(Canvas.KEY_NUM5); //id 0
        assertEquals(2, field("enchantType"));
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals("金钱不足", 1, field("subState"));
        Host.press(Canvas.KEY_NUM5);
        // With 10000 coins the same choice succeeds and the cost is taken off exactly once.
        Host.paused(() -> hero().coins[0] = 10000);
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals("附魔成功", 0, field("subState"));
        assertEquals(10000 - cost, hero().coins[0]);
        assertEquals(1, weapon[3]);
        assertEquals(0, weapon[4]);
        // Slots 1 and 2 with 初级魔击 (5) and 初级愤怒 (10): three of tier 0.
        enchant(1, 5);
        // After the third enchant the slots share tier 0, so the screen changes to SKILL_SLOTS and
        // pendingEnchant holds 1.
        enchant(2, 10);
        assertEquals(GameCore.SKILL_SLOTS, Host.game.gameState[0]);
        assertEquals(0, GameCore.commonTier(Host.game.slotTiers));
        assertEquals("狂暴愤怒共鸣", 1, Host.game.pendingEnchant);
        // The three are shown one after another; animation frame 84 marks the end of that.
        assertTrue("the three come one by one", Host.waitFor(() -> Host.canvas.animFrame >= 84, 10));
        // Confirming the shared tier sets extraBadges[1][0] and adds its 10 % to the first slot's
        // 5 %, making 15.
        Host.press(Canvas.KEY_NUM5);
        assertEquals(1, Host.game.extraBadges[1][0]);
        assertEquals("激活了隐藏效果", GameCore.DIALOG, Host.game.gameState[0]);
        assertEquals("5 % and the activated 10 %", 15, Host.game.enchantBonus[0]);
        // The wait lets the dialog become ready before 5 closes it and returns to ENCHANT.
        Thread.sleep(400);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.ENCHANT, Host.game.gameState[0]);
    }

    @Test
    public void g_zeroClearsAllAndALockedSlotOffersTheFullLevel() throws Exception {
        // 0 on the overview offers to clear every slot; confirming empties column 3 and zeroes the
        // bonus.
        Host.press(Canvas.KEY_NUM0);
        assertEquals(2, field("enchantType"));
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals("清空成功", 2, field("subState"));
        assertEquals(0, Host.game.equipData[hero().weaponRow][3]);
        assertEquals(0, Host.game.enchantBonus[0]);
        Host.press(Canvas.KEY_NUM5);
        Host.paused(() -> {
            // Column 7 set to -1 locks the third slot; column 2 set to 1 with equip lowers the
            // weapon level, and the cursor is put on slot 2.
            Host.game.equipData[hero().weaponRow][7] = -1;
            Host.game.equipData[hero().weaponRow][2] = 1;
            Host.game.equip(hero().weaponRow);
            Host.game.pageCursors[5][0][1] = 2;
        });
        Host.press(Canvas.KEY_NUM5);
        // The locked slot answers with subState 4, and confirming it raises weaponLevel to 4.
        assertEquals("武器等级不足", 4, field("subState"));
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(4, hero().weaponLevel);
    }

    /** Puts enchant id in a slot from the overview. */
    static void enchant(int slot, int id) throws Exception {
        // Opens the list; the slot and enchant cursors are then set directly, and 5, the left soft
        // key and 5 choose, confirm and close. The coins already held must cover the cost.
        Host.press(Canvas.KEY_NUM5);
        Host.paused(() -> {
            Host.game.pageCursors[5][0][1] = (byte) slot;
            Host.game.pageCursors[5][1][0] = (byte) id;
        });
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_LEFT_SOFT);
        Host.press(Canvas.KEY_NUM5);
    }

    /**
     * Reads a private int field of the game; a missing field fails the test.
     */
    static int field(String name) {
        return PauseMenuTest.field(name);
    }
}
