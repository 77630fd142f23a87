/*
 * Reaches WebActivity through the sign-up screen's policy link. It then drives the WebView through
 * Robolectric's ShadowWebView: the loaded address, progress and title callbacks, long-press, and
 * back navigation through history.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** J9: the privacy policy link of sign-up opens the page with its title; progress, long-press and back behave. */
    @Test
    public void privacyPolicyPage() {
        Activity mode = AppRun.start();
        AppRun.click(mode, R.id.tv_register);
        Activity register = AppRun.follow(mode, 0);
        AppRun.click(register, R.id.tv_policy);
        WebActivity web = (WebActivity) AppRun.follow(register, 0);
        // Before the page reports a title, the header shows the policy hint string.
        assertEquals(web.getString(R.string.policy_click_hint), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("https://www.vendor.example/privacy-policy/", page.getLastLoadedUrl());
        // Progress below 100 shows the bar at that value; 100 hides it with GONE.
        page.getWebChromeClient().onProgressChanged(web.webView, 40);
        assertEquals(View.VISIBLE, web.webView.progressBar.getVisibility());
        assertEquals(40, web.webView.progressBar.getProgress());
        page.getWebChromeClient().onProgressChanged(web.webView, 100);
        assertEquals(View.GONE, web.webView.progressBar.getVisibility());
        // The title the page reports replaces the header text.
        page.getWebChromeClient().onReceivedTitle(web.webView, "Privacy");
        assertEquals("Privacy", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(page.getOnLongClickListener().onLongClick(web.webView)); // the WebView consumes long-press
        // Two history entries, so the first back press goes back inside the WebView rather than
        // closing the screen.
        page.pushEntryToHistory("https://www.vendor.example/privacy-policy/#terms");
        page.pushEntryToHistory("https://www.vendor.example/privacy-policy/");
        AppRun.click(web, R.id.fl_back);
        assertFalse(web.isFinishing());
        // After one back press the WebView is on the earlier entry and the activity is still open.
        assertEquals("https://www.vendor.example/privacy-policy/#terms", web.webView.getUrl());
        AppRun.click(web, R.id.fl_back);
        // With no history left, back finishes the activity.
        assertTrue(web.isFinishing());
    }
}
