import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

public class StartUpTest {

    /** Runs the start-up screens to the sound prompt; returns the screens seen, in order. */
    static String runToSoundPrompt(boolean[] barGrew) throws Exception {
        Host.start();
        Vector seen = new Vector();
        for (int i = 0; i < 1500 && Host.game.gameState[0] != GameCore.SOUND_PROMPT; ++i) {
            Integer screen = new Integer(Host.game.gameState[0]);
            if (!seen.contains(screen)) {
                seen.addElement(screen);
            }
            // The progress bar's red fill, drawn under its frame's transparent middle.
            if (screen.intValue() == GameCore.LOADING && Host.pixel(64, 209) == 0xE2001B) {
                barGrew[0] = true;
            }
            Thread.sleep(20);
        }
        seen.addElement(new Integer(Host.game.gameState[0]));
        return seen.toString();
    }

    @Test
    public void startUpScreensRunInOrderAndYesTurnsTheSoundOn() throws Exception {
        boolean[] barGrew = new boolean[1];
        assertEquals("[0, 1, 2, 3, 4]", runToSoundPrompt(barGrew));
        assertTrue("the progress bar filled", barGrew[0]);

        Host.press(GameCore.KEY_LEFT_SOFT);
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
        assertTrue(Config.getSetting(Config.VOLUME) > 0);
        // The menu's intro plays, then the menu shows.
        for (int i = 0; i < 100 && Host.game.vars[73] != 1; ++i) {
            Thread.sleep(50);
        }
        assertEquals(1, Host.game.vars[73]);
    }
}
