/*
 * Handles both results of the grantor library's listener the same way, so the pending
 * phone-request flag is cleared whichever result the library reports.
 */
package app.media;

import com.github.dfqin.grantor.PermissionListener;

/**
 * Ends PermissionBridge's "grant" request for the phone permissions: on grant or denial the
 * request-in-progress flag Permissions.callRequestPending is cleared.
 */
public class CallPermissionCallback implements PermissionListener {
    /**
     * Kept from construction; neither callback method reads it.
     */
    public final PermissionBridge bridge;

    public CallPermissionCallback(PermissionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void permissionGranted(String[] permissions) {
        Permissions.callRequestPending = false;
    }

    @Override
    public void permissionDenied(String[] permissions) {
        Permissions.callRequestPending = false;
    }
}
