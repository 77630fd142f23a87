/*
 * Holds runnables that a caller posts with a delay: each permission one clears just its own
 * pending flag in Permissions, and TIMEOUT_TASK restarts the PC server.
 */
package task;

import app.media.Permissions;
import app.state.AppState;
import app.wifi.socket.WifiPcManager;

/**
 * Runnables posted with a delay as timeouts.
 */
public class DelayConstants {

    /**
     * Posted 59 s after a permission request from the PC: the request counts as finished then,
     * whether or not the user answered.
     */
    public static final Runnable messageTimeout = () -> Permissions.messageRequestPending = false;
    /**
     * Same rule as messageTimeout, for the call, contact and storage requests.
     */
    public static final Runnable callTimeout = () -> Permissions.callRequestPending = false;
    public static final Runnable contactTimeout = () -> Permissions.contactRequestPending = false;
    public static final Runnable storageTimeout = () -> Permissions.storageRequestPending = false;

    /**
     * Posted when the PC server has not started within 30 s: it is stopped and started again on
     * the next port, as after a server error.
     */
    public static final Runnable TIMEOUT_TASK = () -> {
        WifiPcManager manager = WifiPcManager.getInstance();
        try {
            if (manager.server != null) {
                // If stop throws, the server field keeps its old value; the restart below still
                // runs.
                manager.server.stop();
                manager.server = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The port is lowered by one before connect is called again with the manager's current
        // listener.
        AppState.port--;
        manager.connect(manager.listener);
    };
}
