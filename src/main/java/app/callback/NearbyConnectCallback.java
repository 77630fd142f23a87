/*
 * Confirmation handler that sends a CONN close request to one nearby device. The device and the
 * protocol choice are captured at construction. The request therefore goes to that device even if
 * the activity's state changes before the user confirms. Cancelling sends nothing.
 */
package app.callback;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import app.confirm.ConfirmDialog;
import app.util.AppUtilsKt;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;

public class NearbyConnectCallback implements ConfirmDialog.ConfirmDialogListener {

    public final NearbyActivity activity;
    public final boolean oldProtocol;
    public final SubCmdDeviceInfo deviceInfo;

    @Override
    public void onConfirm(boolean checked) {
        Object subCmdConnectInfo = new SubCmdConnectInfo("close");
        // With oldProtocol set, the sub-command is first turned into a JSON string, so it travels as a
        // string nested inside the outer JSON.
        Object bodyInfo = oldProtocol ? AppUtilsKt.toJson(subCmdConnectInfo) : subCmdConnectInfo;
        CmdRequestInfo cmdRequestInfo = new CmdRequestInfo("CONN", bodyInfo);
        // The outer request is always serialised to JSON here, and sendToDevice gets false as its
        // last argument, as in the other CONN senders.
        activity.sendToDevice(deviceInfo,
                AppUtilsKt.toJson(cmdRequestInfo), false);
    }

    @Override
    public void onCancel() {

    }

    public NearbyConnectCallback(NearbyActivity activity, boolean oldProtocol, SubCmdDeviceInfo deviceInfo) {
        this.activity = activity;
        this.oldProtocol = oldProtocol;
        this.deviceInfo = deviceInfo;
    }
}
