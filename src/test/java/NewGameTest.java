/*
 * Tests the life of a save in name order on one shared game: a new game, saving at a save point,
 * leaving to the main menu, continuing from the save, and a new game that clears it. Each test
 * starts where the previous one left the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game, the save point, back to the main menu, continue, and a new game over a save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.toMainMenu();
    }

    @Test
    public void a_aNewGameShowsTheTutorialThenTheStoryPictureThenPlays() throws Exception {
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.TUTORIAL, Host.game.gameState[0]);
        // A new game starts the tutorial at table 0; the right soft key skips it to the story
        // picture.
        assertEquals(0, Host.canvas.tutorialTable);
        Host.press(GameCore.KEY_RIGHT_SOFT); //跳过
        assertEquals(GameCore.STORY, Host.game.gameState[0]);
        // The picture scrolls by itself, so the offset drops within 300 ms without a key.
        int scroll = Host.canvas.storyScroll;
        Thread.sleep(300);
        assertTrue("the picture scrolls", Host.canvas.storyScroll < scroll);
        Host.press(GameCore.KEY_RIGHT_SOFT); //返回
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
        assertEquals(0, Host.game.currentStage);
        assertEquals(1, Host.game.playerInfo.levelInfo[0]);
    }

    @Test
    public void b_theSavePointSavesShowsItsStatusAndRefills() throws Exception {
        Hero hero = Host.game.playerInfo;
        // Moves the hero to room 1 and sets coins, an item count and low HP, so the restore after
        // continuing and the refill at the save point can be checked.
        Host.paused(() -> {
            Host.game.enterRoom(1, 610, 20);
            hero.coins[0] = 777;
            Host.game.itemCounts[17] = 5;
            hero.hp[0] = 10;
        });
        // Holding 6 for three frames walks the hero into room 2, where the save point starts
        // SAVING.
        Host.hold(Canvas.KEY_NUM6, 3);
        assertEquals(2, Host.game.roomIndex);
        assertEquals(GameCore.SAVING, Host.game.gameState[0]);
        // vars[34] turns 1 once the save is written; HP and MP are filled to their maximums, and
        // the save store holds one record.
        assertTrue(Host.waitFor(() -> Host.game.vars[34] == 1, 2));
        assertEquals(hero.hp[1], hero.hp[0]);
        assertEquals(hero.mp[1], hero.mp[0]);
        RecordStore store = RecordStore.openRecordStore("save", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void c_backToTheMainMenuThenContinuePlaysOnWhereItWasSaved() throws Exception {
        int x = Host.game.playerInfo.x;
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        // From the first entry, 2 wraps to the last, 回主菜单.
        Host.press(Canvas.KEY_NUM2); //回主菜单, the last entry
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.BACK_TO_MENU, Host.game.gameState[0]);
        Host.press(GameCore.KEY_RIGHT_SOFT); //返回
        assertEquals(GameCore.PAUSE_MENU, Host.game.gameState[0]);
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_LEFT_SOFT); //确定
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
        assertEquals("继续游戏 is listed", 1, Host.game.vars[34]);
        // Coins changed after saving; continuing must bring back the saved 777.
        Host.game.playerInfo.coins[0] = 1;
        // With a save, 8 moves from 新的游戏 to 继续游戏.
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
        assertEquals(0, Host.game.currentStage);
        assertEquals(2, Host.game.roomIndex);
        assertEquals(x, Host.game.playerInfo.x);
        assertEquals(777, Host.game.playerInfo.coins[0]);
        assertEquals(5, Host.game.itemCounts[17]);
    }

    @Test
    public void d_aNewGameOverASaveAsksFirstAndYesClearsIt() throws Exception {
        Host.press(GameCore.KEY_LEFT_SOFT);
        Host.press(Canvas.KEY_NUM2);
        Host.press(Canvas.KEY_NUM5);
        Host.press(GameCore.KEY_LEFT_SOFT);
        // With a save, 新的游戏 asks first and stays on the main menu.
        Host.press(Canvas.KEY_NUM5); //新的游戏
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
        Host.press(GameCore.KEY_RIGHT_SOFT); //否
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
        assertEquals(1, Host.game.vars[34]);
        Host.press(Canvas.KEY_NUM5);
        // Answering yes clears the save (vars[34] back to 0), starts the tutorial, and restores
        // the starting 500 coins.
        Host.press(GameCore.KEY_LEFT_SOFT); //是
        assertEquals(GameCore.TUTORIAL, Host.game.gameState[0]);
        assertEquals(0, Host.game.vars[34]);
        assertEquals(500, Host.game.playerInfo.coins[0]);
    }
}
