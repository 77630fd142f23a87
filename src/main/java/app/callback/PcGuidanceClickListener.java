/*
 * Click handler for the PC guidance screen, with the action chosen by type. Type 0 hides the PC
 * panel, type 1 copies the product_url string to the clipboard, and any other value copies
 * program_url.
 */
package app.callback;

import android.view.View;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.PcGuidanceActivity;

public final class PcGuidanceClickListener implements View.OnClickListener {
    public final int type;
    public final PcGuidanceActivity activity;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                activity.pcPanel.setVisibility(View.GONE);
                break;
            }
            case 1: {
                activity.copyToClipboard(activity.getResources().getString(R.string.product_url));
                break;
            }
            default: {
                // Every type above 1 falls here, so a new click type copies this URL unless it is
                // given its own case.
                activity.copyToClipboard(activity.getResources().getString(R.string.program_url));
            }
        }
    }

    public PcGuidanceClickListener(PcGuidanceActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
