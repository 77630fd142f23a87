/*
 * Adds no behaviour of its own; it is a separate type, kept in its own DiscoveryManager slot.
 */
package discovery;

import android.content.Context;

/**
 * The receiver used on a home LAN (third address octet 0 or 1); it listens the same way as
 * UdpReceiver.
 */
public class LanUdpReceiver extends UdpReceiver {

    public LanUdpReceiver(Context context, int port, DeviceFoundListener listener) {
        super(context, port, listener);
    }
}
