/*
 * Receives the contacts permission result for LocalFragment. On a grant it calls
 * ScanController.startScan with false, false, true and then marks contacts as granted in AppState.
 */
package app.permission.callback;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.fragment.LocalFragment;

import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.ScanController;
import permission.Callback;

public class ContactsPermissionCallback implements Callback {
	public final LocalFragment fragment;
	public ContactsPermissionCallback(LocalFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onGranted(String[] permissions) {
		// Sets AppState.contactsGranted, the flag refreshPermissionState derives from
		// contactPermissions; denial only shows a toast and leaves state unchanged.
		ScanController.startScan(fragment.activity, false, false, true);
		AppState.contactsGranted = true;
	}
	@Override
	public void onDenied(String[] permissions) {
		// requireContext throws IllegalStateException if the fragment is no longer attached when
		// the result arrives.
		AppUtilsKt.showToast(fragment.activity, fragment.requireContext().getString(R.string.error_permission));
	}

}
