/*
 * Handles both results of the grantor library's listener the same way, so the pending SMS-request
 * flag is cleared whichever result the library reports.
 */
package app.media;

import com.github.dfqin.grantor.PermissionListener;

/**
 * Ends PermissionBridge's "grant" request for the SMS permissions: on grant or denial the
 * request-in-progress flag Permissions.messageRequestPending is cleared.
 */
public class MessagePermissionCallback implements PermissionListener {
    /**
     * Kept from construction; neither callback method reads it.
     */
    public final PermissionBridge bridge;

    public MessagePermissionCallback(PermissionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void permissionGranted(String[] permissions) {
        Permissions.messageRequestPending = false;
    }

    @Override
    public void permissionDenied(String[] permissions) {
        Permissions.messageRequestPending = false;
    }
}
