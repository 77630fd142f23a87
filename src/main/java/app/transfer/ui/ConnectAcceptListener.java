/*
 * Holds everything both answers need, captured when the request arrived, so the dialog can call
 * either method later without looking anything up again. The socket field decides how a refusal
 * travels, and the peer's protocol version decides its shape.
 */
package app.transfer.ui;

import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import org.java_websocket.WebSocket;

import app.confirm.ConfirmDialog;
import app.util.AppUtilsKt;
import app.util.EventBus;
import app.util.PassiveConnectEvent;

/**
 * The answer to another phone's connect request. Allow opens the transfer screen for the device,
 * which marks it connected and sends "accept"; refuse answers "reject" on the socket the request
 * came in on, or through this phone's own client when there is none.
 */
public class ConnectAcceptListener implements ConfirmDialog.ConfirmDialogListener {

    public final DeviceTransferActivity activity;
    public final SubCmdDeviceInfo deviceInfo;
    public final WebSocket link;
    public final SubCmdConnectInfo connectInfo;

    public ConnectAcceptListener(DeviceTransferActivity activity, SubCmdDeviceInfo deviceInfo, WebSocket link,
                                 SubCmdConnectInfo connectInfo) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.link = link;
        this.connectInfo = connectInfo;
    }

    @Override
    public void onConfirm(boolean checked) {
        // EventBus.post posts sticky, so a subscriber that registers after this still receives the
        // event.
        EventBus.post(new PassiveConnectEvent(deviceInfo.getDeviceName(), deviceInfo.getDeviceId()));
        activity.startActivity(activity.buildTransferIntent(deviceInfo.getDeviceName(), deviceInfo.getIp(),
                deviceInfo.getDeviceId(), true, false));
    }

    @Override
    public void onCancel() {
        SubCmdConnectInfo rejectInfo = new SubCmdConnectInfo("reject");
        // Peers below protocol v3 take the body as a JSON string.
        Object data = deviceInfo.getProtocolVersion() < 3 ? AppUtilsKt.toJson(rejectInfo) : rejectInfo;
        // For a peer below v3 the body is already JSON text, so the outer JSON carries it as a
        // quoted string; a v3 peer gets it as a nested object.
        String message = AppUtilsKt.toJson(new CmdResponseInfo("CONN", data));
        if (link != null) {
            // When the socket exists but is closed, the refusal is dropped and the client path is
            // not tried.
            if (link.isOpen()) {
                link.send(message);
            }
        } else {
            activity.sendToDevice(deviceInfo, message, false);
        }
    }
}
