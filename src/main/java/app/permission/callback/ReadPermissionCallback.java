package app.permission.callback;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.fragment.LocalFragment;

import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.ScanController;
import permission.Callback;

public class ReadPermissionCallback implements Callback {
	public final LocalFragment fragment;
	public ReadPermissionCallback(LocalFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onGranted(String[] permissions) {
		// The scan starts before AppState.storageGranted is set; denial only shows a toast and
		// changes no state.
		ScanController.startScan(fragment.activity, true, true, false);
		AppState.storageGranted = true;
	}
	@Override
	public void onDenied(String[] permissions) {
		AppUtilsKt.showToast(fragment.activity, fragment.requireContext().getString(R.string.error_permission));
	}

}
