/*
 * Implementers write only onGranted and onDenied; the default methods forward grantor's two calls
 * to them, passing the same permission array unchanged.
 */
package permission;

import com.github.dfqin.grantor.PermissionListener;

/**
 * The app's permission result callback, passed to grantor's PermissionsUtil.requestPermission.
 * grantor reports through permissionGranted/permissionDenied, which hand on to onGranted/onDenied.
 */
public interface Callback extends PermissionListener {

    void onGranted(String[] permissions);

    void onDenied(String[] permissions);

    @Override
    default void permissionGranted(String[] permissions) {
        onGranted(permissions);
    }

    @Override
    default void permissionDenied(String[] permissions) {
        onDenied(permissions);
    }
}
