/*
 * Handles clicks on the nearby screen. The mode fixed at construction picks the behavior: mode 0
 * starts a QR scan, and any other mode opens a preview of this device's own connection details.
 * Both paths first dismiss the activity's popup menu, and they stop with a toast when no network
 * is available. Before scanning, the scan path checks the camera permissions held in AppState. If
 * any are missing, it either asks for them through a callback tied to the activity or points the
 * user to the settings dialog.
 */
package app.callback;

import android.content.Intent;
import android.view.View;


import com.jalrotor.lib_qr.ScanCodeActivity;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import scan.ScanLauncher;
import scan.ScanRequest;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.CodePreviewActivity;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;

import app.state.AppState;

import app.util.AppUtilsKt;
import app.util.PermissionUtils;

public final class NearbyClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 means scan, and every other value means code preview.
     */
    public final int mode;
    /**
     * Supplies the popup menu, network helper and settings dialog that onClick works with.
     */
    public final NearbyActivity activity;

    public NearbyClickListener(NearbyActivity nearbyActivity, int mode) {
        this.mode = mode;
        this.activity = nearbyActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                if (activity.popupMenu.isShowing()) {
                    activity.popupMenu.dismiss();
                }
                if (!activity.networkHelper.isNetworkAvailable()) {
                    AppUtilsKt.showToast(activity, activity.getResources().getString(R.string.error_network));
                    return;
                } else if (!PermissionUtils.hasAllPermissions(activity, AppState.cameraPermissions)) {
                    // When a runtime request is allowed, the permission library asks the user and
                    // the callback continues the flow. Otherwise the settings dialog is shown with
                    // the camera message, unless it is missing or already showing, in which case
                    // the click does nothing.
                    if (PermissionUtils.shouldRequestPermission(activity, AppState.cameraPermissions[0])) {
                        com.github.dfqin.grantor.PermissionsUtil.requestPermission(activity, new NearbyPermissionCallback(activity), AppState.cameraPermissions, false, null);
                        return;
                    } else if (activity.settingsDialog != null && !activity.settingsDialog.isShowing()) {
                        activity.settingsDialog.params.message = activity.getResources().getString(R.string.permission_camera) + activity.getResources().getString(R.string.dialog_settings_msg);
                        activity.settingsDialog.show();
                        return;
                    } else {
                        return;
                    }
                } else {
                    // Request code 1001 lets the activity tell this scan's result apart from other
                    // results; the scanner is shown without its tip.
                    ScanRequest request = new ScanRequest(activity);
                    request.requestCode = 1001;
                    request.showTip = false;
                    new ScanLauncher(request).start(ScanCodeActivity.class);
                    return;
                }
            // Every mode other than 0 lands here, so no unknown value is rejected.
            default:
                if (activity.popupMenu.isShowing()) {
                    activity.popupMenu.dismiss();
                }
                if (!activity.networkHelper.isNetworkAvailable()) {
                    AppUtilsKt.showToast(activity, activity.getResources().getString(R.string.error_network));
                    return;
                } else {
                    // The payload carries the app name, platform, device name, device id, own IP
                    // and both ports, with 3 as the last field. It is passed as JSON under
                    // "KEY_CODE_PREVIEW".
                    SubCmdDeviceInfo subCmdDeviceInfo = new SubCmdDeviceInfo(activity.getResources().getString(R.string.app_name), "Android", AppState.deviceName, AppState.deviceId, AppState.ownIp, AppState.port, AppState.pcPort, 3);
                    Intent intent = new Intent(activity, CodePreviewActivity.class);
                    // The extra key and the JSON form must stay in step with whatever reads this
                    // intent.
                    intent.putExtra("KEY_CODE_PREVIEW", AppUtilsKt.toJson(subCmdDeviceInfo));
                    activity.startActivity(intent);
                    return;
                }
        }
    }
}
