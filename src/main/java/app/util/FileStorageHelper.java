/*
 * Passes one path to the media scanner and returns at once; the scan runs later and nothing is
 * reported back.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes a file saved on shared storage known to the media store, so galleries and players list it.
 */
public class FileStorageHelper {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
