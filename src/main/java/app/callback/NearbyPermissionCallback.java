package app.callback;

import android.os.Message;

import androidx.fragment.app.j0_2;

import com.jalrotor.lib_qr.ScanCodeActivity;

import app.dialog.DialogBuilder;
import app.permission.Callback;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;

public class NearbyPermissionCallback implements Callback {

    public final NearbyActivity activity;

    @Override
    public void onGranted(String[] permissionList) {
        DialogBuilder builder = new DialogBuilder(activity);
        // Once granted, opens ScanCodeActivity with request code 1001, the same launch as on the
        // PC guidance screen.
        builder.requestCode = 1001;
        builder.certificationRequired = false;
        new j0_2(builder).V(ScanCodeActivity.class);
    }

    @Override
    public void onDenied(String[] permissionList) {
        // Denial goes through the activity handler as message 3 with the error text, not straight
        // to the screen.
        Message message = new Message();
        message.what = 3;
        message.obj = activity.getResources().getString(R.string.error_permission);
        activity.handler.sendMessage(message);
    }

    public NearbyPermissionCallback(NearbyActivity activity) {
        this.activity = activity;
    }
}
