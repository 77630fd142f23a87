/*
 * Drives the app's launch screen under Robolectric and checks where it sends the user. A stored,
 * unexpired login reaches MainActivity, no login reaches AccountModeActivity, an expired login is
 * wiped, and shared files skip the login routing. Each test seeds its state through AppRun before
 * starting, and AppRun.closeAll runs after every test, pass or fail. The clock test pins
 * Robolectric's SystemClock with epoch milliseconds built by gmt.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.jalrotor.keep.alive.AliveService;
import com.jalrotor.lib_socket.tcp.service.TransService;
import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PreferenceUtils;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.MobieApp;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** J1: the app starts with crash reporting and its activity counter, starts both services, and a valid login reaches the main screen. */
    @Test
    public void validLoginStartsServicesAndOpensMain() {
        // A far-future expiry keeps this login valid whatever the host clock reads.
        AppRun.storeLogin("User", "2999-01-01 00:00:00");
        assertEquals(MainActivity.class, AppRun.start().getClass());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(2, MobieApp.instance.startedActivities); // LaunchActivity and MainActivity are started, neither stopped
        List<String> services = new ArrayList<>();
        // Each started service is reduced to "class action", so a failed contains check prints
        // every service that did start.
        for (Intent intent : shadowOf((Application) AppRun.context()).getAllStartedServices()) {
            services.add(intent.getComponent().getClassName() + " " + intent.getAction());
        }
        assertTrue(services.toString(), services.contains(TransService.class.getName() + " com.tcp.send_data"));
        assertTrue(services.toString(), services.contains(AliveService.class.getName() + " START"));
    }

    @Test
    public void noLoginRoutesToAccountChooser() {
        assertEquals(AccountModeActivity.class, AppRun.start().getClass());
    }

    /** Files shared into the app go on to the main screen with their list, without the login routing. */
    @Test
    public void sharedFilesGoToMain() {
        ArrayList<FileInfo> files = new ArrayList<>();
        files.add(new FileInfo("a.txt", "/sdcard/a.txt", 0, 0));
        // The list goes in under the same extra key that the forwarded intent must carry.
        Activity launch = AppRun.open(new Intent(AppRun.context(), LaunchActivity.class).putExtra("KEY_SHARE_FILEINFO_LIST", files));
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/a.txt", ((List<FileInfo>) next.getSerializableExtra("KEY_SHARE_FILEINFO_LIST")).get(0).getFilePath());
    }

    /**
     * The expiry is compared with now in 24-hour GMT time: 12:30 is still ahead of 11:00; 14:00 is past at 15:00, and that
     * login is wiped. app.util is instrumented so that its clock is Robolectric's, which the test sets.
     */
    @Test
    @Config(instrumentedPackages = "app.util")
    public void expiryComparedInTwentyFourHourTime() throws Exception {
        // The clock is set before each storeLogin and start, so the expiry check reads this time
        // and not the host's.
        SystemClock.setCurrentTimeMillis(gmt("2026-06-01 11:00:00"));
        AppRun.storeLogin("User", "2026-06-01 12:30:00");
        assertEquals(MainActivity.class, AppRun.start().getClass());
        SystemClock.setCurrentTimeMillis(gmt("2026-06-01 15:00:00"));
        AppRun.storeLogin("User", "2026-06-01 14:00:00");
        assertEquals(AccountModeActivity.class, AppRun.start().getClass());
        // The wiped login still reads back as a UserInfo object; only its email is expected to be
        // null.
        assertNull(((UserInfo) PreferenceUtils.getSerializable(AppRun.context(), "KEY_LOGIN_USER")).getEmail());
    }

    /**
     * Parses the pattern in GMT, the zone the expiry is compared in, so "11:00:00" gives the epoch
     * millisecond of 11:00 GMT whatever the host's zone is; HH is the 24-hour field.
     */
    private static long gmt(String time) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(time).getTime();
    }
}
