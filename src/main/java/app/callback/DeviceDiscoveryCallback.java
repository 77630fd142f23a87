/*
 * Turns discovery replies of the form [IP address, JSON payload] into entries of the shared
 * AppState.deviceList. A device id seen for the first time is added with a fresh heartbeat time
 * and is sent a "PROB" request carrying this device's own info. A known id only has its heartbeat
 * time refreshed. Replies with the wrong array length, unreadable JSON, no id, or this device's
 * own id are dropped without effect.
 */
package app.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.util.Map;

import app.state.AppState;
import app.util.AppUtilsKt;
import discovery.DeviceFoundListener;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import welnofen.filetransfer.syncdata.adapter.OutterShareDeviceAdapter;

public final class DeviceDiscoveryCallback implements OutterShareDeviceAdapter.DeviceSelectListener, DeviceFoundListener {

    /**
     * ShareDeviceListClickListener passes 1, 2 or 3 here, depending on which device list the
     * adapter shows.
     */
    public final int type;
    public final MainActivity activity;

    @Override
    public void onDeviceFound(String[] deviceData) {
        // Index 0 must be the sender's IP address and index 1 its JSON payload; any other length
        // ends the call.
        if (deviceData.length != 2) return;
        
        String ipAddress = deviceData[0];
        String jsonData = deviceData[1];
        SubCmdDeviceInfo deviceInfo = null;
        
        try {
            deviceInfo = new Gson().fromJson(jsonData, SubCmdDeviceInfo.class);
        } catch (Exception e) {
            // When Gson fails, text that is still JSON goes through a map and only deviceId, port
            // and portXfer are copied; other keys are ignored. Text that is not JSON returns here.
            if (!AppUtilsKt.isJson(jsonData)) return;
            
            Map<String, Object> dataMap = AppUtilsKt.jsonToMap(jsonData);
            if (dataMap == null) return;
            
            deviceInfo = new SubCmdDeviceInfo();
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                switch (entry.getKey()) {
                    case "deviceId":
                        deviceInfo.setDeviceId((String) entry.getValue());
                        break;
                    case "port":
                        deviceInfo.setPort((Integer) entry.getValue());
                        break;
                    case "portXfer":
                        deviceInfo.setPortXfer((Integer) entry.getValue());
                        break;
                }
            }
        }
        
        if (deviceInfo == null) return;
        
        // The id and both ports come from the reply, but the address is the sender's IP rather
        // than any address in the payload. The two "unknown" fields and the trailing 0 are fixed
        // values.
        SubCmdDeviceInfo foundDevice = new SubCmdDeviceInfo(
                "unknown", "unknown",
                deviceInfo.getDeviceId(),
                ipAddress,
                deviceInfo.getPort(),
                deviceInfo.getPortXfer(),
                0);
        
        // Ignores replies without a device id and replies carrying this device's own deviceId.
        if (TextUtils.isEmpty(foundDevice.getDeviceId()) || foundDevice.getDeviceId().equals(AppState.deviceId)) {
            return;
        }
        
        // Linear search by device id that skips null entries; index stays -1 when nothing matches.
        int index = -1;
        for (int i = 0; i < AppState.deviceList.size(); i++) {
            SubCmdDeviceInfo device = AppState.deviceList.get(i);
            if (device != null && device.getDeviceId().equals(foundDevice.getDeviceId())) {
                index = i;
                break;
            }
        }
        
        // On a first sighting this device answers with its own name, id, IP and both ports, with
        // the JSON text of ownInfo as the request content.
        if (index == -1) {
            foundDevice.setHeartTime(System.currentTimeMillis());
            AppState.deviceList.add(foundDevice);
            
            SubCmdDeviceInfo ownInfo = new SubCmdDeviceInfo(
                    "Android", AppState.deviceName, AppState.deviceId, AppState.ownIp,
                    AppState.port, AppState.pcPort, 3);
            
            CmdRequestInfo requestInfo = new CmdRequestInfo("PROB", AppUtilsKt.toJson(ownInfo));
            activity.sendToDevice(foundDevice, AppUtilsKt.toJson(requestInfo), false);
        } else {
            // Repeated replies from a listed device only update its heartbeat time and send
            // nothing.
            AppState.deviceList.get(index).setHeartTime(System.currentTimeMillis());
        }
    }

    public DeviceDiscoveryCallback(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
