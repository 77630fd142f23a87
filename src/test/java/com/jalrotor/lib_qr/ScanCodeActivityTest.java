/*
 * Drives the QR scanner from the main screen's drawer and checks where each kind of scanned text
 * leads. Each test starts a peer phone on loopback and starts the app with camera permission on a
 * Wi-Fi address of 127.0.0.1. It then taps the scan entry and passes the text through scan(),
 * which returns the screen opened afterwards. Phone codes are SubCmdDeviceInfo objects turned into
 * JSON by the app's own toJson, so their fields follow the app's format. closeAll in @After
 * destroys the opened screens, and each test stops its peer itself.
 */
package com.jalrotor.lib_qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.state.AppState;
import app.util.AppUtilsKt;
import qrcode.QrCodeUtils;
import standin.Camera;
import standin.PeerPhone;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileTransActivity;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import welnofen.filetransfer.syncdata.activity.PcConnectActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /**
     * The scanner that `screen` just started sees a QR code of `text` through the camera; its result
     * goes back to `screen`, which returns the screen it opens then, or null.
     */
    public static Activity scan(Activity screen, String text) {
        // Peeked, not taken, before follow consumes the started intent: receiveResult later needs
        // this same request intent to route the scanner's result back to the screen.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        // Zero looper time: the tap already started the scanner, so it only needs opening.
        ScanCodeActivity scanner = (ScanCodeActivity) AppRun.follow(screen, 0);
        assertTrue(Camera.show(scanner, QrCodeUtils.createQrBitmap(text, 240)));
        // The scanner finishes once it has decoded the code, and its result code and intent are
        // read from it on the next line.
        assertTrue(scanner.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Lets the screen handle the result, which may start another activity.
        AppRun.idle(100);
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // A code the app rejects starts nothing, so null is returned here instead of the
        // AssertionError follow would throw.
        return next == null ? null : AppRun.follow(screen, 0);
    }

    static MainActivity main() throws Exception {
        // Granted before the app starts, so the scan entry finds the camera permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return (MainActivity) AppRun.startOnLoopbackWifi();
    }

    /** J15: the camera sees another phone's code (its JSON); the app connects and opens the transfer screen. */
    @Test
    public void scanPhoneCodeConnects() throws Exception {
        // A peer on a temporary folder; its name, id and ports go into the scanned code, so the
        // app connects to it on loopback.
        PeerPhone peer = new PeerPhone("Peer Shown", "peer-qr", 3, Files.createTempDirectory("peer").toFile()).start();
        MainActivity main = main();
        AppRun.click(main, R.id.tv_drawer_scan_code);
        String code = AppUtilsKt.toJson(new SubCmdDeviceInfo("File Transfer", "Android", peer.name, peer.id,
                "127.0.0.1", peer.wsPort, peer.dataPort, 3));

        Activity trans = scan(main, code);
        assertEquals(FileTransActivity.class, trans.getClass());
        // The connection completes on other threads, so this waits up to 5 s of real time for the
        // peer's log to show it.
        assertTrue(AppRun.waitFor(() -> peer.log.contains("CONN accept"), 5000));
        // The peer received the app's own device id.
        assertEquals(AppState.deviceId, peer.app.get("deviceId").getAsString());
        peer.stop();
    }

    /** Scanned codes by kind: a PC's URL, a listed phone's delimited code, a phone on another LAN, another app's code. */
    @Test
    public void scanResultsByKind() throws Exception {
        PeerPhone peer = new PeerPhone("Peer Listed", "peer-listed", 3, Files.createTempDirectory("peer").toFile()).start();
        MainActivity main = main();
        AppRun.click(main, R.id.tv_drawer_scan_code); // its JSON code once: the phone is listed
        scan(main, AppUtilsKt.toJson(new SubCmdDeviceInfo("File Transfer", "Android", peer.name, peer.id,
                "127.0.0.1", peer.wsPort, peer.dataPort, 3)));

        AppRun.click(main, R.id.tv_drawer_scan_code);
        // The token is the URL's t parameter: tok42 here must arrive as the KEY_PC_WIFI_TOKEN
        // extra.
        Activity pc = scan(main, "http://transfer.example.com/connect?t=tok42");
        assertEquals(PcConnectActivity.class, pc.getClass());
        assertEquals("tok42", pc.getIntent().getStringExtra("KEY_PC_WIFI_TOKEN"));

        AppRun.click(main, R.id.tv_drawer_scan_code);
        // Four fields split on #@#, the app name, the phone's name, its address and its id,
        // matching the phone the first scan listed.
        assertEquals(FileTransActivity.class, scan(main, "File Transfer#@#Peer Listed#@#127.0.0.1#@#peer-listed").getClass());

        AppRun.click(main, R.id.tv_drawer_scan_code);
        // Same app name, but an address outside the loopback network: nothing opens, and the main
        // screen shows its hint dialog instead.
        assertNull(scan(main, AppUtilsKt.toJson(new SubCmdDeviceInfo("File Transfer", "Android", "Far",
                "far-1", "10.20.30.40", 10001, 9966, 3))));
        assertTrue(main.hintDialog.isShowing());

        AppRun.click(main, R.id.tv_drawer_scan_code);
        // A delimited code whose first field is not the app's name fails to parse and gets the
        // failure toast.
        assertNull(scan(main, "Other App#@#Peer Listed#@#127.0.0.1#@#peer-listed"));
        assertEquals(main.getString(R.string.hint_parse_failure_), ShadowToast.getTextOfLatestToast());
        peer.stop();
    }
}
