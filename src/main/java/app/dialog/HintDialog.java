/*
 * Shows a hint dialog from a HintParams holder. show calls bindParams, which inflates the layout
 * on first use and wires the two buttons and the checkbox. It then copies the title, message,
 * button texts, visibility and cancelability from params onto the views. A click on either button
 * reaches confirm or cancel through DialogClickListener. Each runs the optional params handler,
 * forwards the result to the ConfirmDialog owner's callback when a listener is set, and then
 * dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import welnofen.filetransfer.syncdata.R;

import app.confirm.ConfirmDialog;
import app.listener.CheckChangeListener;

public class HintDialog extends Dialog {

    public final Context context;
    public ResultListener listener;
    public HintParams params = null;
    public TextView leftButton, rightButton;
    public TextView titleView, messageView;
    public CheckBox deleteCheckBox;
    /**
     * This is the value passed to onConfirm; it starts false.
     */
    public boolean checked = false;
    /**
     * Keeps the content view from being added twice when show runs again. It stays false if the
     * inflater service is null; the view setters below then throw, and show catches that, so
     * nothing is shown.
     */
    public boolean viewsInflated = false;

    public static void confirm(HintDialog dialog, View view) {
        // The params handler runs before the callback, and the dialog is dismissed even when
        // neither is set.
        if (dialog.params != null && dialog.params.okListener != null) {
            dialog.params.okListener.onClick(view);
        }
        ResultListener listener = dialog.listener;
        if (listener != null) {
            boolean isChecked = dialog.checked;
            // The listener must be a ConfirmDialog.ResultHolder; any other ResultListener makes
            // this cast throw ClassCastException.
            ConfirmDialog.ConfirmDialogListener callback = ((ConfirmDialog.ResultHolder) listener).owner
                    .callback;
            if (callback != null) {
                callback.onConfirm(isChecked);
            }
        }
        dialog.dismiss();
    }

    public static void cancel(HintDialog dialog, View view) {
        if (dialog.params != null && dialog.params.cancelListener != null) {
            dialog.params.cancelListener.onClick(view);
        }
        ResultListener listener = dialog.listener;
        if (listener != null) {
            ConfirmDialog.ConfirmDialogListener callback = ((ConfirmDialog.ResultHolder) listener).owner
                    .callback;
            if (callback != null) {
                callback.onCancel();
            }
        }
        dialog.dismiss();
    }

    public final void bindParams() {
        if (params == null) {
            return;
        }
        if (!viewsInflated) {
            // The inflater comes from params.context, not from the dialog's own context.
            LayoutInflater inflater = (LayoutInflater) params.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated without a parent, so the WRAP_CONTENT size comes from the layout params
                // given to addContentView.
                View view = inflater.inflate(R.layout.view_dialog_hint, null);
                addContentView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                titleView = (TextView) view.findViewById(R.id.tv_title);
                messageView = (TextView) view.findViewById(R.id.tv_message);
                deleteCheckBox = (CheckBox) view.findViewById(R.id.check_del);
                leftButton = (TextView) view.findViewById(R.id.tv_left);
                rightButton = (TextView) view.findViewById(R.id.tv_right);
                // Which 0 makes the left button cancel; 1, like any non-zero value, makes the
                // right button confirm.
                leftButton.setOnClickListener(new DialogClickListener(this, 0));
                rightButton.setOnClickListener(new DialogClickListener(this, 1));
                deleteCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
                viewsInflated = true;
            }
        }
        // An empty title is made INVISIBLE, so it still takes its space, whereas a hidden checkbox
        // uses GONE and frees it.
        if (TextUtils.isEmpty(params.title)) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(params.title);
        }

        if (TextUtils.isEmpty(params.message)) {
            messageView.setVisibility(View.INVISIBLE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(params.message);
        }

        // When singleButton is set, the left (cancel) button is hidden and only the right
        // button is left to close the dialog.
        if (params.singleButton) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }

        if (params.showCheckBox) {
            deleteCheckBox.setVisibility(View.VISIBLE);
        } else {
            deleteCheckBox.setVisibility(View.GONE);
        }
        // Empty button texts fall back to the cancel and ok strings from the dialog's context.
        if (TextUtils.isEmpty(params.negativeText)) {
            leftButton.setText(context.getResources().getString(R.string.str_cancel));
        } else {
            leftButton.setText(params.negativeText);
        }

        if (TextUtils.isEmpty(params.positiveText)) {
            rightButton.setText(context.getResources().getString(R.string.str_ok));
        } else {
            rightButton.setText(params.positiveText);
        }
        // Applied on every show, so changes made to params between shows take effect.
        setCancelable(params.cancelable);
    }

    public HintDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        // Params starts non-null, so bindParams returns early only if a caller sets it to null.
        this.params = new HintParams(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // Any exception from binding or showing is printed and swallowed, and the dialog then
        // stays hidden.
        try {
            bindParams();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class HintParams {
        public Context context;
        public String title = "";
        public String message = "";
        public boolean singleButton = false;
        public boolean showCheckBox = false;
        public String negativeText = "";
        public String positiveText = "";
        /**
         * Whether back and a tap outside close the dialog; otherwise only the buttons do.
         */
        public boolean cancelable = true;
        /**
         * Optional extra handlers of the right and left buttons, run before the listener's.
         */
        public View.OnClickListener okListener;
        public View.OnClickListener cancelListener;

        /**
         * The other fields default to empty texts and false flags, so only the built-in button
         * labels and cancelability apply until a caller sets them.
         */
        public HintParams(Context context) {
            this.context = context;
        }
    }


    /**
     * Receiver of the dialog's confirm and cancel results.
     */
    public interface ResultListener {
    }
}
