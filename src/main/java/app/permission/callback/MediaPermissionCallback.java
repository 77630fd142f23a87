/*
 * Handles the result of a permission request made for a LocalFragment. A grant starts a media scan
 * from the fragment's activity, and a denial shows the permission error toast.
 */
package app.permission.callback;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.fragment.LocalFragment;

import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.ScanController;
import permission.Callback;

public class MediaPermissionCallback implements Callback {
	public final LocalFragment fragment;
	public MediaPermissionCallback(LocalFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onGranted(String[] permissions) {
		// Same as ReadPermissionCallback: same scan arguments, and AppState.storageGranted set
		// after the scan starts; denial only toasts.
		ScanController.startScan(fragment.activity, true, true, false);
		AppState.storageGranted = true;
	}
	@Override
	public void onDenied(String[] permissions) {
		// requireContext throws IllegalStateException if the fragment is no longer attached when
		// the denial arrives.
		AppUtilsKt.showToast(fragment.activity, fragment.requireContext().getString(R.string.error_permission));
	}

}
