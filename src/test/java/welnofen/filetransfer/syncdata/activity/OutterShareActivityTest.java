package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.stack.ActivityStack;
import app.state.AppState;
import app.util.FileSelection;
import standin.PeerPhone;
import util.FileInfoResolver;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class OutterShareActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** Another app offers `bytes` as a content:// stream named `name`. */
    static Uri offered(String name, byte[] bytes) {
        // Each name gets its own URI. The supplier builds a fresh ByteArrayInputStream on every
        // open, so each read of the URI starts at byte 0.
        Uri uri = Uri.parse("content://other.app.files/shared/" + name);
        shadowOf(AppRun.context().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** The share sheet starts the app's activity that the manifest offers for this intent. */
    static Activity share(Intent intent) {
        FileInfoResolver.instance = null; // the shares of earlier tests ran in other processes
        // setPackage limits the query to this app's activities, and the first match is opened by
        // explicit component. Both setPackage and setComponent alter the intent passed in.
        ActivityInfo target = AppRun.context().getPackageManager()
                .queryIntentActivities(intent.setPackage(AppRun.context().getPackageName()), 0).get(0).activityInfo;
        return AppRun.open(intent.setComponent(new ComponentName(target.packageName, target.name)));
    }

    static void tap(RecyclerView list, int position) {
        // Robolectric runs no layout pass, so the list is measured and laid out at 480x800 by
        // hand; without it findViewHolderForAdapterPosition finds no holder and the click throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** J24: a photo shared from another app while the app runs goes, from the share popup, to a listed phone; one shared while the transfer screen is in front reaches the popup too. */
    @Test
    public void sharedPhotoSentToListedPhone() throws Exception {
        MainActivity main = (MainActivity) AppRun.startOnLoopbackWifi();
        PeerPhone peer = new PeerPhone("Peer Share", "peer-24", 3, Files.createTempDirectory("peer").toFile()).start();
        // Waits until the peer is in AppState.deviceList, whose index is used later for the tap.
        NearbyActivityTest.announceUntil(peer, () -> AppState.deviceList.stream().anyMatch(d -> peer.name.equals(d.getDeviceName())));
        byte[] photo = new byte[6000];
        // Seed 24 makes the 6000 photo bytes the same on every run.
        new Random(24).nextBytes(photo);

        Activity share = share(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, offered("photo.jpg", photo)));
        // The share activity finishes at once and forwards to MainActivity; the popup is checked
        // after about 700 ms of idling.
        assertTrue(share.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        AppRun.idle(700);
        assertTrue(main.shareWindow.isShowing());
        main.shareWindow.getContentView().findViewById(R.id.ll_to_device).performClick();
        // The tap position is the peer's index in AppState.deviceList, so the online list is
        // expected to follow that list's order.
        tap(main.onlineDevicesList, AppState.deviceList.indexOf(AppState.deviceList.stream()
                .filter(d -> peer.name.equals(d.getDeviceName())).findFirst().get()));

        assertTrue(AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        assertEquals(FileTransActivity.class, AppRun.follow(main, 0).getClass());
        assertTrue(peer.log.toString(), AppRun.waitFor(() -> peer.received.size() == 1, 10000));
        assertArrayEquals(photo, Files.readAllBytes(peer.received.get(0).toPath()));

        // shared again while the transfer screen is in front
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, offered("next.jpg", photo)));
        AppRun.idle(700);
        assertTrue(main.shareWindow.isShowing());
        // The popup now holds only the new file: one entry, next.jpg, and not the earlier photo as
        // well.
        assertEquals("next.jpg", main.shareFiles.get(0).getName());
        assertEquals(1, main.shareFilesList.getAdapter().getItemCount());

        // the phone leaves the network: no longer online but still connected, it is offered as connected
        peer.stop();
        // After stop, the peer must leave deviceList within 5 s while connectedDeviceList still
        // holds one entry.
        assertTrue(AppRun.waitFor(() -> AppState.deviceList.isEmpty() && AppState.connectedDeviceList.size() == 1, 5000));
        main.shareWindow.getContentView().findViewById(R.id.ll_to_device).performClick();
        // With no phone online, the popup shows the connected list in place of the online one.
        assertEquals(View.VISIBLE, main.connectDevicesList.getVisibility());
        assertEquals(1, main.connectDevicesList.getAdapter().getItemCount());
        assertEquals(View.GONE, main.onlineDevicesList.getVisibility());
    }

    /** Shared while the app is not running (SEND_MULTIPLE): LaunchActivity hands the files to the popup; "connect" opens Nearby with them queued. */
    @Test
    public void sharedFilesFromColdStartGoToNearby() throws Exception {
        ActivityStack.activities = null; // a new process: no screen of the app is open
        File doc = new File(Files.createTempDirectory("other").toFile(), "notes.txt");
        Files.write(doc.toPath(), "notes".getBytes());
        ArrayList<Uri> streams = new ArrayList<>();
        streams.add(offered("clip.mp4", new byte[]{1, 2, 3}));
        streams.add(Uri.fromFile(doc));
        // Three streams go in: a 3-byte content stream, a plain file URI and an empty content
        // stream.
        streams.add(offered("empty.jpg", new byte[0]));

        Activity share = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putExtra(Intent.EXTRA_STREAM, streams));
        Activity launch = AppRun.follow(share, 0);
        assertEquals(LaunchActivity.class, launch.getClass());
        MainActivity main = (MainActivity) AppRun.follow(launch, 0);
        AppRun.idle(700);
        assertTrue(main.shareWindow.isShowing());
        // Only two of the three are listed; the checks below show that the empty stream is the one
        // left out.
        assertEquals(2, main.shareFilesList.getAdapter().getItemCount());

        main.shareWindow.getContentView().findViewById(R.id.tv_to_connect).performClick();
        assertEquals(NearbyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The file URI is keyed by its absolute path in the selection, while the content stream is
        // found by its name and its size of 3 bytes.
        assertTrue(FileSelection.getInstance().selectedFiles.containsKey(doc.getAbsolutePath()));
        assertTrue(FileSelection.getInstance().selectedFiles.values().stream().anyMatch(f -> f.getName().equals("clip.mp4") && f.getSize() == 3));
    }
}
