/*
 * Finds or adds the PC's entry in the shared device list, then posts the connect form and waits
 * for the answer on the calling thread, since execute blocks. The entry is looked up by token and
 * reused, so repeating the request for one PC adds no duplicate. Success leaves the entry and
 * pendingConnectSuccess as set; a failure clears the flag, drops the entry unless it already has
 * sockets, and sends message 1 to the activity's handler.
 */
package task;

import android.util.Log;

import com.jalrotor.lib_tool.bean.WifiPcDeviceInfo;

import java.util.Iterator;

import app.state.AppState;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import welnofen.filetransfer.syncdata.activity.PcConnectActivity;

/**
 * The PC connect request of PcConnectActivity, run off the UI thread: a form post (act
 * "pc_connect") carrying the PC's token and this phone's name, id, address and ports, so the PC
 * can open the phone's WebSocket server and send CONN wifi with the token. The PC is recorded in
 * AppState.wifiDeviceList before the post, because the PC may connect before the answer comes;
 * a failed post removes it again and shows the failure.
 */
public class PcConnectRequest implements Runnable {
    public final PcConnectActivity activity;
    public final OkHttpClient client;

    public PcConnectRequest(PcConnectActivity activity, OkHttpClient client) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public void run() {
        // token must be non-null: it is the receiver of equals below.
        String token = activity.pcWifiToken;
        WifiPcDeviceInfo pcDeviceInfo = null;
        for (WifiPcDeviceInfo info : AppState.wifiDeviceList) {
            if (token.equals(info.getToken())) {
                pcDeviceInfo = info;
                break;
            }
        }
        if (pcDeviceInfo == null) {
            pcDeviceInfo = new WifiPcDeviceInfo(token);
            AppState.wifiDeviceList.add(pcDeviceInfo);
        }
        // Raised before the post and lowered only on failure below.
        PcConnectActivity.pendingConnectSuccess = true;
        boolean success = false;
        try {
            // uuid and device_id both carry AppState.deviceId; port carries AppState.port and
            // port_xfer AppState.pcPort.
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("act", "pc_connect")
                    .addFormDataPart("uuid", AppState.deviceId)
                    .addFormDataPart("t", token)
                    .addFormDataPart("device_name", AppState.deviceName)
                    .addFormDataPart("device_id", AppState.deviceId)
                    .addFormDataPart("ip", AppState.ownIp)
                    .addFormDataPart("port", String.valueOf(AppState.port))
                    .addFormDataPart("port_xfer", String.valueOf(AppState.pcPort))
                    .addFormDataPart("platform", "Android")
                    .build();
            Request request = new Request.Builder()
                    .addHeader("User-Agent", "TransferApp/1.0")
                    .url("https://api.transfer.example/app/v1/")
                    .method("POST", formBody)
                    .build();
            Response response = client.newCall(request).execute();
            // Any non-2xx status counts as a failure, the same as an exception from execute.
            success = response.isSuccessful();
            response.close();
        } catch (Exception e) {
            Log.e("PcConnect", "connect request failed: " + e);
        }
        if (!success) {
            PcConnectActivity.pendingConnectSuccess = false;
            Iterator<WifiPcDeviceInfo> it = AppState.wifiDeviceList.iterator();
            while (it.hasNext()) {
                WifiPcDeviceInfo info = it.next();
                // Removes by identity only the entry used for this request, and keeps it when a
                // socket is already open on it, so a PC that connected anyway is not dropped.
                if (info == pcDeviceInfo && (info.getSockets() == null || info.getSockets().isEmpty())) {
                    it.remove();
                }
            }
            activity.messageHandler.sendEmptyMessage(1);
        }
    }
}
