/*
 * Walks PcGuidanceActivity from the main screen's drawer: link taps, copy buttons, tethering
 * settings, the support mail, and the connect button that leads through the QR scanner to
 * PcConnectActivity. tapLink, clipboard and tetherAndMail are static and package-visible, so
 * PhoneGuidanceActivityTest reuses them on its own guidance screen.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalrotor.lib_qr.ScanCodeActivityTest;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class PcGuidanceActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** Taps the link part of a guidance step. */
    static void tapLink(TextView step) {
        Spanned text = (Spanned) step.getText();
        // Only the first ClickableSpan is tapped; a step without one throws
        // ArrayIndexOutOfBoundsException.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(step);
    }

    static String clipboard(Activity screen) {
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; it fails if nothing was copied yet.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Opens tethering settings from a step's link and mails support; returns the mail's address. */
    static String tetherAndMail(Activity screen, TextView step) {
        tapLink(step);
        // The step's link must start the system tethering settings by that exact component class.
        assertEquals("com.android.settings.Settings$TetherSettingsActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        AppRun.click(screen, R.id.tv_contact);
        // The contact button starts a chooser; the mail intent is its EXTRA_INTENT, and that
        // intent's data is the mailto URI returned.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString();
    }

    /** J25, PC guidance: copy both links, tethering settings, mail, and connect (search, scanner, PC screen). */
    @Test
    public void copyTetherMailAndConnect() throws Exception {
        // Camera is granted up front, so the scanner opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = (MainActivity) AppRun.startOnLoopbackWifi();
        AppRun.click(main, R.id.tv_drawer_connect_pc);
        PcGuidanceActivity guide = (PcGuidanceActivity) AppRun.follow(main, 0);

        // Tapping the friend link must reveal the PC panel with the two copy buttons.
        tapLink(guide.tvFriend);
        assertEquals(View.VISIBLE, guide.pcPanel.getVisibility());
        AppRun.click(guide, R.id.tv_copy_url_1);
        assertEquals(guide.getString(R.string.product_url), clipboard(guide));
        AppRun.click(guide, R.id.tv_copy_url_2);
        assertEquals(guide.getString(R.string.program_url), clipboard(guide));
        assertEquals("mailto:support@databridge.example", tetherAndMail(guide, guide.tvHot));

        // Connect must restart the main screen's search, which shows as a new Timer instance in
        // searchTimer.
        Timer search = main.searchTimer;
        AppRun.click(guide, R.id.tv_connect);
        assertNotSame(search, main.searchTimer);
        assertFalse(guide.isFinishing());
        // Scans a QR text whose t parameter is tok7; the screen opened must be PcConnectActivity
        // carrying that value as KEY_PC_WIFI_TOKEN.
        Activity pc = ScanCodeActivityTest.scan(guide, "http://transfer.example.com/connect?t=tok7");
        assertEquals(PcConnectActivity.class, pc.getClass());
        assertEquals("tok7", pc.getIntent().getStringExtra("KEY_PC_WIFI_TOKEN"));
    }
}
