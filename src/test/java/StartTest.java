/*
 * Starts the game through Host, then polls pixel 5, 5 every 20 ms while the FLASH screen lasts.
 * The flash screen's orange must appear there before that screen ends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void theHostStartsTheGameAndItsFirstScreenPaints() throws Exception {
        Host.start();
        assertEquals(GameCore.FLASH, Host.game.gameState[0]);
        int shown = 0;
        while (shown != 0xFF9000 && Host.game.gameState[0] == GameCore.FLASH) {
            Thread.sleep(20);
            shown = Host.pixel(5, 5);
        }
        assertEquals("the flash screen's orange", 0xFF9000, shown);
    }
}
