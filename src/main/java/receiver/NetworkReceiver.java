/*
 * Turns every connectivity broadcast into a connected or disconnected call on the screen's
 * callback, checking the active network afresh each time.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import network.NetworkChecker;

/**
 * Registered for CONNECTIVITY_CHANGE: reports each change to its screen as connected or
 * disconnected, going by the active network.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public final ActivityCallback callback;

    public NetworkReceiver(ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback fires on every broadcast, even when the state has not changed since the
        // last one.
        if (new NetworkChecker(context).isNetworkAvailable()) {
            callback.onNetworkConnected();
        } else {
            callback.onNetworkDisconnected();
        }
    }
}
