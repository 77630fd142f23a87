/*
 * Drives the app end to end against a local AccountServer, with a PcProgram acting as the PC.
 * setUp stores a signed-in user and a loopback Wi-Fi address. scan starts the app, feeds the PC's
 * QR text into MainActivity and builds the PcConnectActivity it starts; each test then works that
 * connection. The pc and screen fields that scan sets are shared with tearDown. If the PC is still
 * connected there, tearDown closes it and waits for the failure hint. Every test must call scan
 * first, because tearDown reads both fields without a null check.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.jalrotor.lib_socket.tcp.service.TransService;
import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import app.transfer.ListenerThread;
import app.util.AppVersionHelper;
import app.util.PreferenceUtils;
import standin.AccountServer;
import standin.PcProgram;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class PcConnectActivityTest {

    /**
     * One server per test instance: started in setUp, stopped as the last step of tearDown.
     */
    private final AccountServer server = new AccountServer();
    private final Context context = AppRun.context();
    /**
     * Set by scan and destroyed in tearDown.
     */
    private ActivityController<PcConnectActivity> screen;
    private PcProgram pc;

    @Before
    public void setUp() throws Exception {
        // Must run first, so the login user and device identity written below land in the new
        // process.
        AppRun.freshProcess();
        // start() returns the port it listens on, so the syncdata.server property names this local
        // server.
        System.setProperty("syncdata.server", "http://127.0.0.1:" + server.start());
        // Serializes the server's user record to JSON and reads it back as the app's UserInfo, so
        // the fields carry over by name.
        UserInfo user = new Gson().fromJson(new Gson().toJson(server.addUser("pc@example.com", "secret1", "Pc")), UserInfo.class);
        PreferenceUtils.putSerializable(context, "KEY_LOGIN_USER", user);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        AppVersionHelper.refreshDeviceIdentity(context); // the phone's identity on that Wi-Fi, as MainActivity refreshes it
    }

    /** The PC leaves, and the phone has taken that in, before the next test's app starts. */
    @After
    public void tearDown() throws Exception {
        if (pc.connected()) {
            pc.close();
            // Polls for up to 5 s until the hint becomes the failure string.
            boolean left = AppRun.waitFor(() -> hint(screen.get()).equals(context.getString(R.string.str_pc_connect_failure)), 5000);
            // The message carries the hint, the current screen and the PC count, so a timeout
            // shows what state the app was left in.
            assertTrue(hint(screen.get()) + ", screen " + app.state.AppState.currentScreen + ", PCs " + app.state.AppState.wifiDeviceList.size(), left);
        }
        // Screen first, then the rest of the app, then the server the app was talking to.
        screen.destroy();
        AppRun.closeAll();
        server.stop();
    }

    /** The app from its start, the PC's QR code scanned: the screen PcConnectActivity opens with, once the PC answered. */
    private PcConnectActivity scan(PcProgram pc, boolean dataPort) {
        this.pc = pc;
        // Routes the app's connect request, arriving at the server, to this PC's handler.
        server.pcConnect = pc::onConnectRequest;
        MainActivity main = (MainActivity) AppRun.start();
        if (dataPort) { // TransService, started by LaunchActivity, listens on the data port
            // Keeps the old listener so the wait below only passes for a new one whose server
            // socket is open.
            ListenerThread before = TransService.transTask;
            AppRun.runService(TransService.class);
            assertTrue(AppRun.waitFor(() -> TransService.transTask != before && TransService.transTask.serverSocket != null, 5000));
        }
        // Request code 1001 with RESULT_OK and a "code" extra is the scanner result MainActivity
        // handles; it starts PcConnectActivity, whose intent is taken from the shadow next.
        main.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("code", pc.qrText()));
        screen = Robolectric.buildActivity(PcConnectActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Both conditions are needed: the PC has answered, and the screen has cleared
        // pendingConnectSuccess after taking the answer in.
        assertTrue(AppRun.waitFor(() -> pc.connectAnswer != null && !PcConnectActivity.pendingConnectSuccess, 5000)); // the screen took in the answer
        // Lets delayed main-looper work finish before callers read the hint.
        AppRun.idle(4000);
        return screen.get();
    }

    private String hint(PcConnectActivity screen) {
        return screen.tv_connect_hint.getText().toString();
    }

    @Test
    public void scanConnectsPcAndEitherSideDisconnects() throws Exception {
        PcProgram pc = new PcProgram("token-one");
        PcConnectActivity screen = scan(pc, false);
        assertEquals("accept", pc.connectAnswer);
        assertEquals(context.getString(R.string.str_pc_connect_success), hint(screen));
        pc.close();
        assertTrue(AppRun.waitFor(() -> hint(screen).equals(context.getString(R.string.str_pc_connect_failure)), 5000));

        // Cleared so the wait below sees the answer to the retry, not the first one.
        pc.connectAnswer = null;
        screen.tv_try.performClick();
        assertTrue(AppRun.waitFor(() -> "accept".equals(pc.connectAnswer) && !PcConnectActivity.pendingConnectSuccess, 5000));
        AppRun.idle(4000);
        assertEquals(context.getString(R.string.str_pc_connect_success), hint(screen));
        screen.tv_disconnect.performClick();
        // The dialog's right button confirms the disconnect; the screen finishes at once, and the
        // PC later sees the phone close the link.
        screen.disconnectDialog.rightButton.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(AppRun.waitFor(() -> pc.closedByPhone, 5000));
    }

    @Test
    public void pcPushesAFileAndPullsOne() throws Exception {
        PcProgram pc = new PcProgram("token-files");
        scan(pc, true);
        File root = Environment.getExternalStorageDirectory();
        byte[] pushed = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run.
        new java.util.Random(1).nextBytes(pushed);
        pc.push(root + "/Documents/from-pc.bin", pushed);
        assertArrayEquals(pushed, Files.readAllBytes(new File(root, "Documents/from-pc.bin").toPath()));

        File onPhone = new File(root, "Download/on-phone.txt");
        onPhone.getParentFile().mkdirs();
        // 100 copies of a 25-byte line, 2500 bytes in all.
        byte[] kept = "a file kept on the phone\n".repeat(100).getBytes();
        Files.write(onPhone.toPath(), kept);
        assertArrayEquals(kept, pc.pull(onPhone.getPath()));
    }

    @Test
    public void unknownTokenAndPathOutsideStorageAreRefused() throws Exception {
        PcProgram pc = new PcProgram("token-known");
        scan(pc, false);
        // A second PC with an unknown token connects to the same phone port and must be answered
        // "reject".
        assertEquals("reject", new PcProgram("token-unknown").connect("127.0.0.1", pc.phonePort));

        File root = Environment.getExternalStorageDirectory();
        // The nanoTime suffix gives a name no earlier run left behind; the file sits beside the
        // storage root, not inside it.
        File outside = new File(root.getParentFile(), "outside-" + System.nanoTime() + ".txt");
        // The "/../" step climbs out of external storage, so a refused PUSH leaves no file there.
        pc.command("PUSH", root + "/../" + outside.getName());
        assertFalse(outside.exists());
    }
}
