/*
 * Sends the user from a denied-permission hint to the system's page for this app; only confirming
 * does anything, and cancelling just closes the hint.
 */
package app.transfer.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.confirm.ConfirmDialog;

/**
 * The settings hint's answer: confirming opens this app's page in the system settings, where a
 * permission denied for good can still be granted.
 */
public class SettingsClickListener implements ConfirmDialog.ConfirmDialogListener {

    public final TransferBaseActivity activity;

    public SettingsClickListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean checked) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name selects which app's details page
        // opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
