/*
 * Handles the storage permission request that LocalItemClickListener makes for rows 4, 5 and 6. A
 * grant starts a scan with the first two flags set and sets AppState.storageGranted. A denial
 * shows the permission error as a toast.
 */
package app.callback;

import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.ScanController;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.LocalActivity;
import permission.Callback;

public class LegacyStoragePermissionCallback implements Callback {
    public final LocalActivity activity;

    public LegacyStoragePermissionCallback(LocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(String[] grantedPermissions) {
        ScanController.startScan(activity, true, true, false);
        AppState.storageGranted = true;
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        String errorMessage = activity.getResources().getString(R.string.error_permission);
        AppUtilsKt.showToast(activity, errorMessage);
    }
}
