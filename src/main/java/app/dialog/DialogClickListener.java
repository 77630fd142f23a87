package app.dialog;

import android.view.View;

/**
 * Click listener for the hint dialog's buttons: 0 cancels the dialog,
 * any other value confirms it.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int which;
    public final HintDialog dialog;

    public DialogClickListener(HintDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 cancels. HintDialog passes 0 for the left button and 1 for the right, and any
        // other value also confirms.
        switch (which) {
            case 0:
                HintDialog.cancel(dialog, view);
                break;
            default:
                HintDialog.confirm(dialog, view);
                break;
        }
    }
}
