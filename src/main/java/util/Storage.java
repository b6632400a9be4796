package util;

import android.os.StatFs;

/**
 * Free space on the video storage.
 */
public class Storage {

    /**
     * @return free MB (1,000,000 bytes) on FileIO's storage root, -1 on failure
     */
    public static long getFreeMemory() {
        try {
            StatFs stat = new StatFs(FileIO.getExternalStorageDirectory().getPath());
            // Decimal megabytes: 16,000,000,000 available bytes give 16000, not the 15258 a
            // 1,048,576 divisor would.
            return stat.getAvailableBytes() / 1000000L;
        } catch (Exception e) {
            return -1;
        }
    }
}
