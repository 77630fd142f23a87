/*
 * When the disconnect dialog is confirmed, sends a CONN close request to the current device,
 * encoded for the old or new protocol. It then disconnects the device locally. Cancelling does
 * nothing.
 */
package app.callback;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;

import app.confirm.ConfirmDialog;
import app.util.AppUtilsKt;
import welnofen.filetransfer.syncdata.activity.FileTransActivity;

public class FileTransDisconnectCallback implements ConfirmDialog.ConfirmDialogListener {

    public final FileTransActivity activity;

    @Override
    public void onConfirm(boolean checked) {
        // Without a device, neither the close request nor the local disconnect happens.
        if (activity.device != null) {
            Object subCmdConnectInfo = new SubCmdConnectInfo("close");
            Object bodyInfo = activity.isOldProtocol
                    ? AppUtilsKt.toJson(subCmdConnectInfo) : subCmdConnectInfo;
            CmdRequestInfo cmdRequestInfo = new CmdRequestInfo("CONN", bodyInfo);
            activity.sendToDevice(activity.device, AppUtilsKt.toJson(cmdRequestInfo), false);

            activity.disconnectDevice(true);
        }
    }

    @Override
    public void onCancel() {

    }

    public FileTransDisconnectCallback(FileTransActivity activity) {
        this.activity = activity;
    }
}
