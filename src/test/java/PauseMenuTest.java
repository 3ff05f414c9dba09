/*
 * Tests the pause menu in name order on one shared game: its entries, the SMS shop, the portable
 * shop, selling and score upload. open() brings up the menu and steps down to an entry; each test
 * starts where the last one left the menus. SMS sends fail unless the emulator's Connection.paid
 * is set, so the tests check the unpaid path first and then the paid one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause menu: SMS shop, portable shop, score upload. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {

    static Hero hero() {
        return Host.game.playerInfo;
    }

    @BeforeClass
    public static void start() throws Exception {
        Host.toMainMenu();
        Host.newGame();
    }

    /** Opens the pause menu's entry (0 短信商城 .. 7 回主菜单). */
    static void open(int entry) throws Exception {
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        // The menu opens on entry 0, so entry n is n presses of 8 away.
        for (int i = 0; i < entry; ++i) {
            Host.press(Canvas.KEY_NUM8);
        }
        Host.press(Canvas.KEY_NUM5);
    }

    @Test
    public void a_theEntriesOpenMapHelpAndSettingsAndComeBackHere() throws Exception {
        open(1);
        assertEquals(GameCore.MAP, Host.game.gameState[0]);
        // 5 closes the map, and the cursor is still on entry 1, so three presses of 8 reach entry
        // 4, help, and one more reaches 5, settings.
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.HELP, Host.game.gameState[0]);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.SETTINGS, Host.game.gameState[0]);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        // Back on entry 5, two presses of 2 reach 继续游戏.
        Host.press(Canvas.KEY_NUM2);
        Host.press(Canvas.KEY_NUM2);
        Host.press(Canvas.KEY_NUM5); //继续游戏
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void b_everySmsPurchaseFailsUnpaid() throws Exception {
        int coins = hero().coins[0];
        open(0);
        assertEquals(GameCore.SMS_SHOP, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM5); //一万金钱
        assertEquals(GameCore.SEND_STATUS, Host.game.gameState[0]);
        Host.press(GameCore.KEY_LEFT_SOFT); //是否发送? 是
        // sendState 3 marks a failed purchase; the coins must not change.
        assertTrue("购买失败", Host.waitFor(() -> sendState() == 3, 2));
        assertEquals(coins, hero().coins[0]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.SMS_SHOP, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM5); //附魔套餐
        assertEquals(GameCore.ENCHANT_COMBO, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM6);
        // After 6, 5 sets vars[128] to 1 for the combo; it also fails unpaid, so the weapon level
        // stays 1.
        Host.press(Canvas.KEY_NUM5);
        assertEquals(1, Host.game.vars[128]);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertTrue(Host.waitFor(() -> sendState() == 3, 2));
        assertEquals(1, hero().weaponLevel);
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void c_thePortableShopIsOffAndOpeningItOffersItsPurchaseWhichFails() throws Exception {
        // While the portable shop is not bought, entry 2 offers to buy it instead of opening it.
        open(2);
        assertEquals(GameCore.SEND_STATUS, Host.game.gameState[0]);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertTrue(Host.waitFor(() -> sendState() == 3, 2));
        // settings[3] stays 0 after the failure, and the menu shows its notice in red.
        assertEquals(0, Host.game.settings[3]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        // 此功能未开启 shows in red under the menu.
        assertTrue(redText());
        Host.press(GameCore.KEY_RIGHT_SOFT);
    }

    @Test
    public void d_aPaidAnswerGivesTheGoodsAndSeveralMessagesAskForTheRest() throws Exception {
        // The flag makes the emulator's SMS answer as paid; finally sets it back so later tests
        // are unaffected.
        org.microemu.cldc.sms.Connection.paid = true;
        try {
            open(2);
            Host.press(GameCore.KEY_LEFT_SOFT);
            assertTrue("购买成功", Host.waitFor(() -> sendState() == 2, 2));
            // sendState 2 marks success; settings[3] becomes 1 and the shop opens from now on.
            assertEquals(1, Host.game.settings[3]);
            assertEquals(0, Host.game.purchaseMode);
            Host.press(Canvas.KEY_NUM5);
            Host.press(Canvas.KEY_NUM2);
            Host.press(Canvas.KEY_NUM2);
            Host.press(Canvas.KEY_NUM5); //短信商城
            Host.press(Canvas.KEY_NUM8);
            Host.press(Canvas.KEY_NUM5); //优惠大礼包, three messages
            int coins = hero().coins[0];
            Host.press(GameCore.KEY_LEFT_SOFT);
            // The bundle needs three messages; after each one sendState is 4 and remaining counts
            // down 2, then 1, before the final success.
            assertTrue("您还需发送2条", Host.waitFor(() -> sendState() == 4 && field("remaining") == 2, 2));
            Host.press(GameCore.KEY_LEFT_SOFT);
            assertTrue(Host.waitFor(() -> sendState() == 4 && field("remaining") == 1, 2));
            Host.press(GameCore.KEY_LEFT_SOFT);
            assertTrue(Host.waitFor(() -> sendState() == 2, 2));
            // The bundle adds 100000 coins and three of item 29.
            assertEquals(coins + 100000, hero().coins[0]);
            assertEquals(3, Host.game.itemCounts[29]);
            Host.press(Canvas.KEY_NUM5);
            assertEquals(GameCore.SMS_SHOP, Host.game.gameState[0]);
            Host.press(GameCore.KEY_RIGHT_SOFT);
        } finally {
            org.microemu.cldc.sms.Connection.paid = false;
        }
    }

    @Test
    public void e_theShopSellsByPriceTimesQuantityWithinCoinsAndTheCarryCap() throws Exception {
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM5); //随身商店, now open
        assertEquals(GameCore.PORTABLE_SHOP, Host.game.gameState[0]);
        Host.paused(() -> hero().coins[0] = 1000);
        int held = Host.game.itemCounts[16];
        Host.press(Canvas.KEY_NUM5); //小生命药水, 50 each
        // Two presses of 6 raise the quantity from 1 to 3; the total shown in coins[1] is 3 × 50 =
        // 150.
        Host.press(Canvas.KEY_NUM6);
        Host.press(Canvas.KEY_NUM6);
        assertEquals(3, Host.game.vars[8]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(150, hero().coins[1]);
        Host.press(GameCore.KEY_LEFT_SOFT); //确定购买
        assertEquals(850, hero().coins[0]);
        assertEquals(held + 3, Host.game.itemCounts[16]);
        // buy returns 0 when it succeeds: 2 × 50 more takes 850 to 750.
        assertEquals(0, Host.game.buy(16, 2));
        assertEquals(750, hero().coins[0]);
        // 5 of item 18 cost more than the 750 left, so buy returns 1.
        assertEquals("金钱不足", 1, Host.game.buy(18, 5));
        Host.game.playerInfo.coins[0] = 1000000;
        // With plenty of coins, 99 more would pass the carry limit, so buy returns 2.
        assertEquals("携带已达上限", 2, Host.game.buy(16, 99));
        Host.press(Canvas.KEY_NUM5);
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_RIGHT_SOFT);
    }

    @Test
    public void f_sellingPaysForItemsAndRefusesTheWeaponInUse() throws Exception {
        Host.press(Canvas.KEY_NUM5);
        Host.press(Canvas.KEY_NUM6); //to selling
        assertEquals(GameCore.SELL, Host.game.gameState[0]);
        int coins = hero().coins[0], held = Host.game.itemCounts[16];
        Host.press(Canvas.KEY_NUM5);
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_LEFT_SOFT);
        // One item 16 sells for 25 coins and its count drops by one.
        assertEquals(coins + 25, hero().coins[0]);
        assertEquals(held - 1, Host.game.itemCounts[16]);
        Host.press(Canvas.KEY_NUM5);
        // Ten presses of 8 reach the weapon, the last entry in the list.
        for (int i = 0; i < 10; ++i) {
            Host.press(Canvas.KEY_NUM8); //down to the weapon, last
        }
        Host.press(Canvas.KEY_NUM5);
        // The worn weapon cannot be sold: saleResult is 1 and row 0 stays owned.
        assertEquals(1, field("saleResult"));
        assertEquals(1, Host.game.equipData[0][0]);
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
    }

    @Test
    public void g_theScoreUploadShowsTheServersMessageOrItsFailure() throws Exception {
        Host.press(GameCore.KEY_RIGHT_SOFT);
        open(6);
        assertEquals(GameCore.UPLOAD, Host.game.gameState[0]);
        Host.press(GameCore.KEY_LEFT_SOFT); //上传
        // The upload ends on UPLOADED with the server's message in uploadMessage.
        assertTrue(Host.waitForScreen(GameCore.UPLOADED, 2));
        assertTrue(Host.game.uploadMessage.startsWith("上传成功"));
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM5);
        // A -1 response to request 3 shows UPLOAD_FAILED instead.
        Host.canvas.notify(3, new com.tencent.mbox.cp.ResponseInfo(-1, null));
        assertEquals(GameCore.UPLOAD_FAILED, Host.game.gameState[0]);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
    }

    @Test
    public void h_inAChallengeStageTheShopIsNotThere() throws Exception {
        Host.press(GameCore.KEY_RIGHT_SOFT);
        // Stage 13 is a challenge stage; the news of entering it is closed before the menu opens.
        Host.paused(() -> Host.game.enterStage(13, 0, 40));
        Host.dismissNews();
        // In a challenge stage entry 2 stays on the pause menu and shows its notice in red.
        open(2);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        assertTrue("本关无此功能", redText());
    }

    static boolean redText() throws Exception {
        // Looks for pure red (0xFF0000) in the strip x 100–219, y 200–239 of the host screen,
        // where the notice is drawn.
        for (int x = 100; x < 220; ++x) {
            for (int y = 200; y < 240; ++y) {
                if (Host.pixel(x, y) == 0xFF0000) {
                    return true;
                }
            }
        }
        return false;
    }

    static int sendState() {
        return field("sendState");
    }

    static int field(String name) {
        try {
            // Reads a private int field of GameCore by name; a missing name fails the test.
            java.lang.reflect.Field field = GameCore.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(Host.game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
