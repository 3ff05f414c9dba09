/*
 * Tests the two text readers without the emulator: ImageBank.read must reject lines with a bad
 * shape, and GameCore.readTexts must put each text table at the indices the screens read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LoaderTest {

    @Test
    public void animationSetsRefuseMalformedLines() {
        // Each bad line follows a valid m line, so the exception can only come from the bad line.
        String[] bad = {"f 0 0 0", "s 4", "x 1 2"};
        for (int i = 0; i < bad.length; ++i) {
            try {
                ImageBank.read("m 0 0 0 8 8\n" + bad[i]);
                fail(bad[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
        // A # line is skipped, a bare f makes an empty frame, and the second f line makes a frame
        // of two parts.
        ImageBank bank = ImageBank.read("# comment\nm 0 1 2 8 8\nf\nf 0 -4 -8 2 0 0 0 0\ns 3 1 3 0");
        assertEquals(0, bank.frames[0].length);
        assertEquals(-8, bank.frames[1][0][2]);
        assertEquals(2, bank.frames[1].length);
        assertEquals(0, bank.sequences[0][1][1]);
    }

    @Test
    public void textTablesLandWhereTheScreensReadThem() throws Exception {
        String[][][][] texts = GameCore.readTexts(ImageBank.readText("/texts.txt"));
        // Enchant id = kind * 5 + level.
        assertEquals("\u795e\u7ea7\u72c2\u66b4\u9644\u9b54", texts[1][0][6][4]);
        assertEquals("\u795e\u7ea7\u7ecf\u9a8c\u9644\u9b54", texts[1][0][6][34]);
        assertEquals(14, texts[1][0].length);
        assertEquals("10", texts[2][0][1][0]);
        assertEquals(0, texts[0][0][52].length);
        assertEquals("", GameCore.readTexts("@1.0.0\n-\nx")[1][0][0][0]);
    }
}
