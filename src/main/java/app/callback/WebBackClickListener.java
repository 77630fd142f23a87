/*
 * Back-button handler for the web screen. It walks back through the WebView history and finishes
 * the activity once there is no page to return to. The only constructor sets type 0, so clicks
 * take the first branch.
 */
package app.callback;

import android.view.View;

import welnofen.filetransfer.syncdata.activity.WebActivity;

public final class WebBackClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                WebActivity activity = (WebActivity) target;
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    activity.finish();
                }
                break;
            }
            default: {
                // This branch throws in either case: ClassCastException for a non-null target,
                // NullPointerException otherwise.
                CastHelper.failIfNotNull(target);
                throw new NullPointerException();
            }
        }
    }

    public WebBackClickListener(final WebActivity activity) {
        this.type = 0;
        this.target = activity;
    }
}
