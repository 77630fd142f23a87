/*
 * Shared listener that consumes every long click by returning true, so no further long-click
 * handling runs.
 */
package app.callback;

import android.view.View;

public final class WebLongClickListener implements View.OnLongClickListener {
    public static final WebLongClickListener INSTANCE = new WebLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
