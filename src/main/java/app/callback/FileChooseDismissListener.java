/*
 * When the file chooser's popup window is dismissed in any way, resets the activity's arrow image
 * to the ic_down drawable.
 */
package app.callback;

import android.widget.PopupWindow;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileChooseActivity;

public final class FileChooseDismissListener implements PopupWindow.OnDismissListener {
    public final FileChooseActivity activity;

    @Override
    public final void onDismiss() {
        activity.iv_down.setImageResource(R.drawable.ic_down);
    }

    public FileChooseDismissListener(FileChooseActivity activity) {
        this.activity = activity;
    }
}
