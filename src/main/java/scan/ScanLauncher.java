/*
 * Opens the given scanner activity from the request's screen with showTip as an extra; the result
 * comes back to that screen's onActivityResult under requestCode.
 */
package scan;

import android.content.Intent;

/**
 * Starts the scanner screen for a result, as the request describes.
 */
public class ScanLauncher {
    public final ScanRequest request;

    public ScanLauncher(ScanRequest request) {
        this.request = request;
    }

    public void start(Class<?> scanner) {
        Intent intent = new Intent(request.activity, scanner);
        intent.putExtra("showTip", request.showTip);
        request.activity.startActivityForResult(intent, request.requestCode);
    }
}
