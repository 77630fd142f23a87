/*
 * run() starts a Timer and returns. The timer's thread calls send() at once and then every PERIOD
 * ms. Each send opens a fresh socket, sends the same payload to every address from
 * broadcastAddresses, and closes it. Addresses are looked up again on every tick, so interfaces
 * that come or go between ticks are picked up.
 */
package discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Broadcasts the payload on the given UDP port every two seconds until stopped: to
 * 255.255.255.255, to the broadcast address of every network interface and, with a context, to
 * the broadcast address of the Wi-Fi network.
 */
public class UdpSender extends Thread {

    /**
     * Time between sends in milliseconds; the first send happens with no delay.
     */
    public static final long PERIOD = 2000L;

    public final Context context;
    public final int port;
    public final String payload;
    public volatile boolean stopped;
    public Timer timer;

    public UdpSender(Context context, int port, String payload) {
        this.context = context == null ? null : context.getApplicationContext();
        this.port = port;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The Java thread itself ends once the task is scheduled; sending runs on the Timer's own
        // thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (stopped) {
                    // A stop is noticed at the next tick, up to PERIOD later; this cancels only
                    // the task, and nothing is sent on that tick.
                    cancel();
                    return;
                }
                send();
            }
        }, 0, PERIOD);
    }

    public void send() {
        // The payload is encoded on every call. A null payload throws here, outside the try, and
        // an uncaught exception in a TimerTask ends its Timer.
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            for (InetAddress address : broadcastAddresses()) {
                try {
                    socket.send(new DatagramPacket(data, data.length, address, port));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public Set<InetAddress> broadcastAddresses() {
        Set<InetAddress> addresses = new LinkedHashSet<>();
        try {
            // The setting for runs and tests: "syncdata.broadcast" names the one address to announce to.
            if (System.getProperty("syncdata.broadcast") != null) {
                addresses.add(InetAddress.getByName(System.getProperty("syncdata.broadcast")));
                // Returning here also skips the Wi-Fi address added below.
                return addresses;
            }
            addresses.add(InetAddress.getByName("255.255.255.255"));
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped. IPv6 addresses have no broadcast, so
                // getBroadcast is null for them and they add nothing.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    if (interfaceAddress.getBroadcast() != null) {
                        addresses.add(interfaceAddress.getBroadcast());
                    }
                }
            }
        } catch (Exception e) {
            // An exception while listing interfaces keeps the addresses gathered so far, and the
            // Wi-Fi address is still added below.
            e.printStackTrace();
        }
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
            // ipAddress 0 means Wi-Fi has no address, so no Wi-Fi broadcast is added.
            if (dhcpInfo != null && dhcpInfo.ipAddress != 0) {
                int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
                byte[] quads = new byte[4];
                for (int k = 0; k < 4; k++) {
                    // The lowest byte becomes the first address byte, matching how DhcpInfo packs
                    // the address into an int.
                    quads[k] = (byte) ((broadcast >> (k * 8)) & 0xFF);
                }
                try {
                    addresses.add(InetAddress.getByAddress(quads));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return addresses;
    }
}
