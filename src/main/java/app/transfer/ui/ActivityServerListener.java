/*
 * Gives WifiPcManager server callbacks a reference to one transfer screen; this class overrides no
 * callback itself.
 */
package app.transfer.ui;

import app.wifi.socket.WifiPcManager;

public class ActivityServerListener implements WifiPcManager.ServerListener {
    public final DeviceTransferActivity activity;

    public ActivityServerListener(DeviceTransferActivity deviceTransferActivity) {
        this.activity = deviceTransferActivity;
    }
}
