/*
 * A thread that binds one UDP socket to the port and polls it with a one-second timeout. It
 * reports each datagram to the listener on this thread. Setting stopped ends the loop within about
 * a second, and the socket is closed on the way out. Any other exception also ends the thread.
 */
package discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Receives the announcements broadcast on the Wi-Fi network (hotspot or mobile-data side) and
 * hands {source ip, payload} to the listener until stopped. Holds a Wi-Fi multicast lock, which
 * some devices need to let broadcast packets through.
 */
public class UdpReceiver extends Thread {

    public final Context context;
    public final int port;
    public final DeviceFoundListener listener;
    public volatile boolean stopped;
    public WifiManager.MulticastLock multicastLock;

    public UdpReceiver(Context context, int port, DeviceFoundListener listener) {
        this.context = context.getApplicationContext();
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void run() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            multicastLock = wifiManager.createMulticastLock("UdpReceiver");
            // Not reference counted, so a single release() frees the lock however many times
            // acquire() was called.
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(null);
            // Address reuse must be set before bind, which is why the socket is created unbound;
            // it lets another socket on the same port coexist with this one.
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(new InetSocketAddress(port));
            // The timeout makes receive return at least once a second, so the stopped flag is
            // checked again.
            socket.setSoTimeout(1000);
            // Datagrams longer than 4096 bytes are cut to the buffer length.
            byte[] buffer = new byte[4096];
            while (!stopped) {
                // A fresh packet each time restores the full length, since receive shrinks the
                // packet's length to the size of the last datagram.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String ip = packet.getAddress().getHostAddress();
                String payload = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
                // stopped is checked again, so a packet received just after a stop is not
                // reported.
                if (listener != null && !stopped) {
                    listener.onDeviceFound(new String[]{ip, payload});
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
}
