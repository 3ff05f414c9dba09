import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. Its app properties (see game.jad) name the game centre and the URLs.
 */
public class GameMIDlet extends MIDlet {

    public static String GameCenterName = "";

    private ChallengeCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            GameCenterName = getAppProperty("GameCenterName");
            canvas = new ChallengeCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
    }
}
