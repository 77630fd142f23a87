/*
 * Both queries go through getActiveNetworkInfo, which returns null for a null context or a missing
 * ConnectivityManager; that null becomes false or -1.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a usable network connection.
 */
public class NetworkChecker {

    public final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected and available.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo(context);
        // All three conditions must hold, so a network that is still connecting or is marked
        // unavailable gives false.
        return info != null && info.isConnected() && info.isAvailable();
    }

    /**
     * The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) of the active network, or -1.
     */
    public int getNetworkType(Context context) {
        // Uses the context passed in, not the field, so getNetworkType(null) returns -1 even when
        // the checker has its own context.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null ? info.getType() : -1;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
