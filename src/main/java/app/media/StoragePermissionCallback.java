/*
 * Handles both results of the grantor library's listener the same way, so the pending
 * storage-request flag is cleared whichever result the library reports.
 */
package app.media;

import com.github.dfqin.grantor.PermissionListener;

/**
 * Ends PermissionBridge's "grant" request for the storage permissions: on grant or denial the
 * request-in-progress flag Permissions.storageRequestPending is cleared.
 */
public class StoragePermissionCallback implements PermissionListener {
    /**
     * Kept from construction; neither callback method reads it.
     */
    public final PermissionBridge bridge;

    public StoragePermissionCallback(PermissionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void permissionGranted(String[] permissions) {
        Permissions.storageRequestPending = false;
    }

    @Override
    public void permissionDenied(String[] permissions) {
        Permissions.storageRequestPending = false;
    }
}
