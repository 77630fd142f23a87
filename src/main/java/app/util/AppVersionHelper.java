/*
 * Reads this device's identity from the system and writes it straight into AppState: the version
 * name from PackageManager, and in refreshDeviceIdentity the address and names other devices use
 * to find and label it. The address is recomputed on every call, while name and id are only filled
 * once.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import app.state.AppState;

/**
 * The app's version name, and this device's identity as LAN discovery and the QR code announce it.
 */
public class AppVersionHelper {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields "" rather than null.
            return "";
        }
    }

    /**
     * Refreshes this device's values in AppState: ownIp, the local IPv4 address (from Wi-Fi, else
     * from the first site-local interface, else "0.0.0.0"); and, while still empty, deviceName (the
     * device model) and deviceId (the device id).
     */
    public static void refreshDeviceIdentity(Context context) {
        String address = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            // getIpAddress packs the first octet into the lowest byte, so it is read low byte
            // first: 0x6401A8C0 gives 192.168.1.100.
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            // 0 means Wi-Fi has no address, and the interface scan below is tried instead.
            if (ip != 0) {
                address = String.format(Locale.US, "%d.%d.%d.%d",
                        ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
            }
        }
        if (address == null) {
            try {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                        continue;
                    }
                    for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                        // Only private LAN ranges (10.x, 172.16–31.x, 192.168.x) count; IPv6 and
                        // public addresses are passed over.
                        if (inetAddress instanceof Inet4Address && inetAddress.isSiteLocalAddress()) {
                            address = inetAddress.getHostAddress();
                            break;
                        }
                    }
                    // Stops at the first interface that gave an address, in the order the system
                    // lists them.
                    if (address != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppState.ownIp = address == null ? "0.0.0.0" : address;

        // Values already set are kept, so the model name and the id below are only defaults.
        if (TextUtils.isEmpty(AppState.deviceName)) {
            AppState.deviceName = Build.MODEL;
        }
        if (TextUtils.isEmpty(AppState.deviceId)) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty ANDROID_ID falls back to a random UUID, so each time deviceId starts empty
            // a different id is made.
            AppState.deviceId = TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
        }
    }
}
