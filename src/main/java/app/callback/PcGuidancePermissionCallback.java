/*
 * Handles the permission result on the PC guidance screen. A grant opens the QR scan activity with
 * request code 1001 and the tip hidden. A denial passes the permission error text to the
 * activity's sendHandlerMessage.
 */
package app.callback;


import com.jalrotor.lib_qr.ScanCodeActivity;

import scan.ScanLauncher;
import scan.ScanRequest;
import permission.Callback;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.PcGuidanceActivity;

public class PcGuidancePermissionCallback implements Callback {

    public final PcGuidanceActivity activity;

    @Override
    public void onGranted(String[] permissionList) {
        ScanRequest request = new ScanRequest(activity);
        request.requestCode = 1001;
        request.showTip = false;
        new ScanLauncher(request).start(ScanCodeActivity.class);
    }

    @Override
    public void onDenied(String[] permissionList) {
        String message = activity.getResources().getString(R.string.error_permission);
        activity.sendHandlerMessage(message);
    }

    public PcGuidancePermissionCallback(PcGuidanceActivity activity) {
        this.activity = activity;
    }
}
