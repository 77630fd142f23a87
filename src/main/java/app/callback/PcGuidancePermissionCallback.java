package app.callback;

import androidx.fragment.app.j0_2;

import com.jalrotor.lib_qr.ScanCodeActivity;

import app.dialog.DialogBuilder;
import app.permission.Callback;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.PcGuidanceActivity;

public class PcGuidancePermissionCallback implements Callback {

    public final PcGuidanceActivity activity;

    @Override
    public void onGranted(String[] permissionList) {
        // Same scan launch as the nearby screen: request code 1001, no certification.
        DialogBuilder builder = new DialogBuilder(activity);
        builder.requestCode = 1001;
        builder.certificationRequired = false;
        new j0_2(builder).V(ScanCodeActivity.class);
    }

    @Override
    public void onDenied(String[] permissionList) {
        String message = activity.getResources().getString(R.string.error_permission);
        // Denial goes through sendHandlerMessage rather than being shown here.
        activity.sendHandlerMessage(message);
    }

    public PcGuidancePermissionCallback(PcGuidanceActivity activity) {
        this.activity = activity;
    }
}
