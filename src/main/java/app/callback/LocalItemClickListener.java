/*
 * Routes a tap on a LocalActivity row using its position and the permission flags in AppState.
 * Rows that need storage, and row 2 while contacts are not granted, request the missing permission
 * through PermissionsUtil. The callback passed there starts a scan and sets the matching flag when
 * the permission is granted. When shouldRequestPermission returns false, a message dialog is shown
 * instead of a request. Every remaining tap opens FileChooseActivity and closes LocalActivity.
 */
package app.callback;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.state.AppState;
import app.util.PermissionUtils;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileChooseActivity;
import welnofen.filetransfer.syncdata.activity.LocalActivity;
import welnofen.filetransfer.syncdata.adapter.LocalAdapter;

/**
 * Handles clicks on LocalActivity's list. Each position either asks for a permission or opens
 * FileChooseActivity; only the openChooser path opens it.
 */
public class LocalItemClickListener implements LocalAdapter.ItemActionListener {
    public final LocalActivity activity;

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        
    }

    @Override
    public void onItemClick(int position) {
        // Called before AppState.storageGranted is read on the next line.
        PermissionUtils.refreshPermissionState(activity);
        boolean notGranted = !AppState.storageGranted;
        
        boolean openChooser = false;
        
        // Rows 0, 1 and 3 need storage. If every permission in storagePermissions is already held
        // even though the flag is false, this tap does nothing, and the chooser does not open
        // either.
        if (notGranted && (position == 0 || position == 1 || position == 3)) {
            String[] requiredPerms = AppState.storagePermissions;
            if (!PermissionUtils.hasAllPermissions(activity, requiredPerms)) {
                // Only the first permission decides whether to request or explain, so the
                // permission array must not be empty.
                if (PermissionUtils.shouldRequestPermission(activity, requiredPerms[0])) {
                    com.github.dfqin.grantor.PermissionsUtil.requestPermission(
                        activity, 
                        new LocalStoragePermissionCallback(activity), 
                        requiredPerms, 
                        false, 
                        null
                    );
                } else {
                    // The permission is not requested here; the user only sees the explanation
                    // dialog.
                    String message = activity.getResources().getString(R.string.permission_storage);
                    activity.showMessageDialog(message);
                }
            }
        } else {
            // Position 2 goes to the contacts branch below only while contacts are not granted.
            // Every other case continues here.
            if (AppState.contactsGranted || position != 2) {
                // Rows 4, 5 and 6 also need storage but go through
                // LegacyStoragePermissionCallback. This happens only on Android M (API 23) and
                // later. Below M, with the flag false, a tap on these rows does nothing.
                if (!AppState.storageGranted && (position == 4 || position == 5 || position == 6)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] requiredPerms = AppState.storagePermissions;
                        if (!PermissionUtils.hasAllPermissions(activity, requiredPerms)) {
                            if (PermissionUtils.shouldRequestPermission(activity, requiredPerms[0])) {
                                com.github.dfqin.grantor.PermissionsUtil.requestPermission(
                                    activity, 
                                    new LegacyStoragePermissionCallback(activity), 
                                    requiredPerms, 
                                    false, 
                                    null
                                );
                            } else {
                                String message = activity.getResources().getString(R.string.permission_storage);
                                activity.showMessageDialog(message);
                            }
                        }
                    }
                } else {
                    // Reached for any row while storage is granted, except row 2 when contacts are
                    // not granted. Example: row 2 with contactsGranted true opens the chooser.
                    openChooser = true;
                }
            } else {
                // Row 2 while contacts are not granted. If all contact permissions are already
                // held, nothing happens on this tap.
                String[] requiredPerms = AppState.contactPermissions;
                if (!PermissionUtils.hasAllPermissions(activity, requiredPerms)) {
                    if (PermissionUtils.shouldRequestPermission(activity, requiredPerms[0])) {
                        com.github.dfqin.grantor.PermissionsUtil.requestPermission(
                            activity, 
                            new ContactsPermissionCallback(activity), 
                            requiredPerms, 
                            false, 
                            null
                        );
                    } else {
                        String message = activity.getResources().getString(R.string.str_contact);
                        activity.showMessageDialog(message);
                    }
                }
            }
        }

        if (openChooser) {
            // The chooser gets the row plus one as KEY_SKIP_TYPE (row 0 gives 1, row 6 gives 7),
            // together with the entry source and the iOS flag.
            activity.tabIndex = position;
            Intent intent = new Intent(activity, FileChooseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SELECT_ENTER", "LocalActivity");
            bundle.putInt("KEY_SKIP_TYPE", activity.tabIndex + 1);
            bundle.putBoolean("KEY_PLATFORM_IS_IOS", activity.isIosPlatform);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // LocalActivity finishes right after starting the chooser, so it does not stay
            // underneath it.
            activity.finish();
        }
    }

    public LocalItemClickListener(LocalActivity activity) {
        this.activity = activity;
    }
}
