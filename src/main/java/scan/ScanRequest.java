/*
 * Plain holder read by ScanLauncher; requestCode and showTip stay 0 and false until the caller
 * sets them.
 */
package scan;

import android.app.Activity;

/**
 * What a screen asks of the QR scanner: the request code its onActivityResult gets the result
 * under, and whether the scanner shows its hint.
 */
public class ScanRequest {
    public final Activity activity;
    public int requestCode;
    public boolean showTip;

    public ScanRequest(Activity activity) {
        this.activity = activity;
    }
}
