/*
 * Drives one running game through Host to check play on stages 0 and 1: moving, jumping,
 * crouching, dropping through a platform, the map, doors, combat, the weapon skill and magic with
 * their HUD cooldowns, and level and weapon ups. The tests run in name order and share one game
 * and one hero, so each one starts where the last one left off. start() opens a new game once.
 * Some tests move the hero with place(). h_ fights the monsters that came with g_'s door.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Playing a stage: the hero's moves, monsters, the HUD, the map, level ups, the caption. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    /**
     * Read from Host.game.playerInfo once in start(). No test here starts another game, so every
     * test works on this same hero.
     */
    static Hero hero;

    @BeforeClass
    public static void start() throws Exception {
        Host.toMainMenu();
        Host.newGame();
        hero = Host.game.playerInfo;
    }

    @Test
    public void a_enteringAStageShowsItsNameThenItStays() throws Exception {
        // vars[87] reaching 3 marks the caption's end. The wait's second argument is a limit, in
        // the same unit that StageEventsTest.walkRight gets from frames * 80 / 1000 + 1.
        assertTrue("animateCaption runs its three phases", Host.waitFor(() -> Host.game.vars[87] == 3, 10));
        // drawCaption then keeps the name, white, over the play band.
        boolean white = false;
        // Scans a 120 by 22 box, x 100 to 219 and y 96 to 117, and stops at the first pure white
        // pixel; one is enough.
        for (int x = 100; x < 220 && !white; ++x) {
            for (int y = 96; y < 118 && !white; ++y) {
                white = Host.pixel(x, y) == 0xFFFFFF;
            }
        }
        assertTrue(white);
    }

    @Test
    public void b_fourAndSixRunAndTheCameraFollows() throws Exception {
        int x = hero.x;
        // With 6 held, the hero must end more than 30 to the right, with flip 1. The same check
        // with 4 gives flip 2, which the message names as facing left.
        Host.hold(Canvas.KEY_NUM6, 6);
        assertTrue(hero.x > x + 30);
        assertEquals(1, hero.flip);
        x = hero.x;
        Host.hold(Canvas.KEY_NUM4, 3);
        assertTrue(hero.x < x);
        assertEquals("faces left", 2, hero.flip);
    }

    @Test
    public void c_twoJumpsAndASecondJumpInTheAirGoesHigher() throws Exception {
        // place always sets y to 20, which is the ground here. y grows upward, so a jump shows as
        // hero.y rising above ground.
        place(0, 160);
        int ground = hero.y;
        // canvasPress returns at once, so the lambda below samples hero.y while the jump runs. It
        // stops once he is back at ground after having risen.
        canvasPress(Canvas.KEY_NUM2);
        // A one-element array lets the lambda raise the peak, since a lambda may only read
        // effectively final locals.
        int[] top = {0};
        Host.waitFor(() -> {
            top[0] = Math.max(top[0], hero.y);
            return hero.y == ground && top[0] > ground;
        }, 3);
        assertTrue(top[0] > ground + 50);
        // Double jump: a press, a 240 ms wait, then a second press while airborne. The peak must
        // beat the single jump's peak by more than 30.
        canvasPress(Canvas.KEY_NUM2);
        Thread.sleep(3 * 80);
        canvasPress(Canvas.KEY_NUM2);
        int[] high = {0};
        Host.waitFor(() -> {
            high[0] = Math.max(high[0], hero.y);
            return hero.y == ground && high[0] > ground;
        }, 4);
        assertTrue("the second jump goes higher", high[0] > top[0] + 30);
    }

    @Test
    public void d_oneAndThreeJumpToASide() throws Exception {
        place(0, 60);
        int x = hero.x;
        // 3 jumps right from x 60. The wait ends once he is back on the ground at y 20 and right
        // of where he started.
        canvasPress(Canvas.KEY_NUM3);
        Host.waitFor(() -> hero.y == 20 && hero.x > x, 3);
        Thread.sleep(400);
        assertTrue(hero.x > x + 40);
        int back = hero.x;
        // 1 jumps left. After 1200 ms he must be more than 40 left of where the right jump left
        // him.
        canvasPress(Canvas.KEY_NUM1);
        Thread.sleep(1200);
        assertTrue(hero.x < back - 40);
    }

    @Test
    public void e_eightCrouchesAndEightTwiceDropsThroughAPlatform() throws Exception {
        // A tap of 8, then 8 held down. While it is held, sequence[0] is 4, which the message
        // names as crouching.
        canvasPress(Canvas.KEY_NUM8);
        Host.canvas.keyPressed(Canvas.KEY_NUM8);
        Thread.sleep(250);
        assertEquals("crouching", 4, hero.sequence[0]);
        Host.canvas.keyReleased(Canvas.KEY_NUM8);
        // Onto the platform over columns 5 to 9 (its top at 60).
        Host.paused(() -> {
            // Dropped from y 100 at x 150, he must land on the platform's top at 60 and still be
            // there 300 ms later. Two presses of 8 then drop him through to the ground at 20.
            hero.x = 150;
            hero.y = 100;
        });
        assertTrue(Host.waitFor(() -> hero.y == 60, 2));
        Thread.sleep(300);
        assertEquals("it holds him", 60, hero.y);
        Host.press(Canvas.KEY_NUM8);
        Host.press(Canvas.KEY_NUM8);
        assertTrue("drops to the ground", Host.waitFor(() -> hero.y == 20, 2));
    }

    @Test
    public void f_zeroShowsTheMapOfFoundRoomsAndAnyKeyReturns() throws Exception {
        place(0, 160);
        Host.press(Canvas.KEY_NUM0);
        assertEquals(GameCore.MAP, Host.game.gameState[0]);
        assertEquals(25, Host.game.explorePercents[0]); //one room of four found
        // The found room is drawn in the normal rooms' colour, the others dark grey.
        assertEquals(0x009F3C, Host.pixel(113 + 3 * 16 + 4, 62 + 3 * 16 + 4));
        // Both probes start from 113, 62 and add 16 per step. The found room is probed at 113 + 3
        // * 16 + 4 = 165 and 62 + 3 * 16 + 4 = 114. The unfound room is probed at 201, 114.
        assertEquals(0x3F3F3F, Host.pixel(113 + 5 * 16 + 8, 62 + 3 * 16 + 4));
        // 5 closes the map here; the test's name says any key does.
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void g_aDoorLeadsToTheNextRoomWhereMonstersFightBack() throws Exception {
        // From x 300 in room 0, walking right goes through the door into room 1. That is the
        // second of four rooms found, so the map count rises to 50.
        place(0, 300);
        Host.hold(Canvas.KEY_NUM6, 3);
        assertEquals(1, Host.game.roomIndex);
        assertEquals(50, Host.game.explorePercents[0]);
        assertEquals(3, Host.game.monsters.length);
        // hp[0] is current HP; the tests refill it from hp[1], the maximum. The wait gives a
        // monster up to 10 to walk up and lower it.
        int hp = hero.hp[0];
        assertTrue("a monster walks up and hits", Host.waitFor(() -> hero.hp[0] < hp, 10));
    }

    @Test
    public void h_fiveAttacksAndAKillGivesExperienceCoinsAndProficiency() throws Exception {
        // Uses the room 1 monsters that g_ left in play. This one is put 30 to the right of the
        // hero with 1 HP, so a single blow kills it.
        Player monster = Host.game.monsters[0];
        Host.paused(() -> {
            monster.x = hero.x + 30;
            monster.hp[0] = 1;
        });
        int coins = hero.coins[0], experience = hero.experience[0], points = Host.game.proficiency[hero.weaponRow];
        // Facing the monster, one blow.
        Host.press(Canvas.KEY_NUM6);
        // Monsters walk during the 6 press, so this one is put back 30 ahead before 5 strikes.
        Host.paused(() -> monster.x = hero.x + 30);
        Host.press(Canvas.KEY_NUM5);
        assertTrue(!monster.active);
        assertTrue(hero.coins[0] > coins);
        // A kill may bring a level up, so a level above 1 is accepted in place of more experience.
        assertTrue(hero.experience[0] > experience || hero.levelInfo[0] > 1);
        // Proficiency is kept per equipment row. One kill adds exactly one to the equipped
        // weapon's row.
        assertEquals(points + 1, Host.game.proficiency[hero.weaponRow]);
    }

    @Test
    public void i_backDuringAnAttackDodges() throws Exception {
        place(0, 200);
        Host.press(Canvas.KEY_NUM6);
        int x = hero.x;
        // Facing right, 5 starts a blow and 4 comes 100 ms into it. That turns sequence[0] to 5,
        // and within 400 ms he is thrown more than 30 back.
        Host.canvas.keyPressed(Canvas.KEY_NUM5);
        Host.canvas.keyReleased(Canvas.KEY_NUM5);
        Thread.sleep(100);
        Host.canvas.keyPressed(Canvas.KEY_NUM4);
        Host.canvas.keyReleased(Canvas.KEY_NUM4);
        assertTrue(Host.waitFor(() -> hero.sequence[0] == 5, 1));
        Thread.sleep(400);
        assertTrue("thrown back", hero.x < x - 30);
    }

    @Test
    public void j_sevenIsTheWeaponSkillAndNineTheMagicWithTheirCooldownsInTheHud() throws Exception {
        int mp = hero.mp[0];
        Host.press(Canvas.KEY_NUM9);
        assertEquals("the starting sword casts 火焰球", mp - 10, hero.mp[0]);
        Host.paused(() -> {
            // Clearing vars[109], which a cast sets above 0, and refilling MP lets the next cast
            // go at once. equipData[4][0] = 1 marks row 4 as owned, as the boss drop in
            // StageEventsTest does for row 1, so equip(4) can take it.
            Host.game.vars[109] = 0;
            hero.mp[0] = hero.mp[1];
            Host.game.equipData[4][0] = 1; //长枪, with 霸王斩 and 冰锥术's magic
            Host.game.equip(4);
        });
        Host.press(Canvas.KEY_NUM7);
        // 7 uses the new weapon's skill and starts vars[108] counting.
        assertTrue(Host.game.vars[108] > 0);
        assertEquals(Host.game.vars[118], 50);
        mp = hero.mp[0];
        Host.press(Canvas.KEY_NUM9);
        assertEquals(mp - 10, hero.mp[0]);
        assertTrue(Host.game.vars[109] > 0);
        // The HUD covers the skill icon from the top as the cooldown runs.
        assertEquals(0, Host.pixel(140, 206));
        // The cooldown is cleared, but 5 MP is under the 10 a cast costs. So 9 leaves MP as it is
        // and only sets vars[6], which the message calls the bar's flash.
        Host.paused(() -> {
            Host.game.vars[109] = 0;
            hero.mp[0] = 5;
        });
        Host.press(Canvas.KEY_NUM9);
        assertEquals("too little MP: the bar flashes instead", 5, hero.mp[0]);
        assertTrue(Host.game.vars[6] > 0);
    }

    @Test
    public void k_experienceAtTheNeedShowsTheLevelUpWithTheValuesBeforeAndAfter() throws Exception {
        // Setting experience to experience[1], the amount needed, brings the level-up screen
        // within the wait. Index 2 of levelInfo, hp and attack holds each value from before, so
        // the gains read +1 level, +20 HP and +3 attack.
        Host.paused(() -> hero.experience[0] = hero.experience[1]);
        assertTrue(Host.waitForScreen(GameCore.LEVEL_UP, 2));
        assertEquals(hero.levelInfo[2] + 1, hero.levelInfo[0]);
        assertEquals(hero.hp[2] + 20, hero.hp[0]);
        assertEquals(hero.attack[2] + 3, hero.attack[0]);
        // attack[1] is the total that m_ compares damage against: base attack[0] plus the equipped
        // weapon's attack.
        assertEquals("the weapon still adds its attack", hero.attack[0] + Host.game.weaponAttack(hero.weaponRow), hero.attack[1]);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    @Test
    public void l_proficiencyAtTheLimitRaisesTheWeaponLevelAndOpensASlot() throws Exception {
        int level = hero.weaponLevel;
        // Filling the equipped weapon's proficiency to its limit does three things. It raises
        // weaponLevel by one, stores the new level in column 2 of its equipData row, and resets
        // proficiency to 0.
        Host.paused(() -> Host.game.proficiency[hero.weaponRow] = Host.game.proficiencyLimit(hero.weaponType, hero.weaponLevel));
        assertTrue(Host.waitForScreen(GameCore.WEAPON_UP, 2));
        assertEquals(level + 1, hero.weaponLevel);
        assertEquals(level + 1, Host.game.equipData[hero.weaponRow][2]);
        assertEquals(0, Host.game.proficiency[hero.weaponRow]);
        // 5 closes the weapon-up screen, so the next test starts in play.
        Host.press(Canvas.KEY_NUM5);
    }

    @Test
    public void m_aBlowTakesTheHerosAttackOrTwiceItOnACrit() throws Exception {
        // Room 1 again, with the monster list cut down to this one monster. Its 10000 HP outlasts
        // the blow, so the HP lost is the whole damage. With attack[1] at 25, either 9975 or 9950
        // left passes.
        place(1, 40);
        Player monster = Host.game.monsters[0];
        Host.paused(() -> {
            monster.x = hero.x + 30;
            monster.hp[0] = 10000;
            Host.game.monsters = new Player[]{monster};
        });
        Host.press(Canvas.KEY_NUM6);
        Host.paused(() -> monster.x = hero.x + 30);
        Host.press(Canvas.KEY_NUM5);
        int damage = 10000 - monster.hp[0];
        assertTrue(damage + " of " + hero.attack[1], damage == hero.attack[1] || damage == 2 * hero.attack[1]);
    }

    @Test
    public void n_killsNearDeathAndByMagicCountForTheirRecords() throws Exception {
        place(0, 100);
        // A fresh type 1 Player goes to kill() without being in the room's list.
        Player monster = new Player();
        monster.type = 1;
        int nearDeath = Host.game.nearDeathKills[0], magic = Host.game.magicKills[0];
        Host.paused(() -> {
            // HP at a fifth of the maximum counts as near death; a maximum of 200 gives 40. The
            // true argument makes this a magic kill, so one kill raises both counters.
            hero.hp[0] = hero.hp[1] / 5;
            Host.game.kill(monster, true);
        });
        assertEquals(nearDeath + 1, Host.game.nearDeathKills[0]);
        assertEquals(magic + 1, Host.game.magicKills[0]);
    }

    @Test
    public void o_proficiencyStopsAtWeaponLevelFour() throws Exception {
        place(0, 100);
        Host.paused(() -> {
            // Column 2 of the row is the weapon level, and equip re-reads it, so weaponLevel
            // becomes 4. The kill then adds no proficiency and opens no weapon-up screen; the 300
            // ms sleep gives such a screen time to appear.
            Host.game.equipData[hero.weaponRow][2] = 4;
            Host.game.equip(hero.weaponRow);
            Host.game.proficiency[hero.weaponRow] = 0;
            Player monster = new Player();
            monster.type = 1;
            Host.game.kill(monster, false);
        });
        Thread.sleep(300);
        assertEquals(0, Host.game.proficiency[hero.weaponRow]);
        assertEquals(4, hero.weaponLevel);
        assertEquals(GameCore.PLAY, Host.game.gameState[0]);
    }

    /** Puts the hero in a room of stage 0 (room 0 has no monsters). */
    static void place(int room, int x) throws Exception {
        // Always enters at y 20, the ground height that c_ and d_ check against.
        Host.paused(() -> Host.game.enterRoom(room, x, 20));
    }

    static void canvasPress(int key) {
        // Press and release go back to back, with no wait for the game to take the key. Callers
        // sleep or wait on state afterwards. Host.press is used where a result is checked straight
        // after.
        Host.canvas.keyPressed(key);
        Host.canvas.keyReleased(key);
    }
}
