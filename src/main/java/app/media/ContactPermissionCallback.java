/*
 * Handles both results of the grantor library's listener the same way, so the pending
 * contacts-request flag is cleared whichever result the library reports.
 */
package app.media;

import com.github.dfqin.grantor.PermissionListener;

/**
 * Ends PermissionBridge's "grant" request for the contact permissions: on grant or denial the
 * request-in-progress flag Permissions.contactRequestPending is cleared.
 */
public class ContactPermissionCallback implements PermissionListener {
    /**
     * Kept from construction; neither callback method reads it.
     */
    public final PermissionBridge bridge;

    public ContactPermissionCallback(PermissionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void permissionGranted(String[] permissions) {
        Permissions.contactRequestPending = false;
    }

    @Override
    public void permissionDenied(String[] permissions) {
        Permissions.contactRequestPending = false;
    }
}
