/*
 * Handles the result of a contacts permission request made from LocalActivity. A grant starts a
 * scan with only the third flag set and records it in AppState.contactsGranted. A denial shows the
 * permission error as a toast.
 */
package app.callback;

import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.ScanController;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.LocalActivity;
import permission.Callback;

public class ContactsPermissionCallback implements Callback {
    public final LocalActivity activity;

    public ContactsPermissionCallback(LocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(String[] grantedPermissions) {
        ScanController.startScan(activity, false, false, true);
        AppState.contactsGranted = true;
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        String errorMessage = activity.getResources().getString(R.string.error_permission);
        AppUtilsKt.showToast(activity, errorMessage);
    }
}
