/*
 * Shows web content in a full screen activity, taking its title, its URL and optional raw HTML
 * from the launching intent. initView builds a ProgressWebView in code, adds it to the fl_content
 * container, and sets up its settings and both clients. The chrome client drives the progress bar
 * and the title bar, and the view client runs a page script after each load. The lifecycle methods
 * pass pause and resume on to the web view, and onDestroy takes it down step by step.
 */
package welnofen.filetransfer.syncdata.activity;

import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.callback.WebBackClickListener;
import app.callback.WebLongClickListener;
import app.dialog.HintDialog;
import app.transfer.ui.DeviceTransferActivity;
import app.confirm.ConfirmDialog;
import widget.ProgressWebView;

import welnofen.filetransfer.syncdata.R;

public class WebActivity extends DeviceTransferActivity
{
    public ProgressWebView webView;
    public FrameLayout webContainer;
    public ConfirmDialog sslErrorDialog;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_web;
    }

    @Override
    public void initView()
    {
        // All three extras are optional. When html is present it is loaded and url is ignored.
        String title = getIntent().getStringExtra("title");
        final String url = getIntent().getStringExtra("url");
        final String html = getIntent().getStringExtra("html");
        initTitleBar(title);

        // The dialog's text is set through its shared params object. onDestroy dismisses the
        // dialog if it is still showing.
        sslErrorDialog = new ConfirmDialog(this);
        HintDialog.HintParams params = sslErrorDialog.params;
        params.title = "SSL error";
        params.message = "SSL error, invalid certificate";
        params.positiveText = "Continue";
        params.negativeText = "Cancel";

        webContainer = findViewById(R.id.fl_content);
        // The web view is built in code and added to the container, so onDestroy can detach it
        // from the container before destroying it.
        webView = new ProgressWebView(this, null);
        webContainer.addView(webView);
        final WebSettings ws = webView.getSettings();
        // Where a setting is written twice, the later call decides: file access ends up enabled
        // and the cache mode ends up as cache-else-network.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setTextZoom(100);
        ws.setDefaultFontSize(12);
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value, such as 40, shows the bar and sets it
                // to that value.
                if (newProgress == 100)
                    webView.progressBar.setVisibility(View.GONE);
                else {
                    webView.progressBar.setVisibility(View.VISIBLE);
                    webView.progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // A title is used only when the current URL does not contain it, so a page whose
                // title is just its address keeps the earlier title.
                if (title != null && !webView.getUrl().contains(title)) {
                    initTitleBar(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // After each finished load, the page's setHeight function is called through a
                // javascript: URL. This relies on JavaScript having been enabled above.
                webView.loadUrl("javascript:setHeight()");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url)
            {
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.setOnLongClickListener(WebLongClickListener.INSTANCE);
        // Raw HTML is loaded with no base URL, so relative links in it have nothing to resolve
        // against.
        if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Called with the intent title and again for each accepted page title. It also shows the back
     * button each time. A title longer than 20 characters, say one of 25, is replaced by the
     * policy_click_hint string.
     */
    public final void initTitleBar(String title)
    {
        FrameLayout fl_back = findViewById(R.id.fl_back);
        fl_back.setVisibility(View.VISIBLE);
        fl_back.setOnClickListener(new WebBackClickListener(this));
        ((TextView) findViewById(R.id.tv_title)).setText(title.length() > 20 ? getResources().getString(R.string.policy_click_hint) : title);
    }

    @Override
    public void onDestroy()
    {
        // The clients are detached first so teardown fires no callbacks. Then blank content stops
        // the page, the view leaves its parent and is destroyed, and the field is nulled so later
        // pause and resume calls skip it.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            if (webContainer != null) {
                webContainer.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        if (sslErrorDialog != null) {
            if (sslErrorDialog.isShowing())
                sslErrorDialog.dismiss();
            sslErrorDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps through the web history. Only when there is no history left does the
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause()
    {
        super.onPause();

        // The null check covers calls made after onDestroy has cleared the field.
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }
}
