/*
 * Handles the permission result on the nearby screen. A grant opens the QR scan activity with
 * request code 1001 and no tip. A denial posts the permission error to the activity handler.
 */
package app.callback;

import android.os.Message;


import com.jalrotor.lib_qr.ScanCodeActivity;

import scan.ScanLauncher;
import scan.ScanRequest;
import permission.Callback;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;

public class NearbyPermissionCallback implements Callback {

    public final NearbyActivity activity;

    @Override
    public void onGranted(String[] permissionList) {
        ScanRequest request = new ScanRequest(activity);
        request.requestCode = 1001;
        request.showTip = false;
        new ScanLauncher(request).start(ScanCodeActivity.class);
    }

    @Override
    public void onDenied(String[] permissionList) {
        Message message = new Message();
        // The error string travels in obj with what set to 3, so the handler receives it on its
        // own looper thread.
        message.what = 3;
        message.obj = activity.getResources().getString(R.string.error_permission);
        activity.handler.sendMessage(message);
    }

    public NearbyPermissionCallback(NearbyActivity activity) {
        this.activity = activity;
    }
}
