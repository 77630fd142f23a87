package app.callback;

import android.view.View;

import welnofen.filetransfer.syncdata.activity.WebActivity;

public final class WebLongClickListener implements View.OnLongClickListener {
    public static final WebLongClickListener INSTANCE = new WebLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        int flag = WebActivity.DEFAULT_VALUE;
        return true;
    }
}
