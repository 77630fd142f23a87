/*
 * The four thread slots are static and shared across the process, while port, payload and lanMode
 * live on the lazily created singleton. getInstance uses double-checked locking, which relies on
 * instance being volatile.
 */
package discovery;

/**
 * Holds the discovery settings (UDP port, announced payload, LAN mode) and the running sender and
 * receiver threads, one slot each.
 */
public class DiscoveryManager {

    public static volatile DiscoveryManager instance;

    public static UdpSender udpSender;
    public static UdpReceiver udpReceiver;
    public static LanUdpSender lanUdpSender;
    public static LanUdpReceiver lanUdpReceiver;

    public int port;
    public String payload;
    public boolean lanMode;

    public static DiscoveryManager getInstance() {
        if (instance == null) {
            synchronized (DiscoveryManager.class) {
                if (instance == null) {
                    instance = new DiscoveryManager();
                }
            }
        }
        return instance;
    }
}
