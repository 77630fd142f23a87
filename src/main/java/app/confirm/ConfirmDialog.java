/*
 * Wraps HintDialog so its button results reach a ConfirmDialogListener: the constructor installs a
 * ResultHolder as the HintDialog listener, and the holder points back at this dialog.
 */
package app.confirm;

import android.content.Context;

import app.dialog.HintDialog;

/**
 * The app's confirm dialog: a HintDialog whose two buttons report to a ConfirmDialogListener.
 * Texts and options are set on params before show().
 */
public class ConfirmDialog extends HintDialog {

    /**
     * Receives the result; may be null, and may be replaced before each show().
     */
    public ConfirmDialogListener callback;

    public ConfirmDialog(Context context) {
        super(context);
        // Installed once here; callers set callback, not listener, to receive the results.
        listener = new ResultHolder(this);
    }

    /**
     * The right button calls onConfirm with the state of the dialog's checkbox, the left button
     * onCancel.
     */
    public interface ConfirmDialogListener {
        void onConfirm(boolean checked);

        void onCancel();
    }

    /**
     * Hands the HintDialog's button results on to its owner's callback.
     */
    public static class ResultHolder implements HintDialog.ResultListener {
        /**
         * Holds the dialog rather than the callback, so whichever callback is set at click time is
         * the one reached.
         */
        public final ConfirmDialog owner;

        public ResultHolder(ConfirmDialog owner) {
            this.owner = owner;
        }
    }
}
