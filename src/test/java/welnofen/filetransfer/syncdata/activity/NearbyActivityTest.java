/*
 * Runs the Nearby radar screen against a PeerPhone on the loopback LAN. The peer announces itself
 * until the radar shows it; the tests then drive connection requests in both directions, a file
 * pull over the data port, and a silent peer dropping off the radar. The helpers share the static
 * peer, which nearbyWith sets and tapRadar and the tests read, so nearbyWith must run first in
 * each test. closeApp stops and clears that peer after closing the app. Waits go through
 * AppRun.waitFor with a deadline in milliseconds, since the peer's replies arrive on its own
 * threads.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.HintDialog;
import app.transfer.SocketFileTransfer;
import com.jalrotor.lib_socket.tcp.service.TransService;
import sync.registry.TransferRegistry;

import standin.PeerPhone;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.RadarDeviceView;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {

    @After
    public void closeApp() throws Exception {
        AppRun.closeAll();
        if (peer != null) peer.stop();
        peer = null;
    }

    /**
     * Scans the radar's children from index 1 up, casting each to RadarDeviceView; child 0 is
     * never read as a phone. An empty radar gives false.
     */
    static boolean onRadar(NearbyActivity nearby, String name) {
        for (int i = 1; i < nearby.radarViewGroup.getChildCount(); i++) {
            if (name.equals(((RadarDeviceView) nearby.radarViewGroup.getChildAt(i)).getPhoneName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set by nearbyWith and read by tapRadar, the tests and closeApp; it is null between tests.
     */
    static PeerPhone peer;

    /** Opens Nearby from the home screen with a new phone on the LAN and waits for it on the radar. */
    static NearbyActivity nearbyWith(String name, String id) throws Exception {
        // Peers default to version 3.
        return nearbyWith(name, id, 3);
    }

    static NearbyActivity nearbyWith(String name, String id, int version) throws Exception {
        // Each peer gets its own new temporary directory.
        return nearbyWith(new PeerPhone(name, id, version, Files.createTempDirectory("peer").toFile()).start());
    }

    static NearbyActivity nearbyWith(PeerPhone phone) throws Exception {
        Activity main = AppRun.startOnLoopbackWifi();
        // The phone entry on the main screen opens Nearby, and follow returns the activity that
        // the tap started.
        main.findViewById(R.id.r_phone).performClick();
        NearbyActivity nearby = (NearbyActivity) AppRun.follow(main, 0);
        // peer is assigned before announcing, so closeApp can still stop it if announceUntil
        // throws.
        peer = phone;
        announceUntil(peer, () -> onRadar(nearby, phone.name));
        return nearby;
    }

    /** The peer announces itself every 2 s, as a phone's sender does, until the app shows it (15 s at most). */
    static void announceUntil(PeerPhone peer, java.util.function.BooleanSupplier shown) throws Exception {
        // Up to eight rounds, each one announcement followed by a wait of up to 2000 ms. It
        // returns as soon as shown holds, so a peer shown in the first round costs a single
        // announcement.
        for (int i = 0; i < 8; i++) {
            peer.announce();
            if (AppRun.waitFor(shown, 2000)) {
                return;
            }
        }
        // On failure the message lists every known device with its command client's ready state
        // (null when it has none), whether the LAN UDP receiver thread is alive, and the peer's
        // log.
        StringBuilder known = new StringBuilder();
        for (com.jalrotor.lib_tool.bean.SubCmdDeviceInfo d : app.state.AppState.deviceList) {
            known.append(d.getDeviceName()).append('/').append(d.getDeviceId()).append(" client ")
                    .append(d.getCmdClient() == null ? null : d.getCmdClient().getReadyState()).append("; ");
        }
        discovery.UdpReceiver receiver = discovery.DiscoveryManager.lanUdpReceiver;
        throw new AssertionError(peer.name + " was not shown; known: " + known + "receiver alive: "
                + (receiver != null && receiver.isAlive()) + "; peer log: " + peer.log);
    }

    /** Taps the peer's phone on the radar (once the radar has laid it out and made it clickable). */
    static void tapRadar(NearbyActivity nearby) {
        // A one-element array lets the lambda hand the found view out, because a lambda cannot
        // assign a local variable.
        View[] phone = new View[1];
        assertTrue(AppRun.waitFor(() -> {
            for (int i = 1; i < nearby.radarViewGroup.getChildCount(); i++) {
                View child = nearby.radarViewGroup.getChildAt(i);
                // A phone is tapped only once it has a click listener; a child matched by name
                // alone may not take the tap yet.
                if (((RadarDeviceView) child).getPhoneName().equals(peer.name) && child.hasOnClickListeners()) {
                    phone[0] = child;
                    return true;
                }
            }
            return false;
        }, 15000));
        phone[0].performClick();
    }

    static HintDialog lastDialog() {
        return (HintDialog) ShadowDialog.getLatestDialog();
    }

    /** J16, asking from the radar: the peer's user refuses, the asker cancels, then the peer accepts. */
    @Test
    public void connectFromRadarRejectedCancelledAccepted() throws Exception {
        NearbyActivity nearby = nearbyWith("Peer Asked", "peer-2");
        // With "reject" set, the tap must reach the peer, whose log shows "CONN open", and bring
        // up cancelConnectDialog.
        peer.answer = "reject";
        tapRadar(nearby);
        assertTrue(AppRun.waitFor(() -> nearby.cancelConnectDialog.isShowing(), 15000));
        assertTrue(peer.log.contains("CONN open"));
        nearby.cancelConnectDialog.dismiss();

        // With the answer cleared, the tap must show permissionDialog, and its right button must
        // make the peer log "CONN close".
        peer.answer = null;
        tapRadar(nearby);
        assertTrue(nearby.permissionDialog.isShowing());
        nearby.permissionDialog.rightButton.performClick();
        assertTrue(AppRun.waitFor(() -> peer.log.contains("CONN close"), 15000));

        peer.answer = "accept";
        tapRadar(nearby);
        // peek leaves the intent in place, so the next line can consume it and read the
        // device-name extra.
        assertTrue(AppRun.waitFor(() -> shadowOf(nearby.getApplication()).peekNextStartedActivity() != null
                && shadowOf(nearby.getApplication()).peekNextStartedActivity().getComponent().getClassName()
                .equals(FileTransActivity.class.getName()), 15000));
        assertEquals("Peer Asked", shadowOf(nearby.getApplication()).getNextStartedActivity().getStringExtra("KEY_TRANS_DEVICE_NAME"));
    }

    /** J16, asked by the peer: in the background a notification comes first; refuse, then allow. */
    @Test
    public void peerAsksAndAppRefusesThenAllows() throws Exception {
        NearbyActivity nearby = nearbyWith("Peer Asking", "peer-3");
        // A process entry for the app with background importance means the peer's request must
        // first raise notification 4099.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                nearby.getApplicationInfo().processName, 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager am = (ActivityManager) nearby.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(background));
        peer.askToConnect();
        NotificationManager nm = (NotificationManager) nearby.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(() -> shadowOf(nm).getNotification(4099) != null, 15000));
        AppRun.idle(2100);
        lastDialog().leftButton.performClick();
        assertTrue(AppRun.waitFor(() -> peer.log.contains("CONN reject"), 15000));

        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        peer.askToConnect();
        // The dialog must be a new one, not cancelConnectDialog, and its message must name the
        // asking peer.
        assertTrue(AppRun.waitFor(() -> lastDialog().isShowing() && lastDialog() != nearby.cancelConnectDialog
                && lastDialog().messageView.getText().toString().contains("Peer Asking"), 15000));
        lastDialog().rightButton.performClick();
        FileTransActivity trans = (FileTransActivity) AppRun.follow(nearby, 100);
        assertTrue(AppRun.waitFor(() -> peer.connected, 15000));

        // J17 as the asked phone: the peer pulls the file from the app's data port, whose connection the app closes after it
        AppRun.runService(TransService.class);
        java.io.File out = FileTransActivityTest.file(Files.createTempDirectory("out").toFile(), "q.jpg", 3000);
        FileTransActivityTest.queue(trans, out.getName(), out.getPath());
        // Both the peer's single received file and trans.readyToSend must hold; the peer log is
        // the failure message.
        assertTrue(peer.log.toString(), AppRun.waitFor(() -> peer.received.size() == 1 && trans.readyToSend, 15000));
        assertArrayEquals(Files.readAllBytes(out.toPath()), Files.readAllBytes(peer.received.get(0).toPath()));
        // The newest entry in TransferRegistry.devices is taken as the connection the peer pulled
        // through; its socket must end up null or closed within 5 s.
        SocketFileTransfer pulled = TransferRegistry.devices.get(TransferRegistry.devices.size() - 1);
        assertTrue(AppRun.waitFor(() -> pulled.socket == null || pulled.socket.isClosed(), 5000));
    }

    /** J13: an announcing phone shows on the radar by the name its PROB answer gives; silent, it drops off. */
    @Test
    public void peerAppearsOnRadarAndDropsOffWhenSilent() throws Exception {
        NearbyActivity nearby = nearbyWith("Peer Pixel", "peer-1");
        // Once muted, the peer stops answering, and the radar has up to 20 s to remove it.
        peer.mute = true;
        assertTrue(AppRun.waitFor(() -> !onRadar(nearby, "Peer Pixel"), 20000));
    }
}
