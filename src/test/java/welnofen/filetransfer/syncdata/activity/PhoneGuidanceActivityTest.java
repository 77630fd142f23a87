/*
 * Follows the PC guidance test for PhoneGuidanceActivity, reusing PcGuidanceActivityTest's
 * helpers. The friend link shows the store panel and its download QR code. The copy button puts
 * the store link on the clipboard. Connect restarts the main screen's search and opens
 * NearbyActivity.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;

import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneGuidanceActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** J25, phone guidance: download code, copy link, tethering settings, mail, and connect (search, Nearby). */
    @Test
    public void copyTetherMailAndConnect() throws Exception {
        MainActivity main = (MainActivity) AppRun.startOnLoopbackWifi();
        AppRun.click(main, R.id.tv_drawer_connect_phone);
        PhoneGuidanceActivity guide = (PhoneGuidanceActivity) AppRun.follow(main, 0);

        PcGuidanceActivityTest.tapLink(guide.tvFriend);
        assertEquals(View.VISIBLE, guide.rl_gp.getVisibility());
        // The preview image is decoded back to text with CodePreviewActivityTest.qr and compared
        // with the download page address.
        assertEquals("https://www.databridge.example/download-app/", CodePreviewActivityTest.qr(guide.ivGPPreview));
        AppRun.click(guide, R.id.tv_copy);
        assertEquals("https://play.google.com/store/apps/details?id=databridge.filetransfer.shareapp",
                PcGuidanceActivityTest.clipboard(guide));
        assertEquals("mailto:support@databridge.example", PcGuidanceActivityTest.tetherAndMail(guide, guide.tvHot));

        // Kept so the identity check can prove connect replaced the timer instead of reusing it.
        Timer search = main.searchTimer;
        AppRun.click(guide, R.id.tv_connect);
        assertNotSame(search, main.searchTimer);
        // The first activity the guidance screen starts after connect must be NearbyActivity.
        assertEquals(NearbyActivity.class, AppRun.follow(guide, 0).getClass());
    }
}
