import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import java.awt.image.BufferedImage;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game, once a JVM, in MicroEmulator's Headless as the README starts it in the window,
 * and reads what the host shows.
 */
final class Host {

    static ChallengeCanvas canvas;

    static GameCore game;

    static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--resizableDevice", "320", "240", "--rms", "memory",
                "--appclassloader", "system", "--propertiesjad", "game.jad", "GameMIDlet"});
        for (int i = 0; i < 100 && canvas == null; ++i) {
            Thread.sleep(100);
            if (MIDletBridge.getCurrentMIDlet() != null) {
                canvas = (ChallengeCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        Field field = ChallengeCanvas.class.getDeclaredField("game");
        field.setAccessible(true);
        game = (GameCore) field.get(canvas);
    }

    /** The colour (RGB) the host shows at a point of the screen. */
    static int pixel(int x, int y) throws Exception {
        Field field = Common.class.getDeclaredField("emulatorContext");
        field.setAccessible(true);
        NoUiDisplayComponent display = (NoUiDisplayComponent) ((EmulatorContext) field.get(MIDletBridge.getMicroEmulator())).getDisplayComponent();
        return ((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /** Waits up to the given seconds for a screen; true once it is shown. */
    static boolean waitForScreen(int screen, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && game.gameState[0] != screen; ++i) {
            Thread.sleep(50);
        }
        return game.gameState[0] == screen;
    }

    /** Presses and releases a key, as the host does; then lets two frames run. */
    static void press(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        Thread.sleep(2 * game.frameInterval + 20);
    }
}
