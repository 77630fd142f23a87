/*
 * Called on the receiving thread, once per datagram, repeats included.
 */
package discovery;

/**
 * Told of every announcement received: data is {source ip, payload text}.
 */
public interface DeviceFoundListener {
    void onDeviceFound(String[] data);
}
