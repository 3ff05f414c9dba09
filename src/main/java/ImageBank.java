import java.io.InputStream;
import java.util.Vector;

/**
 * One animation set: its modules (image regions), frames (parts placed from modules) and sequences
 * (steps of frames), read from its '@set' section of /animations.txt. Also reads the game's
 * other text resources.
 */
public final class ImageBank {

    /** The animation sets by number; a set the game has not loaded is null. */
    public static ImageBank[] animations = new ImageBank[41];

    /** [module] = {k (the set's k-th image), sx, sy, w, h}. */
    public short[][] modules;

    /** [frame][part] = {module, dx, dy, transform}: the part's top left from the frame's anchor. */
    public short[][][] frames;

    /** [sequence][step] = {ticks, frame}. */
    public short[][][] sequences;

    /**
     * Reads a set: lines "m k sx sy w h", "f" and four numbers a part, "s" and two numbers a step,
     * in order. Blank lines and lines starting with '#' are skipped.
     */
    public static ImageBank read(String text) {
        Vector m = new Vector(), f = new Vector(), s = new Vector();
        String[] lines = lines(text);
        for (int i = 0; i < lines.length; ++i) {
            char tag = lines[i].charAt(0);
            short[] values = shorts(lines[i].substring(1));
            if (tag == 'm') {
                m.addElement(values);
            } else if (tag == 'f') {
                f.addElement(group(values, 4));
            } else if (tag == 's') {
                s.addElement(group(values, 2));
            } else {
                throw new IllegalArgumentException("line " + lines[i]);
            }
        }
        ImageBank bank = new ImageBank();
        bank.modules = new short[m.size()][];
        m.copyInto(bank.modules);
        bank.frames = new short[f.size()][][];
        f.copyInto(bank.frames);
        bank.sequences = new short[s.size()][][];
        s.copyInto(bank.sequences);
        return bank;
    }

    private static short[][] group(short[] values, int size) {
        if (values.length % size != 0) {
            throw new IllegalArgumentException("groups of " + size);
        }
        short[][] groups = new short[values.length / size][size];
        for (int i = 0; i < values.length; ++i) {
            groups[i / size][i % size] = values[i];
        }
        return groups;
    }

    /** The whole resource as UTF-8 text. */
    public static String readText(String name) throws java.io.IOException {
        InputStream in = ImageBank.class.getResourceAsStream(name);
        if (in == null) {
            throw new java.io.IOException("missing " + name);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    /** The text's lines, trimmed, without blank lines and '#' comments. */
    public static String[] lines(String text) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            if (line.length() > 0 && line.charAt(0) != '#') {
                lines.addElement(line);
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** The whitespace-separated numbers of a line. */
    public static int[] ints(String line) {
        Vector words = new Vector();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) <= ' ') {
                ++i;
            }
            int start = i;
            while (i < line.length() && line.charAt(i) > ' ') {
                ++i;
            }
            if (i > start) {
                words.addElement(line.substring(start, i));
            }
        }
        int[] values = new int[words.size()];
        for (int k = 0; k < values.length; ++k) {
            values[k] = Integer.parseInt((String) words.elementAt(k));
        }
        return values;
    }

    private static short[] shorts(String line) {
        return shorts(ints(line));
    }

    static short[] shorts(int[] values) {
        short[] result = new short[values.length];
        for (int i = 0; i < values.length; ++i) {
            result[i] = (short) values[i];
        }
        return result;
    }
}
