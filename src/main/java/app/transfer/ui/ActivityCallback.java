package app.transfer.ui;

import app.wifi.socket.WifiPcManager;

public class ActivityCallback implements WifiPcManager.ServerListener {
    public final DeviceTransferActivity activity;

    public ActivityCallback(DeviceTransferActivity deviceTransferActivity) {
        this.activity = deviceTransferActivity;
    }
}
