/*
 * Runs one device-related UI reaction chosen by mode, posted with a DeviceTransferActivity. Modes
 * 0, 1 and 3 show the same device error toast. Mode 2 closes any open connect dialog and shows a
 * cancel notice. Mode 4 asks for contact permission, and any other mode asks for storage
 * permission.
 */
package app.transfer.ui;

import welnofen.filetransfer.syncdata.R;

import app.state.AppState;
import app.util.AppUtilsKt;
import app.confirm.ConfirmDialog;

/**
 * 设备对话框任务
 * <p>
 * 功能：按 mode 显示设备错误提示、取消对话框，或发起权限申请
 */
public final class DeviceDialogTask implements Runnable {
    public final DeviceTransferActivity activity;
    /**
     * Selects the action; any value above 4, or below 0, falls through to the storage permission
     * request.
     */
    public final int mode;

    public DeviceDialogTask(DeviceTransferActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AppUtilsKt.showToast(AppState.appContext, activity.getResources().getString(R.string.hint_device_error));
                return;
            case 1:
                AppUtilsKt.showToast(AppState.appContext, activity.getResources().getString(R.string.hint_device_error));
                return;
            case 2:
                // The pending connect request is closed first, so the connect and cancel dialogs
                // are not on screen together.
                if (activity.connectDialog != null && activity.connectDialog.isShowing()) {
                    activity.connectDialog.dismiss();
                }
                // A new dialog on AppState.appContext replaces the cancelDialog built in onCreate;
                // setting cancelable lets the user dismiss it with back.
                activity.cancelDialog = new ConfirmDialog(AppState.appContext);
                activity.cancelDialog.params.title = activity.getResources().getString(R.string.dialog_cancel_title);
                activity.cancelDialog.params.message = activity.getResources().getString(R.string.dialog_cancel_msg);
                activity.cancelDialog.params.cancelable = true;
                if (!activity.cancelDialog.isShowing()) {
                    activity.cancelDialog.show();
                    return;
                }
                return;
            case 3:
                AppUtilsKt.showToast(AppState.appContext, activity.getResources().getString(R.string.hint_device_error));
                return;
            case 4:
                activity.requestContactPermission();
                return;
            default:
                activity.requestStoragePermission();
                return;
        }
    }
}
