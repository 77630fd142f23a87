/*
 * Exercises the main screen's shell after a logged-in start: tab switching and the title, the
 * drawer's account, cache, version, mail and share rows, the screens each drawer row and the scan
 * popup open, and the two-press back exit. A second test checks that a connectivity broadcast
 * replaces the device-search Timer and cancels the old one. MainActivity's fields are read
 * directly. AppRun.idle advances the main looper between taps and checks.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;

import androidx.core.view.GravityCompat;

import com.jalrotor.lib_qr.ScanCodeActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** J2: tabs, the drawer with the account, cache size and clear, version, mail, share, the screens it opens, double back exits. */
    @Test
    public void mainScreenShell() throws Exception {
        AppRun.storeLogin("Ann", "2999-01-01 00:00:00");
        // Storage is reported mounted before the cache file is made in the external cache
        // directory that the drawer measures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(AppRun.context().getExternalCacheDir(), "c.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 3 * 1024 * 1024 = 3,145,728 bytes, which the drawer must show as 3.00M, since
            // 3,145,728 / 1,048,576 = 3 shown with two decimals.
            file.setLength(3 * 1024 * 1024);
        }
        // Camera permission is granted before start, so the scan-code row is expected to open
        // ScanCodeActivity itself rather than a permission request.
        shadowOf((Application) AppRun.context()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = (MainActivity) AppRun.start();

        AppRun.click(main, R.id.rl_local);
        assertEquals(main.localFragment, main.currentFragment);
        assertEquals(main.getString(R.string.str_local), main.tvTitle.getText().toString());
        AppRun.click(main, R.id.rl_home);
        assertEquals(main.homeFragment, main.currentFragment);

        AppRun.click(main, R.id.fl_set);
        AppRun.idle(1000);
        main.layoutDrawer.computeScroll(); // the drawer slides in as frames are drawn; Robolectric draws none
        AppRun.idle(0);
        assertTrue(main.layoutDrawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Ann", main.tvName.getText().toString());
        assertEquals("user@example.com", main.tvEmail.getText().toString());
        assertTrue(main.tvVersion.getText().toString().endsWith(" 1.0"));

        assertEquals("3.00M", main.tvCache.getText().toString());
        AppRun.click(main, R.id.rl_cache);
        // The file is gone straight after the click while the loading dialog is still up; the
        // dialog closes only after about 1.5 s of idling, and then the size reads 0.0K.
        assertFalse(cached.exists());
        assertTrue(main.loadingDialog.isShowing());
        AppRun.idle(1500);
        assertFalse(main.loadingDialog.isShowing());
        assertEquals("0.0K", main.tvCache.getText().toString());

        AppRun.click(main, R.id.tv_feedback);
        // Mail and share go through a chooser, so the real intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@transfer.example", mail.getDataString());
        AppRun.click(main, R.id.tv_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

        // Rows and screens are paired by index, so a new drawer row needs its screen at the same
        // position. getNextStartedActivity consumes each intent before the next click.
        int[] rows = {R.id.tv_drawer_connect_pc, R.id.tv_drawer_connect_phone, R.id.tv_drawer_my_code, R.id.tv_drawer_scan_code, R.id.tv_drawer_device};
        Class<?>[] screens = {PcGuidanceActivity.class, PhoneGuidanceActivity.class, CodePreviewActivity.class, ScanCodeActivity.class, NearbyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppRun.click(main, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        AppRun.click(main, R.id.fl_scan);
        assertTrue(main.codeWindow.isShowing());
        main.codeWindow.getContentView().findViewById(R.id.tv_code).performClick();
        assertFalse(main.codeWindow.isShowing());
        assertEquals(CodePreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows the exit hint and leaves the process alive; the second,
        // right after it, finishes the screen and kills the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AppRun.idle(0);
        assertEquals(main.getString(R.string.hint_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** J13: the network comes back: the device search starts again with one sweep, the last search's sweep stopped. */
    @Test
    public void networkBackKeepsOneDeviceSweep() throws Exception {
        MainActivity main = (MainActivity) AppRun.startOnLoopbackWifi();
        // The current sweep timer is kept so it can be compared after the broadcast is handled.
        Timer sweep = main.searchTimer;
        AppRun.context().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // 2500 ms of idling gives the restarted search time to create its new Timer.
        AppRun.idle(2500);
        assertNotSame(sweep, main.searchTimer);
        assertThrows(IllegalStateException.class, () -> sweep.schedule(new TimerTask() { // a cancelled timer takes no task
            public void run() {
            }
        }, 0));
    }
}
