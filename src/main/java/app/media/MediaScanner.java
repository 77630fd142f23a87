/*
 * Wraps a MediaScannerConnection that scans one file: the caller sets filePath and mimeType and
 * connects; completion sets scanDone and stores the resulting content URI in scannedUri.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScannerConnection connection;
    public String filePath = null;
    public String mimeType = null;
    public boolean scanDone = false;
    public Uri scannedUri;

    public MediaScanner(Context context) {
        // The created condition is not kept.
        new ReentrantLock().newCondition();
        connection = new MediaScannerConnection(context, this);
    }

    @Override
    public void onMediaScannerConnected() {
        Log.e("FoneGo", "scanner connected");
        // filePath and mimeType must already be set, because the scan starts as soon as the
        // scanner service binds.
        connection.scanFile(filePath, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.e("FoneGo", (path.length() > 0) ? "scanner completed. path:" + path : "scanner completed. But path is empty");
        scanDone = true;
        scannedUri = uri;
    }
}
