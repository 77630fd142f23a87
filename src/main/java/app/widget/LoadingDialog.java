/*
 * Builds its content lazily on the first show() rather than in the constructor, then on every
 * show() copies the public message field into the text view before showing.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import welnofen.filetransfer.syncdata.R;

/**
 * A small dialog with a spinner and a message. The message may be changed before each show().
 */
public class LoadingDialog extends Dialog {

    public String message;
    public TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Dialog);
        this.message = message;
    }

    @Override
    public void show() {
        // The content is set on first show, after the owner's requestWindowFeature call.
        if (messageView == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_loading, null);
            setContentView(view);
            messageView = (TextView) view.findViewById(R.id.tv_loading_message);
        }
        // Runs on every show, so a message assigned to the field between shows appears next time;
        // changing the field while the dialog is showing has no effect until the next show().
        messageView.setText(message);
        super.show();
    }
}
