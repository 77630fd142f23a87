/*
 * Runs one of several MainActivity UI tasks as a Runnable, and the mode given at construction
 * picks the task. Mode 0 closes the loading dialog if it is showing and resets the cache label to
 * "0.0K". Modes 1 and 2 show the share window at the bottom, anchored to the title view. Any other
 * mode starts device search.
 */
package app.callback;

import android.app.Dialog;
import android.view.Gravity;

import welnofen.filetransfer.syncdata.activity.MainActivity;

public final class MainTaskRunnable implements Runnable {

    public final int mode;
    public final MainActivity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The null check lets mode 0 run even when no loading dialog was ever created.
                Dialog dialog = activity.loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.tvCache.setText("0.0K");
                return;
            case 1:
                activity.shareWindow.showAtLocation(activity.tvTitle, Gravity.BOTTOM, 0, 0);
                return;
            case 2:
                activity.shareWindow.showAtLocation(activity.tvTitle, Gravity.BOTTOM, 0, 0);
                return;
            default:
                activity.startDeviceSearch();
                return;
        }
    }

    public MainTaskRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
