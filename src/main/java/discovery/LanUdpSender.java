/*
 * Passing null as the context makes broadcastAddresses skip the Wi-Fi DHCP broadcast address.
 */
package discovery;

/**
 * The sender used on a home LAN (third address octet 0 or 1): it needs no context and broadcasts
 * to 255.255.255.255 and the interfaces' broadcast addresses.
 */
public class LanUdpSender extends UdpSender {

    public LanUdpSender(int port, String payload) {
        super(null, port, payload);
    }
}
