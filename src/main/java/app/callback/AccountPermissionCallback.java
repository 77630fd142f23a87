/*
 * Reacts to a permission request made from the account screen. When it is granted, it starts the
 * scan controller and then opens the image picker. When it is denied, it shows the permission
 * error message.
 */
package app.callback;

import permission.Callback;
import app.util.ScanController;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.AccountInfoActivity;

public class AccountPermissionCallback implements Callback {

    public final AccountInfoActivity activity;

    @Override
    public void onGranted(String[] permissionList) {
        ScanController.startScan(activity,
                true, true, false);
        activity.pickImage();
    }

    @Override
    public void onDenied(String[] permissionList) {
        String strError = activity.getResources().getString(R.string.error_permission);
        activity.showMessage(strError);
    }

    public AccountPermissionCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }
}
