/*
 * Handles the result of a contacts permission request made for MainActivity. A grant starts a scan
 * with only the third flag set and sets AppState.contactsGranted. A denial reports the permission
 * error through MainActivity.showHint instead of a toast.
 */
package app.callback;

import app.state.AppState;
import app.util.ScanController;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import permission.Callback;

public class MainContactsPermissionCallback implements Callback {

    public final MainActivity activity;

    @Override
    public void onDenied(String[] permissions) {
        String message = activity.getResources().getString(R.string.error_permission);
        activity.showHint(message);
    }

    public MainContactsPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(String[] permissions) {
        ScanController.startScan(activity, false, false, true);
        // Same effect as ContactsPermissionCallback: the contacts flag is set after the scan
        // starts.
        AppState.contactsGranted = true;
    }
}
