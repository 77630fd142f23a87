package app.callback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.state.AppState;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import welnofen.filetransfer.syncdata.adapter.OutterShareDeviceAdapter;

/**
 * Opens the send-to-device view and fills it from AppState.connectedDeviceList and
 * AppState.deviceList.
 */
public final class ShareDeviceListClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final TextView label;
    public final LinearLayout container;

    @Override
    public final void onClick(View view) {
        label.setText(activity.getResources().getString(R.string.send_to_device));
        container.setVisibility(View.GONE);
        activity.connectHint.setVisibility(View.GONE);
        activity.deviceShow.setVisibility(View.VISIBLE);
        
        // When the connected list has entries, its section is shown, and the online section too when
        // that list has entries; each has its own adapter and listener type.
        if (AppState.connectedDeviceList.size() > 0) {
            activity.connectTitle.setVisibility(View.VISIBLE);
            activity.connectDevicesList.setVisibility(View.VISIBLE);
            activity.onlineTitle.setVisibility(AppState.deviceList.size() > 0 ? View.VISIBLE : View.GONE);
            activity.onlineDevicesList.setVisibility(AppState.deviceList.size() > 0 ? View.VISIBLE : View.GONE);
            
            OutterShareDeviceAdapter connectedAdapter = new OutterShareDeviceAdapter(activity, AppState.connectedDeviceList);
            activity.connectDevicesList.setAdapter(connectedAdapter);
            // Type 1 marks the connected list, type 2 the online list from the branch above, and
            // type 3 the online-only case below.
            connectedAdapter.listener = new DeviceDiscoveryCallback(activity, 1);
            
            OutterShareDeviceAdapter onlineAdapter = new OutterShareDeviceAdapter(activity, AppState.deviceList);
            activity.onlineDevicesList.setAdapter(onlineAdapter);
            onlineAdapter.listener = new DeviceDiscoveryCallback(activity, 2);
        } else {
            // Given the branch above failed, the connected list is empty, so this is true when the
            // online list is empty too. That case shows only the connect hint.
            if (AppState.connectedDeviceList.size() != 0 || AppState.deviceList.size() <= 0) {
                activity.connectHint.setVisibility(View.VISIBLE);
                activity.deviceShow.setVisibility(View.GONE);
                return;
            }
            
            // Only online devices exist here, so the PC section is hidden.
            activity.connectTitle.setVisibility(View.GONE);
            activity.connectDevicesList.setVisibility(View.GONE);
            activity.onlineTitle.setVisibility(View.VISIBLE);
            activity.onlineDevicesList.setVisibility(View.VISIBLE);
            
            OutterShareDeviceAdapter onlineAdapter = new OutterShareDeviceAdapter(activity, AppState.deviceList);
            activity.onlineDevicesList.setAdapter(onlineAdapter);
            onlineAdapter.listener = new DeviceDiscoveryCallback(activity, 3);
        }
    }

    public ShareDeviceListClickListener(MainActivity activity, TextView label, LinearLayout container) {
        this.activity = activity;
        this.label = label;
        this.container = container;
    }
}
