/*
 * Tests the main menu of a game without a save, opening one entry at a time in name order from one
 * shared session. Each test starts where the last one left the menu, and z_ comes last because it
 * ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu without a save, and what each entry opens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.toMainMenu();
    }

    /** Moves the cursor to an entry of the eight shown without a save, and opens it. */
    static void open(int entry) throws Exception {
        // The loop also stops once the screen leaves the main menu, so a wrong entry number cannot
        // spin it forever.
        while (Host.game.gameState[0] == GameCore.MAIN_MENU && menuCursor() != entry) {
            Host.press(Canvas.KEY_NUM8);
        }
        Host.press(GameCore.KEY_LEFT_SOFT);
    }

    static int menuCursor() throws Exception {
        java.lang.reflect.Field field = GameCore.class.getDeclaredField("menuCursor");
        field.setAccessible(true);
        // menuCursor is private; row 0, column 0 holds the highlighted entry.
        return ((byte[][]) field.get(Host.game))[0][0];
    }

    @Test
    public void a_theMenuListsEightEntriesWithoutASaveAndTwoAndEightMoveThrough() throws Exception {
        // vars[34] is 0 while no save exists, which leaves eight entries.
        assertEquals(0, Host.game.vars[34]);
        Host.press(Canvas.KEY_NUM8);
        assertEquals(1, menuCursor());
        Host.press(Canvas.KEY_NUM2);
        // From entry 1, two presses of 2 pass 0 and wrap to the last entry, 7.
        Host.press(Canvas.KEY_NUM2);
        assertEquals("wraps to 退出游戏", 7, menuCursor());
        Host.press(-1); //MicroEmulator's up arrow acts as 2
        assertEquals(6, menuCursor());
    }

    @Test
    public void b_settingsSetTheVolumeWithFourAndSixAndKeepItInRms() throws Exception {
        open(1);
        assertEquals(GameCore.SETTINGS, Host.game.gameState[0]);
        // Five presses of 6 stop at volume 4, the most these presses reach.
        for (int i = 0; i < 5; ++i) {
            Host.press(Canvas.KEY_NUM6);
        }
        assertEquals(4, Config.getSetting(Config.VOLUME));
        Host.press(Canvas.KEY_NUM4);
        assertEquals(3, Config.getSetting(Config.VOLUME));
        // The setting is kept in record 1 of the config store at offset VOLUME, so it lasts after
        // the game closes.
        RecordStore store = RecordStore.openRecordStore("config", false);
        assertEquals(3, store.getRecord(1)[Config.VOLUME]);
        store.closeRecordStore();
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
    }

    @Test
    public void c_helpTurnsItsTwoPagesAndAboutShows() throws Exception {
        open(2);
        assertEquals(GameCore.HELP, Host.game.gameState[0]);
        java.lang.reflect.Field page = GameCore.class.getDeclaredField("helpPage");
        page.setAccessible(true);
        Host.press(Canvas.KEY_NUM6);
        assertEquals(1, page.get(Host.game));
        Host.press(Canvas.KEY_NUM4);
        assertEquals(0, page.get(Host.game));
        Host.press(GameCore.KEY_RIGHT_SOFT);
        open(3);
        assertEquals(GameCore.ABOUT, Host.game.gameState[0]);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
    }

    @Test
    public void d_theGameCentreAndQqCommunityOpenTheirUrls() throws Exception {
        open(4);
        // Host records each URL the game passes to the platform, so the last one shows what the
        // entry asked to open.
        assertEquals("http://localhost/gamecenter", Host.openedUrls.lastElement());
        assertEquals("精彩游戏", GameMIDlet.GameCenterName);
        open(6);
        assertEquals("http://localhost/community", Host.openedUrls.lastElement());
    }

    @Test
    public void e_theRankListShowsTheUploadedScoresAndZeroAsksAgain() throws Exception {
        // Uploading a score before the list opens makes it the top entry once the list loads.
        Host.canvas.getMBoxClient().uploadScore(4321);
        Thread.sleep(200);
        open(5);
        assertEquals(GameCore.RANK_LIST, Host.game.gameState[0]);
        assertTrue(Host.waitFor(() -> GameCore.rankList != null, 2));
        assertEquals(4321, GameCore.rankList[0].score);
        Host.canvas.getMBoxClient().uploadScore(5000);
        Thread.sleep(200);
        // 0 asks for the list again and picks up the new top score of 5000.
        Host.press(Canvas.KEY_NUM0);
        assertTrue(Host.waitFor(() -> GameCore.rankList != null && GameCore.rankList[0].score == 5000, 2));
        // A response code of -1 for request 9 counts as a failure and returns to the main menu.
        Host.canvas.notify(9, new com.tencent.mbox.cp.ResponseInfo(-1, null));
        assertEquals("a failed answer goes back", GameCore.MAIN_MENU, Host.game.gameState[0]);
    }

    @Test
    public void f_hidingTheCanvasPausesAndAKeyResumes() throws Exception {
        // Hiding the canvas pauses the game; showing it again keeps the pause until a key is
        // pressed.
        Host.canvas.hideNotify();
        Thread.sleep(200);
        assertEquals(GameCore.PAUSE, Host.game.gameState[0]);
        Host.canvas.showNotify();
        Thread.sleep(200);
        assertEquals(GameCore.PAUSE, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
    }

    @Test
    public void z_exitAsksThenThePromoDownloadsAndEndsTheMidlet() throws Exception {
        open(7);
        assertEquals(GameCore.EXIT_CONFIRM, Host.game.gameState[0]);
        // The right soft key answers no and stays in the game; the left answers yes and shows the
        // promo screen.
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
        open(7);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(GameCore.PROMO, Host.game.gameState[0]);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals("http://localhost/download", Host.openedUrls.lastElement());
        // Leaving the promo ends the MIDlet, but the game object is still there.
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertTrue(Host.canvas.ended);
        assertNotNull(Host.game);
    }
}
