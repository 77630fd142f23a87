/*
 * Answers the close-connection confirm dialog: on confirm it builds a "CONN" request carrying a
 * "close" sub-command, turns it into JSON and sends it to the activity's current device.
 */
package app.callback;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;

import app.confirm.ConfirmDialog;
import app.util.AppUtilsKt;
import welnofen.filetransfer.syncdata.activity.FileTransActivity;

public class FileTransConnectCloseCallback implements ConfirmDialog.ConfirmDialogListener {

    public final FileTransActivity activity;

    @Override
    public void onConfirm(boolean checked) {
        // The checkbox state passed in is not used; every confirm sends the same request.
        Object subCmdConnectInfo = new SubCmdConnectInfo("close");
        // Old protocol sends the sub-command as a JSON string inside the request.
        Object bodyInfo = activity.isOldProtocol
                ? AppUtilsKt.toJson(subCmdConnectInfo) : subCmdConnectInfo;
        CmdRequestInfo cmdRequestInfo = new CmdRequestInfo("CONN", bodyInfo);
        // Only the close request is sent; no local disconnect is done here.
        activity.sendToDevice(activity.device, AppUtilsKt.toJson(cmdRequestInfo), false);
    }

    /**
     * Cancel sends nothing, so the connection stays as it was.
     */
    @Override
    public void onCancel() {

    }

    public FileTransConnectCloseCallback(FileTransActivity activity) {
        this.activity = activity;
    }
}
