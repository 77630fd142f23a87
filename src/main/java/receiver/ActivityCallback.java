/*
 * Declares two no-argument callbacks, one for each network state change.
 */
package receiver;

/**
 * A screen told by NetworkReceiver when the device gains or loses its network connection.
 */
public interface ActivityCallback {

    void onNetworkConnected();

    void onNetworkDisconnected();
}
