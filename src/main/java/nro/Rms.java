/*
 * Settings kept in the record store: one record store per key, holding one record.
 */
package nro;

import javax.microedition.rms.RecordStore;

public final class Rms {

    public static void saveRMS(String key, byte[] data) {
        try {
            // Opening with true creates the store on a key's first save.
            RecordStore rs = RecordStore.openRecordStore(key, true);
            // Record ids start at 1, so a store that already has a record gets it overwritten
            // instead of a second record appended.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            Res.outz("RMS save " + key + " " + e);
        }
    }

    /**
     * Null when the key was never saved.
     */
    public static byte[] loadRMS(String key) {
        try {
            // With false a store that does not exist throws, which falls into the catch and
            // returns null.
            RecordStore rs = RecordStore.openRecordStore(key, false);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRMSString(String key, String value) {
        try {
            // A null value throws inside the try and nothing is saved.
            saveRMS(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    public static String loadRMSString(String key) {
        byte[] data = loadRMS(key);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRMSInt(String key, int value) {
        // Stored big-endian in four bytes, so 258 becomes 0, 0, 1, 2.
        saveRMS(key, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /**
     * -1 when the key was never saved.
     */
    public static int loadRMSInt(String key) {
        byte[] d = loadRMS(key);
        // A stored -1 reads the same as a key that was never saved.
        if (d == null || d.length < 4) {
            return -1;
        }
        // Masking each byte with 0xff stops sign extension; bytes 0, 0, 1, 2 give back 258.
        return (d[0] & 0xff) << 24 | (d[1] & 0xff) << 16 | (d[2] & 0xff) << 8 | d[3] & 0xff;
    }

    public static void DeleteStorage(String key) {
        try {
            // Removes the whole store for the key; a missing store is ignored.
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }
}
