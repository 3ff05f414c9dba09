/*
 * Walks one game through its scripted events: the tutorial and story picture after the menu, story
 * dialogs, a hidden treasure, death and revival, boss rooms with their record times and drops, the
 * twisted space's challenges with results and best scores, and the paid practice zone. Tests run
 * in name order on one shared game. a_ starts from the main menu that start() opens, and b_ and c_
 * go on from the screens a_ leaves. e_ ends at the main menu and opens a new game for the rest.
 * The helpers move between rooms and screens with keys, as a player would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Tutorial, story picture, events, death, bosses and challenge stages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageEventsTest {

    static Hero hero() {
        // Read from Host.game on each call, so it follows whatever game is current, including the
        // one e_ starts.
        return Host.game.playerInfo;
    }

    @BeforeClass
    public static void start() throws Exception {
        Host.toMainMenu();
    }

    /** Puts the hero in a room; a save room saves first, and a key then plays on. */
    static void place(int stage, int room, int x) throws Exception {
        // enterStage may open a save screen first; one second's wait and 5 close it.
        // Host.dismissNews runs in either case.
        Host.paused(() -> Host.game.enterStage(stage, room, x));
        if (Host.game.gameState[0] == GameCore.SAVING) {
            Thread.sleep(1000);
            Host.press(Canvas.KEY_NUM5);
        }
        Host.dismissNews();
    }

    /** A kill's level ups show first; a key closes each. */
    static void throughLevelUps() throws Exception {
        Thread.sleep(200);
        // Presses 5 for as long as a level-up or weapon-up screen shows, since one kill can bring
        // several. The 200 ms first gives them time to appear.
        while (Host.game.gameState[0] == GameCore.LEVEL_UP || Host.game.gameState[0] == GameCore.WEAPON_UP) {
            Host.press(Canvas.KEY_NUM5);
        }
    }

    /** Walks right until the screen changes from play. */
    static void walkRight(int frames) throws Exception {
        Host.canvas.keyPressed(Canvas.KEY_NUM6);
        // Turns frames at 80 ms into the wait's limit, rounding down and adding one. walkRight(20)
        // gives 1600 / 1000 + 1 = 2, and walkRight(10) gives 0 + 1 = 1. The key is released
        // whether or not the screen changed.
        Host.waitFor(() -> Host.game.gameState[0] != GameCore.PLAY, frames * 80 / 1000 + 1);
        Host.canvas.keyReleased(Canvas.KEY_NUM6);
        Thread.sleep(100);
    }

    /** From a teleport room of the twisted space, 是 leads to its challenge's info, then a key starts it. */
    static void enterChallenge(int room, int stage) throws Exception {
        place(GameCore.TWISTED_SPACE, room, 60);
        walkRight(20);
        // The teleport opens a prompt, and the left soft key answers yes. The info screen that
        // follows already belongs to the challenge stage: room 1 leads to stage 13, room 3 to 20
        // and room 5 to 26.
        assertEquals(GameCore.PROMPT, Host.game.gameState[0]);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(GameCore.CHALLENGE_INFO, Host.game.gameState[0]);
        assertEquals(stage, Host.game.currentStage);
    }

    @Test
    public void a_theTutorialFadesItsLinesInAndOutAndSkipLeavesIt() throws Exception {
        // From the main menu, 5 opens the tutorial.
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.TUTORIAL, Host.game.gameState[0]);
        // fadeAlpha reaches 255 once a line is fully in. tutorialLine moving to 1 shows that the
        // first line has gone and the next has begun. The right soft key then skips to the story
        // picture and sets tutorialTable to -1.
        assertTrue("the first line fades in", Host.waitFor(() -> Host.canvas.fadeAlpha == 255, 3));
        assertTrue("then out, and the next line comes", Host.waitFor(() -> Host.canvas.tutorialLine == 1, 6));
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.STORY, Host.game.gameState[0]);
        assertEquals(-1, Host.canvas.tutorialTable);
    }

    @Test
    public void b_theStoryPictureScrollsWithTwoAndEightAndReturnLeaves() throws Exception {
        // After 400 ms the picture has scrolled to a negative offset. 2 raises storyScroll, and
        // the right soft key leaves for play.
        Thread.sleep(400);
        int scroll = Host.canvas.storyScroll;
        assertTrue(scroll < 0);
        Host.press(Canvas.KEY_NUM2);
        assertTrue(Host.canvas.storyScroll > scroll);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void c_aStoryDialogShowsItsLinesAndSkipEndsIt() throws Exception {
        walkRight(20);
        assertEquals(GameCore.DIALOG, Host.game.gameState[0]);
        assertEquals(0, Host.game.vars[43]);
        Thread.sleep(400);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals("the next line", 1, Host.game.vars[43]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals("after the last line, play", GameCore.PLAY, Host.game.gameState[0]);
        // Stage 1 room 0 holds another dialog, which the right soft key skips as a whole.
        place(1, 0, 40);
        walkRight(20);
        assertEquals(GameCore.DIALOG, Host.game.gameState[0]);
        Thread.sleep(400);
        Host.press(GameCore.KEY_RIGHT_SOFT); //跳过
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void d_aHiddenTreasureIsFoundAndItsNameShows() throws Exception {
        // Walking right from x 200 in stage 0 room 0 finds the treasure. It is counted in
        // collected[0], and showHidden is set for its name.
        place(0, 0, 200);
        Host.hold(Canvas.KEY_NUM6, 4);
        assertEquals(1, Host.game.collected[0]);
        assertTrue(Host.game.showHidden);
    }

    @Test
    public void e_deathOffersToReviveWithThePotionThenFreeAndNoEndsTheGame() throws Exception {
        place(0, 0, 100);
        // One revive potion at this point, which the first death uses.
        assertEquals(1, Host.game.itemCounts[21]);
        Host.paused(() -> {
            hero().hp[0] = 1;
            // hurtHero(1000) on 1 HP kills. The death screen shows vars[123] = 2, and the left
            // soft key revives with full HP and no potion left.
            Host.game.hurtHero(1000);
        });
        assertTrue(Host.waitForScreen(GameCore.DEATH, 2));
        assertEquals(2, Host.game.vars[123]);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
        assertEquals("the revive potion is used up", 0, Host.game.itemCounts[21]);
        assertEquals(hero().hp[1], hero().hp[0]);
        // 1.2 s passes before each new hit. The second death, with no potion, still revives with
        // the left soft key. The third death is answered with the right soft key, which ends at
        // the main menu.
        Thread.sleep(1200);
        Host.paused(() -> Host.game.hurtHero(100000));
        assertTrue(Host.waitForScreen(GameCore.DEATH, 2));
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals("试玩阶段完全免费", GameCore.PLAY, Host.game.gameState[0]);
        Thread.sleep(1200);
        Host.paused(() -> Host.game.hurtHero(100000));
        assertTrue(Host.waitForScreen(GameCore.DEATH, 2));
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
        // A new game for the tests after this one.
        Host.newGame();
    }

    @Test
    public void f_aBossShowsBeforeItsRoomHasItsBarAndItsDropIsOffered() throws Exception {
        place(1, 2, 300);
        // A huge current and maximum HP keep the hero alive on the way to the boss.
        Host.paused(() -> Host.game.playerInfo.hp[1] = Host.game.playerInfo.hp[0] = 100000);
        walkRight(10);
        assertEquals(GameCore.MONSTER_INFO, Host.game.gameState[0]);
        // Room id 14 has no lines: its screen shows without them.
        ChallengeCanvas.graphics = Image.createImage(320, 240).getGraphics();
        Host.canvas.drawMonsterInfo(Host.game.canvasImages, Host.game.hudSprite, (short) 14, 0);
        Host.press(Canvas.KEY_NUM5);
        // 5 closes the boss's info and enters room 3, which the boss bar in vars[22] follows. The
        // boss is monster 0, of type 15.
        assertEquals(3, Host.game.roomIndex);
        assertEquals("the HUD's boss bar follows this room", 3, Host.game.vars[22]);
        Player boss = Host.game.monsters[0];
        assertEquals(15, boss.type);
        Host.paused(() -> {
            // One HP, placed 30 ahead of the hero; 6 turns him to face it, the boss is put back,
            // and 5 kills it.
            boss.hp[0] = 1;
            boss.x = hero().x + 30;
        });
        Host.press(Canvas.KEY_NUM6);
        Host.paused(() -> boss.x = hero().x + 30);
        Host.press(Canvas.KEY_NUM5);
        throughLevelUps();
        // A boss kill shows its record time. After 5, a prompt offers the drop, already owned in
        // equipData row 1. The left soft key equips it, so weaponRow becomes 1, and with the boss
        // gone vars[22] is -1.
        assertTrue(Host.waitForScreen(GameCore.RECORD_TIME, 2));
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.PROMPT, Host.game.gameState[0]);
        assertEquals(1, Host.game.equipData[1][0]);
        Host.press(GameCore.KEY_LEFT_SOFT); //是否马上装备？ 是
        assertEquals(1, hero().weaponRow);
        assertEquals(-1, Host.game.vars[22]);
    }

    @Test
    public void g_aFastKillOfAHellBossIsANewRecord() throws Exception {
        // Stage 18's boss, type 24, is killed as soon as its info screen closes. The kill enters a
        // time in bestTimes[6], and being under 30 seconds it sets enchantData[23][0] to 1.
        place(18, 2, 300);
        walkRight(10);
        Host.press(Canvas.KEY_NUM5);
        Player boss = Host.game.monsters[0];
        assertEquals(24, boss.type);
        Host.paused(() -> {
            boss.hp[0] = 1;
            boss.x = hero().x + 30;
            hero().hp[0] = hero().hp[1];
        });
        Host.press(Canvas.KEY_NUM6);
        Host.paused(() -> boss.x = hero().x + 30);
        Host.press(Canvas.KEY_NUM5);
        throughLevelUps();
        assertTrue(Host.waitForScreen(GameCore.RECORD_TIME, 2));
        assertTrue(Host.game.bestTimes[6] > 0);
        assertEquals("地狱守卫 within 30 seconds wins 究级连环附魔", 1, Host.game.enchantData[23][0]);
        Host.press(Canvas.KEY_NUM5);
        // 5 closes the record time, and the right soft key answers the screen that comes next.
        Host.press(GameCore.KEY_RIGHT_SOFT);
    }

    @Test
    public void h_theTwistedSpaceLeadsToAChallengeAtItsLevelWithItsResult() throws Exception {
        // The hero's own level, read before the challenge sets it to 20 for stage 13.
        int level = hero().levelInfo[0];
        enterChallenge(1, 13);
        assertEquals(20, hero().levelInfo[0]);
        Host.press(Canvas.KEY_NUM5);
        PauseMenuTest.open(6);
        // The score comes from the hero's own level, not the challenge's 20: level 5 with
        // exploreProgress() at 37 gives 5037. Two right soft presses then back out to the
        // challenge.
        assertEquals("积分上传 offers the hero's own score", level * 1000 + Host.game.exploreProgress(), Host.game.playerScore);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        // Killing every monster ends the challenge, and challengeTime[0] holds this run's time.
        Host.paused(() -> {
            for (Player monster : Host.game.monsters) {
                Host.game.kill(monster, false);
            }
        });
        assertTrue(Host.waitForScreen(GameCore.CHALLENGE_RESULT, 2));
        int time = Host.game.challengeTime[0];
        assertTrue(time > 0);
        // resultTicks[0] must pass 70 before 5 is pressed. The hero is then back in the twisted
        // space at his own level. This first run's time becomes the best, in challengeTime[1].
        assertTrue(Host.waitFor(() -> Host.game.resultTicks[0] > 70, 15));
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.TWISTED_SPACE, Host.game.currentStage);
        assertEquals("the hero is himself again", level, hero().levelInfo[0]);
        assertEquals(time, Host.game.challengeTime[1]);
    }

    @Test
    public void i_dyingInAChallengeFailsBackToTheTwistedSpace() throws Exception {
        enterChallenge(3, 20);
        Host.press(Canvas.KEY_NUM5);
        Host.paused(() -> {
            // With no potion to take, the death stands. vars[123] = 1 marks the challenge as
            // failed, and 5 returns to the twisted space.
            Host.game.itemCounts[16] = 0; //no potion to take by itself
            Host.game.hurtHero(100000);
        });
        assertTrue(Host.waitForScreen(GameCore.DEATH, 2));
        assertEquals("挑战失败，返回扭曲空间", 1, Host.game.vars[123]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.TWISTED_SPACE, Host.game.currentStage);
    }

    /**
     * In name order this test runs after j_aRunWithoutDamage..., since "j_a" sorts before "j_e".
     */
    @Test
    public void j_eachChallengeKeepsItsBetterScore() throws Exception {
        // Each row is stage, best before, this run, expected best. Time (13) and hits (23) keep
        // the lower value: 100 then 80 gives 80, and 5 then 9 keeps 5. Kills (16) and battles (29)
        // keep the higher value: 10 then 20 gives 20, and 3 then 4 gives 4.
        int[][] runs = {{13, 100, 80, 80}, {13, 100, 120, 100}, {16, 10, 20, 20}, {16, 30, 20, 30}, {23, 5, 9, 5}, {29, 3, 4, 4}};
        for (int[] run : runs) {
            Host.game.currentStage = run[0];
            // Any stage other than 13, 16 and 23 maps to battleCount.
            int[] scores = run[0] == 13 ? Host.game.challengeTime : run[0] == 16 ? Host.game.killCount
                    : run[0] == 23 ? Host.game.hitScores : Host.game.battleCount;
            scores[1] = run[1];
            scores[0] = run[2];
            Host.game.recordChallenge();
            assertEquals("stage " + run[0], run[3], scores[1]);
        }
    }

    @Test
    public void j_aRunWithoutDamageStaysTheBestAndWinsItsEnchant() throws Exception {
        // Two runs of stage 26. The first takes no hit; the second takes hurtHero(1).
        // damageScores[0] equals the damage taken in each run. The best, damageScores[1], stays at
        // the first run's 0, and that run wins the enchant in row 29.
        for (int damage = 0; damage < 2; ++damage) {
            final int taken = damage;
            enterChallenge(5, 26);
            Host.press(Canvas.KEY_NUM5);
            Host.paused(() -> {
                if (taken > 0) {
                    Host.game.hurtHero(1);
                }
                for (Player monster : Host.game.monsters) {
                    Host.game.kill(monster, false);
                }
            });
            assertTrue(Host.waitForScreen(GameCore.CHALLENGE_RESULT, 2));
            assertEquals(taken, Host.game.damageScores[0]);
            assertTrue(Host.waitFor(() -> Host.game.resultTicks[0] > 70, 15));
            Host.press(Canvas.KEY_NUM5);
        }
        assertEquals("最好成绩：0伤", 0, Host.game.damageScores[1]);
        assertEquals("获得神级夺魂附魔", 1, Host.game.enchantData[29][0]);
    }

    @Test
    public void k_thePracticeZoneCostsItsPriceAndRefusesWithoutIt() throws Exception {
        place(GameCore.TWISTED_SPACE, 0, 100);
        // 999 coins are too few. The left soft key at the prompt leaves vars[122] at 0, the
        // refusal, and a second press closes it. With 1500 coins and the hero set back to x 100,
        // the same walk and yes enter the practice stage and leave 500, so the price is 1000.
        Host.paused(() -> hero().coins[0] = 999);
        walkRight(20);
        assertEquals(GameCore.PROMPT, Host.game.gameState[0]);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals("金钱不足", 0, Host.game.vars[122]);
        Host.press(GameCore.KEY_LEFT_SOFT);
        Host.paused(() -> {
            hero().coins[0] = 1500;
            hero().x = 100;
        });
        walkRight(20);
        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(GameCore.PRACTICE_STAGE, Host.game.currentStage);
        assertEquals(500, hero().coins[0]);
        assertTrue(Host.game.vars[51] > 2000);
    }
}
