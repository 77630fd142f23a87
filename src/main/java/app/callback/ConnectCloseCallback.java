package app.callback;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import app.util.AppUtilsKt;
import app.confirm.ConfirmDialog;
import welnofen.filetransfer.syncdata.activity.MainActivity;

public class ConnectCloseCallback implements ConfirmDialog.ConfirmDialogListener {

    public final MainActivity activity;
    public final boolean oldProtocol;
    public final SubCmdDeviceInfo device;

    /**
     * Sends "close" whatever checked is. onCancel sends nothing.
     */
    @Override
    public void onConfirm(boolean checked) {
        SubCmdConnectInfo subConnect = new SubCmdConnectInfo("close");
        // With oldProtocol set, the content is the JSON text of subConnect rather than the object, so it
        // goes into the request as a string.
        Object content = oldProtocol ? AppUtilsKt.toJson(subConnect) : subConnect;
        
        CmdRequestInfo requestInfo = new CmdRequestInfo("CONN", content);
        String message = AppUtilsKt.toJson(requestInfo);
        activity.sendToDevice(device, message, false);
    }

    public ConnectCloseCallback(MainActivity activity, boolean oldProtocol, SubCmdDeviceInfo device) {
        this.activity = activity;
        this.oldProtocol = oldProtocol;
        this.device = device;
    }

    @Override
    public void onCancel() {
    }
}
