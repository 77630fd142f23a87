/*
 * Handles the result of a storage permission request made for MainActivity. A grant starts a scan
 * with the first two flags set and sets AppState.storageGranted. A denial reports the permission
 * error through MainActivity.showHint.
 */
package app.callback;

import app.state.AppState;
import app.util.ScanController;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import permission.Callback;

public class MainStoragePermissionCallback implements Callback {

    public final MainActivity activity;

    @Override
    public void onGranted(String[] permissions) {
        ScanController.startScan(activity, true, true, false);
        AppState.storageGranted = true;
    }

    @Override
    public void onDenied(String[] permissions) {
        String message = activity.getResources().getString(R.string.error_permission);
        activity.showHint(message);
    }

    public MainStoragePermissionCallback(MainActivity activity) {
        this.activity = activity;
    }
}
