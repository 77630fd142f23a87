/*
 * Shows the protocol version notice chosen by showVersionDialog: mode 0 uses dialog_version_msg
 * and any other mode uses dialog_version_msg2. The dialog is built on AppState.appContext and
 * stored in the activity's versionDialog field. The guard at the top keeps a second task from
 * replacing a dialog that is already on screen.
 */
package app.transfer.ui;

import welnofen.filetransfer.syncdata.R;

import app.state.AppState;
import app.confirm.ConfirmDialog;

/**
 * 版本提示弹窗任务
 * <p>
 * 功能：显示协议版本提示对话框，mode 为 0 时与其他值时提示内容不同
 */
public final class VersionDialogTask implements Runnable {
    public final TransferBaseActivity activity;
    /**
     * 0 for a peer below protocol 3 and 1 for a peer above it, as posted by showVersionDialog.
     */
    public final int mode;

    public VersionDialogTask(TransferBaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // One version dialog at a time: a second run would replace the field of the one on screen.
        if (activity.versionDialog != null && activity.versionDialog.isShowing()) {
            return;
        }
        switch (this.mode) {
            case 0:
                // Each run builds a new dialog, so the inner isShowing test is made on a dialog
                // not yet shown.
                activity.versionDialog = new ConfirmDialog(AppState.appContext);
                activity.versionDialog.params.title = activity.getResources().getString(R.string.dialog_version_title);
                activity.versionDialog.params.message = activity.getResources().getString(R.string.dialog_version_msg);
                activity.versionDialog.params.cancelable = true;
                if (!activity.versionDialog.isShowing()) {
                    activity.versionDialog.show();
                    return;
                }
                return;
            default:
                activity.versionDialog = new ConfirmDialog(AppState.appContext);
                activity.versionDialog.params.title = activity.getResources().getString(R.string.dialog_version_title);
                activity.versionDialog.params.message = activity.getResources().getString(R.string.dialog_version_msg2);
                activity.versionDialog.params.cancelable = true;
                if (!activity.versionDialog.isShowing()) {
                    activity.versionDialog.show();
                    return;
                }
                return;
        }
    }
}
