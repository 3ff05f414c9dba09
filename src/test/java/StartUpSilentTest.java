/*
 * Runs start-up to the sound prompt and answers with the right soft key. The volume setting must
 * then be 0 both in Config and at index VOLUME of record 1 in the "config" record store.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class StartUpSilentTest {

    @Test
    public void noAtTheSoundPromptTurnsTheSoundOffAndKeepsIt() throws Exception {
        StartUpTest.runToSoundPrompt(new boolean[1]);
        Host.press(GameCore.KEY_RIGHT_SOFT);
        assertEquals(GameCore.MAIN_MENU, Host.game.gameState[0]);
        assertEquals(0, Config.getSetting(Config.VOLUME));
        // Kept in the record store, where the next start reads it.
        RecordStore store = RecordStore.openRecordStore("config", false);
        assertEquals(0, store.getRecord(1)[Config.VOLUME]);
        store.closeRecordStore();
    }
}
