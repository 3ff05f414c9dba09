import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's fonts and the small drawing and search helpers the screens share.
 */
public final class FontBank {

    public static Font[] fonts = {Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)};

    /**
     * Data transform numbers are mirror * 4 + quarter turns clockwise, the mirror taken first, so
     * the odd numbers turn a part a quarter. This maps them to MIDP's Sprite transforms.
     */
    private static final int[] spriteTransforms = {
            Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
            Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270
    };

    /** The data transform of a part once the whole frame is mirrored left to right. */
    public static final int[] mirroredTransforms = {4, 7, 6, 5, 0, 3, 2, 1};

    /** The data transform of a tile's low three tag bits. */
    public static final int[] tileTransforms = {0, 1, 2, 3, 4, 5, 6, 7};

    /** Width of one Chinese character. */
    public static int charWidth(Font font) {
        return font.charWidth('\u4e2d');
    }

    /** Number of decimal digits of a value, at least 1. */
    public static int digitCount(int value) {
        int count = 1;
        while ((value /= 10) != 0) {
            ++count;
        }
        return count;
    }

    /** The smallest number of n digits: 10 to the power n - 1. */
    public static int powerOfTen(int n) {
        int value = 1;
        while (--n > 0) {
            value *= 10;
        }
        return value;
    }

    public static boolean intersects(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
    }

    public static void drawRegion(Graphics g, Image image, int x, int y, int anchor, int transform, int sx, int sy, int w, int h) {
        g.drawRegion(image, sx, sy, w, h, spriteTransforms[transform], x, y, anchor);
    }

    /** The map's position marker: a square ring of the given size around the 2 by 2 dot. */
    public static void drawMarker(int x, int y, int size, int color, Graphics g) {
        g.setColor(color);
        g.drawRect(x + 1 - size / 2, y + 1 - size / 2, size - 1, size - 1);
    }

    public static int indexOfInt(int value, int[] values) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfChar(char value, char[] values) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** Breaks text into lines no wider than width. */
    public static String[] splitLines(String text, int width, Font font) {
        java.util.Vector lines = new java.util.Vector();
        int start = 0, lineWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            int w = font.charWidth(text.charAt(i));
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
