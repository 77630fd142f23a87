/*
 * On popup dismissal, shows the given container again and hides the connect hint and the device
 * panel. It also sets shareFiles to null, so MainDialogClickListener's mode 2 finds nothing to
 * queue until files are set again.
 */
package app.callback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import welnofen.filetransfer.syncdata.activity.MainActivity;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final MainActivity activity;
    public final LinearLayout container;

    @Override
    public final void onDismiss() {
        container.setVisibility(View.VISIBLE);
        activity.connectHint.setVisibility(View.GONE);
        activity.deviceShow.setVisibility(View.GONE);
        activity.shareFiles = null;
    }

    public PopupDismissListener(MainActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }
}
