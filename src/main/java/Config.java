import javax.microedition.rms.RecordStore;

/**
 * The player's settings, kept in the record store "config": setting 1 is the music volume 0..4.
 */
public final class Config {

    public static final byte VOLUME = 1;

    public static final byte DEFAULT_VOLUME = 2;

    private static byte[] settings = {0, DEFAULT_VOLUME};

    public static byte getSetting(byte index) {
        return settings[index];
    }

    /** Sets a setting and writes them all to RMS. */
    public static void setSetting(byte index, byte value) {
        settings[index] = value;
        try {
            keep("config", settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Writes data as record 1 of a record store, making either where missing. */
    static void keep(String name, byte[] data) throws javax.microedition.rms.RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    /** Reads the settings kept in RMS; without a record the defaults stay. */
    public static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("config", true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                System.arraycopy(data, 0, settings, 0, Math.min(data.length, settings.length));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
