/*
 * Tests live transfers between the app and a PeerPhone running in the same process. connected
 * reaches the transfer screen as a user does, through NearbyActivityTest's radar, and the peer is
 * kept in NearbyActivityTest.peer, which closeApp stops and clears after each test. Files are
 * queued by adding them to the FileSelection singleton and then pausing and resuming the screen,
 * and readyToSend turning true again marks the queue done. Results are read from the peer's
 * received files, contacts, messages and log, and from the saved history, where state 3 is sent, 4
 * send failed, 6 received and 7 marks the incoming file that failed.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.TransferBatch;
import app.state.AppState;
import app.util.FileSelection;
import app.util.PreferenceUtils;
import standin.PeerPhone;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class FileTransActivityTest {

    @After
    public void closeApp() throws Exception {
        AppRun.closeAll();
        // The peer is a static shared with NearbyActivityTest; stopping and clearing it means no
        // peer from this test can answer in the next one.
        if (NearbyActivityTest.peer != null) NearbyActivityTest.peer.stop();
        NearbyActivityTest.peer = null;
    }

    /** Connects to a new peer from the radar (the peer accepts) and opens the transfer screen. */
    static FileTransActivity connected(String name, String id) throws Exception {
        // Protocol 3 is the default; the old-protocol tests pass 2.
        return connected(name, id, 3);
    }

    static FileTransActivity connected(String name, String id, int version) throws Exception {
        // Each peer gets its own temporary directory, so received files never mix between tests.
        return connected(new PeerPhone(name, id, version, Files.createTempDirectory("peer").toFile()).start());
    }

    static FileTransActivity connected(PeerPhone phone) throws Exception {
        NearbyActivity nearby = NearbyActivityTest.nearbyWith(phone);
        NearbyActivityTest.tapRadar(nearby);
        // The accept starts the transfer screen from the application, so the wait of up to 15
        // seconds peeks there before the intent is taken and opened.
        assertTrue(AppRun.waitFor(() -> shadowOf(nearby.getApplication()).peekNextStartedActivity() != null, 15000));
        return (FileTransActivity) AppRun.open(shadowOf(nearby.getApplication()).getNextStartedActivity());
    }

    static File file(File dir, String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives the same bytes on every run for that size, and
        // different bytes for different sizes.
        new Random(size).nextBytes(bytes);
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Flattens every stored batch into entries of the form device:name=state, so a contains check
     * matches one file's final state; the same string serves as the assertion message.
     */
    static String history() {
        StringBuilder s = new StringBuilder();
        List<TransferBatch> list = PreferenceUtils.getList(AppRun.context(), "KEY_HISTORY_LIST");
        for (TransferBatch b : list) {
            for (Object o : b.files) {
                FileInfo f = (FileInfo) o;
                s.append(b.name).append(':').append(f.getName()).append('=').append(f.getState()).append(' ');
            }
        }
        return s.toString();
    }

    /** J17: a queue of an image, a video, a document and a file of no known type reaches the peer intact. */
    @Test
    public void sendsQueuedFilesToPeer() throws Exception {
        FileTransActivity trans = connected("Peer Receiver", "peer-17");
        File dir = Files.createTempDirectory("out").toFile();
        // The sizes run from 1 byte to 70000, and d.xyz has no known type, so the queue covers
        // each kind named in the test's description.
        File[] files = {file(dir, "a.jpg", 3000), file(dir, "b.mp4", 70000), file(dir, "c.pdf", 1), file(dir, "d.xyz", 5000)};
        for (File f : files) {
            FileInfo info = new FileInfo(f.getName(), f.getAbsolutePath(), 0, 0);
            info.setSize(f.length());
            FileSelection.getInstance().addFile(info);
        }
        // Pausing and resuming makes the screen take up the new selection and start sending.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(trans);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(trans);
        boolean sent = AppRun.waitFor(() -> NearbyActivityTest.peer.received.size() == 4 && trans.readyToSend, 20000);
        // On failure the message carries the peer's log, what it received and readyToSend.
        assertTrue(NearbyActivityTest.peer.log + " " + NearbyActivityTest.peer.received + " ready " + trans.readyToSend, sent);
        for (File f : files) {
            // Matches each sent file to the peer's copy by name and compares the bytes.
            File got = NearbyActivityTest.peer.received.stream().filter(r -> r.getName().equals(f.getName())).findFirst().get();
            assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(got.toPath()));
            assertTrue(history(), history().contains("Peer Receiver:" + f.getName() + "=3"));
        }
    }

    /** J18: files from the peer land by type in Pictures / Music, a clashing name is renamed, history records them. */
    @Test
    public void receivesFilesFromPeer() throws Exception {
        FileTransActivity trans = connected("Peer Sender", "peer-18");
        File dir = Files.createTempDirectory("peerfiles").toFile();
        // A one-byte p.jpg already in Pictures makes the incoming p.jpg land as p (1).jpg.
        File pictures = new File(AppState.picturesDir);
        Files.write(new File(pictures, "p.jpg").toPath(), new byte[]{1});
        File[] files = {file(dir, "p.jpg", 4000), file(dir, "s.mp3", 9000)};
        for (File f : files) {
            // The last argument differs by kind, 1 for the jpg and 2 for the mp3, which land in
            // picturesDir and musicDir.
            NearbyActivityTest.peer.sendFile(f, 1, f.getName().endsWith("jpg") ? 1 : 2);
            // Each file is awaited before the next is sent, until the peer logs result 0 for it.
            assertTrue(AppRun.waitFor(() -> NearbyActivityTest.peer.log.contains("XFER result 0 " + f.getName()), 20000));
        }
        File photo = new File(pictures, "p (1).jpg");
        File song = new File(AppState.musicDir, "s.mp3");
        boolean recorded = AppRun.waitFor(() -> photo.exists() && song.exists() // renamed after the app answers
                && history().contains("Peer Sender:p (1).jpg=6") && history().contains("Peer Sender:s.mp3=6"), 5000);
        assertTrue(history(), recorded);
        assertArrayEquals(Files.readAllBytes(files[0].toPath()), Files.readAllBytes(photo.toPath()));
        assertArrayEquals(Files.readAllBytes(files[1].toPath()), Files.readAllBytes(song.toPath()));
    }

    static void queue(FileTransActivity trans, String name, String path) {
        FileInfo info = new FileInfo(name, path, 0, 0);
        info.setSize(new File(path).length());
        FileSelection.getInstance().addFile(info);
        // The same pause and resume as in the first test, so the new entry is sent.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(trans);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(trans);
    }

    /** J19: a contact and an SMS go to the peer from the queue, and come back from the peer. */
    @Test
    public void contactAndSmsBothWays() throws Exception {
        FileTransActivity trans = connected("Peer Records", "peer-19");
        PeerPhone peer = NearbyActivityTest.peer;
        // A contact is queued as name and number joined by #@#, with a contact_udid id instead of
        // a file path; the SMS below is number and text, with an sms_udid id.
        queue(trans, "Ann#@#5551234", "contact_udid_0");
        assertTrue(AppRun.waitFor(() -> peer.contacts.contains("Ann#@#5551234") && trans.readyToSend, 15000));
        queue(trans, "5550000#@#Hi there", "sms_udid_0");
        assertTrue(AppRun.waitFor(() -> peer.messages.contains("5550000#@#Hi there") && trans.readyToSend, 15000));

        // The first argument picks the record kind: 2 arrives as a contact in the history, 4 as an
        // SMS written to a file.
        peer.sendRecord(2, "Bob", "5559876");
        assertTrue(AppRun.waitFor(() -> peer.log.contains("XFER result 0 Bob#@#5559876")
                && history().contains("Peer Records:Bob#@#5559876=6"), 15000)); // recorded after the app answers
        peer.sendRecord(4, "5551111", "See you");
        assertTrue(AppRun.waitFor(() -> peer.log.contains("XFER result 0 5551111#@#See you"), 15000));
        // A received SMS becomes one file under File Transfer/SMS on external storage, and the
        // wait also checks the file's text.
        File smsDir = new File(Environment.getExternalStorageDirectory(), "File Transfer/SMS");
        assertTrue(AppRun.waitFor(() -> smsDir.list() != null && smsDir.list().length == 1
                && new String(read(smsDir.listFiles()[0])).contains("See you"), 10000));
    }

    /**
     * Returns empty bytes instead of throwing, so it can sit inside a waitFor condition while the
     * file may not be readable yet.
     */
    static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    /** J20: disconnect from the menu; reconnect from it (the waiting dialog closes on the accept), the peer disconnects; reconnect, the peer goes silent. */
    @Test
    public void disconnectFromMenuFromPeerAndByLostHeartbeat() throws Exception {
        FileTransActivity trans = connected("Peer Leaving", "peer-20");
        PeerPhone peer = NearbyActivityTest.peer;
        // The label shows this text whenever no peer is connected, which the checks compare
        // against.
        String connect = trans.getString(R.string.trans_connect);
        trans.connectStateText.performClick();
        // rightButton confirms the disconnect; the peer must then log that the connection closed.
        trans.disconnectDialog.rightButton.performClick();
        assertTrue(AppRun.waitFor(() -> peer.log.contains("CONN close"), 15000));
        assertEquals(connect, trans.connectStateText.getText().toString());
        assertTrue(AppState.connectedDeviceList.isEmpty());

        trans.connectStateText.performClick();
        // Reconnecting shows the permission dialog while the app waits; the peer's accept changes
        // the label and must close the dialog.
        assertTrue(trans.permissionDialog.isShowing());
        assertTrue(AppRun.waitFor(() -> !trans.connectStateText.getText().toString().equals(connect), 15000));
        assertFalse(trans.permissionDialog.isShowing());
        // This time the peer ends the connection, and the screen must notice it and show the
        // connect label again.
        peer.disconnect();
        assertTrue(AppRun.waitFor(() -> trans.connectStateText.getText().toString().equals(connect), 15000));
        assertTrue(AppState.connectedDeviceList.isEmpty());

        trans.connectStateText.performClick();
        assertTrue(AppRun.waitFor(() -> AppState.connectedDeviceList.size() == 1, 15000));
        // A muted peer stops answering; with no heartbeat the app drops it from
        // connectedDeviceList within the 20 second wait.
        peer.mute = true;
        assertTrue(AppRun.waitFor(() -> AppState.connectedDeviceList.isEmpty(), 20000));
    }

    /** A peer below protocol 3: bodies travel as JSON strings and file bytes as WebSocket frames, both ways. */
    @Test
    public void oldProtocolPeerFilesTravelOverWebSocket() throws Exception {
        // Version 2 makes the peer speak the old protocol.
        FileTransActivity trans = connected("Peer Old", "peer-v2", 2);
        PeerPhone peer = NearbyActivityTest.peer;
        File dir = Files.createTempDirectory("v2").toFile();
        File out = file(dir, "o.jpg", 2500);
        FileInfo info = new FileInfo(out.getName(), out.getAbsolutePath(), 0, 0);
        info.setSize(out.length());
        FileSelection.getInstance().addFile(info);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(trans);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(trans);
        assertTrue(AppRun.waitFor(() -> peer.received.size() == 1 && trans.readyToSend, 20000));
        assertArrayEquals(Files.readAllBytes(out.toPath()), Files.readAllBytes(peer.received.get(0).toPath()));

        File in = file(dir, "i.mp3", 3333);
        peer.sendFile(in, 1, 2);
        File saved = new File(AppState.musicDir, "i.mp3");
        assertTrue(AppRun.waitFor(() -> peer.log.contains("XFER result 0 i.mp3") && saved.exists(), 20000));
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(saved.toPath()));

        // the peer goes out of reach while the next file goes to it, then closes: the send fails, the queue is free
        peer.mute = true;
        // The muted peer is then stopped while the file is sent, which must record it as send
        // failed (4) and leave readyToSend true, so the queue is not held.
        queue(trans, "l.jpg", file(dir, "l.jpg", 100).getPath());
        peer.stop();
        assertTrue(history(), AppRun.waitFor(() -> trans.readyToSend && history().contains("Peer Old:l.jpg=4"), 15000));
    }

    /** A peer below protocol 3 goes out of reach while a file goes to it, and the network drops: the send is reported failed. */
    @Test
    public void oldProtocolSendFailsWhenNetworkDrops() throws Exception {
        FileTransActivity trans = connected("Peer Away", "peer-v2-away", 2);
        NearbyActivityTest.peer.mute = true;
        queue(trans, "a.jpg", file(Files.createTempDirectory("away").toFile(), "a.jpg", 100).getPath());
        // Clearing the active network and broadcasting the change makes the drop; idle(0) runs the
        // receiver, so the checks need no wait.
        shadowOf((ConnectivityManager) trans.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        trans.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle(0);
        assertTrue(history(), history().contains("Peer Away:a.jpg=4"));
        assertTrue(trans.readyToSend);
    }

    /** J17/J18 with a peer whose data port takes no connection: a file from it and one to it each fail, and both sides learn it. */
    @Test
    public void unreachableDataPortFailsBothWays() throws Exception {
        PeerPhone peer = new PeerPhone("Peer Closed", "peer-closed", 3, Files.createTempDirectory("peer").toFile()).start();
        // Binding port 0 takes a free port, and closing the socket right away leaves nothing
        // listening there.
        try (ServerSocket gone = new ServerSocket(0)) {
            peer.dataPort = gone.getLocalPort(); // the port it announces; nothing listens there
        }
        FileTransActivity trans = connected(peer);
        File dir = Files.createTempDirectory("closed").toFile();
        peer.sendFile(file(dir, "in.jpg", 1000), 1, 1);
        // The peer logs -1 for the file it could not deliver, and the app records it with state 7.
        assertTrue(peer.log.toString(), AppRun.waitFor(() -> peer.log.contains("XFER result -1 in.jpg")
                && history().contains("Peer Closed:in.jpg=7"), 15000));
        // The outgoing file also fails, recorded as send failed (4), and the queue is freed.
        queue(trans, "out.jpg", file(dir, "out.jpg", 1000).getPath());
        assertTrue(history(), AppRun.waitFor(() -> trans.readyToSend && history().contains("Peer Closed:out.jpg=4"), 15000));
    }

    /** Opened from the history, in select mode: checked rows stay checked while the list scrolls (a row's view is reused for others), and the clear removes them. */
    @Test
    public void checkedRowsSurviveScrollingAndAreCleared() throws Exception {
        AppRun.freshProcess();
        MainActivity main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        // A plus marks a sent file (state 3, direction 1) and a minus a received one (state 6,
        // direction 0); eleven files are more than the screen shows at once.
        String sent = "--+++++--++"; // the screen shows four rows and keeps three more views aside: a view comes back seven rows on
        for (int i = 0; i < sent.length(); i++) {
            boolean out = sent.charAt(i) == '+';
            main.saveTransferHistory("Pixel", "id-1", new FileInfo("f" + i + ".txt", "/f" + i + ".txt", out ? 3 : 6, out ? 1 : 0));
        }
        AppRun.idle(0);
        // The first home row opens the transfer screen for the batch.
        AppRun.click(((RecyclerView) main.findViewById(R.id.rlv_history)).getChildAt(0));
        FileTransActivity trans = (FileTransActivity) AppRun.follow(main, 0);
        // Select mode shows the check boxes on each row.
        AppRun.click(trans.selectText);
        scrollRows(trans.rlv_data, -sent.length()); // to the top
        // Row 1, f1, is received, so its receive box is checked; row 2, f2, is sent, so its send
        // box is checked.
        AppRun.click(trans.rlv_data.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_receive));
        AppRun.click(trans.rlv_data.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check_send));
        scrollRows(trans.rlv_data, sent.length()); // their views now show f8 (received) and f9 (sent)
        // Back at the top, f1 and f2 must get their checks from the data, not from the reused
        // views.
        scrollRows(trans.rlv_data, -sent.length());
        AppRun.click(trans.tv_clear);
        // Only f1 and f2 are gone; f8 and f9, shown by the views that carried those checks, were
        // not checked by the reuse.
        assertEquals(List.of("f0.txt", "f3.txt", "f4.txt", "f5.txt", "f6.txt", "f7.txt", "f8.txt", "f9.txt", "f10.txt"),
                trans.fileList.stream().map(FileInfo::getName).collect(java.util.stream.Collectors.toList()));
    }

    static void scrollRows(RecyclerView list, int rows) {
        for (int i = 0; i < Math.abs(rows); i++) {
            // Scrolls 100 pixels per step with idle(0) in between, so views are recycled as the
            // list moves; a negative count scrolls up, one step per row.
            list.scrollBy(0, rows < 0 ? -100 : 100); // about a row at a time, as a finger does
            AppRun.idle(0);
        }
    }
}
