import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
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

    /** The URLs the game asked the host to open. */
    static final Vector<String> openedUrls = new Vector<>();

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
        // The host's platformRequest, watched: each URL is kept, then the host answers as before.
        Field context = Common.class.getDeclaredField("emulatorContext");
        context.setAccessible(true);
        EmulatorContext host = (EmulatorContext) context.get(MIDletBridge.getMicroEmulator());
        context.set(MIDletBridge.getMicroEmulator(), Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[]{EmulatorContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            openedUrls.addElement((String) args[0]);
                        }
                        return method.invoke(host, args);
                    }
                }));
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
        return waitFor(() -> game.gameState[0] == screen, seconds);
    }

    static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Presses and releases a key, as the host does; then waits till a frame takes it, and one more. */
    static void press(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        waitFor(() -> pressedKey() == 0, 5);
        Thread.sleep(game.frameInterval + 20);
    }

    static int pressedKey() {
        try {
            Field field = GameCore.class.getDeclaredField("pressedKey");
            field.setAccessible(true);
            return field.getInt(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Holds a key down for some frames. */
    static void hold(int keyCode, int frames) throws InterruptedException {
        canvas.keyPressed(keyCode);
        Thread.sleep(frames * game.frameInterval);
        canvas.keyReleased(keyCode);
        Thread.sleep(game.frameInterval + 20);
    }

    /** Runs the start-up screens and answers 是 to the sound prompt; the main menu then shows. */
    static void toMainMenu() throws Exception {
        start();
        if (!waitForScreen(GameCore.SOUND_PROMPT, 30)) {
            throw new AssertionError("no sound prompt");
        }
        press(GameCore.KEY_LEFT_SOFT);
        if (!waitFor(() -> game.vars[73] == 1, 10)) {
            throw new AssertionError("no main menu");
        }
    }

    /** From the main menu with no save: 新的游戏, then 跳过 the tutorial and 返回 from the story picture. */
    static void newGame() throws Exception {
        press(Canvas.KEY_NUM5);
        waitForScreen(GameCore.TUTORIAL, 2);
        press(GameCore.KEY_RIGHT_SOFT);
        waitForScreen(GameCore.STORY, 2);
        press(GameCore.KEY_RIGHT_SOFT);
        if (!waitForScreen(GameCore.PLAY, 2)) {
            throw new AssertionError("no play");
        }
    }

    /** Closes the news of an enchant won (event 14), which shows once play goes on. */
    static void dismissNews() throws Exception {
        Thread.sleep(400);
        while (game.gameState[0] == GameCore.DIALOG && game.vars[43] == 0 && isNews()) {
            press(Canvas.KEY_NUM5);
        }
    }

    static boolean isNews() throws Exception {
        Field field = GameCore.class.getDeclaredField("currentEvent");
        field.setAccessible(true);
        return field.getInt(game) == 14;
    }

    /** Runs code while the game is paused (the canvas hidden), then a key resumes it. */
    static void paused(Runnable change) throws InterruptedException {
        canvas.hideNotify();
        Thread.sleep(2 * game.frameInterval + 20);
        change.run();
        canvas.showNotify();
        press('*');
    }
}
