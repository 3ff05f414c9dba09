import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void theHostStartsTheGameAndItsFirstScreenPaints() throws Exception {
        Host.start();
        assertTrue(Host.game.gameState[0] <= GameCore.LOGO);
        int shown = 0;
        for (int i = 0; i < 40 && shown != 0xFF9000; ++i) {
            Thread.sleep(50);
            shown = Host.pixel(5, 5);
        }
        assertEquals("the flash screen's orange", 0xFF9000, shown);
    }
}
