/*
 * Exercises the file picker screen on a very tall screen, so every row of its lists is laid out at
 * once and can be reached through getChildAt. Both tests seed the phone's files with
 * LocalFragmentTest.phoneWithFiles and wait for ScanController's ready flags before opening a
 * list, because the lists are built from what the scans put into AppState. The helpers find rows
 * by their tv_nick label and read the selection straight from the FileSelection singleton. That
 * way the assertions check what the app will send, not only what is drawn.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welnofen.filetransfer.syncdata.AppRun.click;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.state.AppState;
import app.util.FileSelection;
import app.util.ScanController;

import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.fragment.LocalFragmentTest;

/**
 * The h2000dp qualifier gives a screen 2000 dp high, so no list here needs scrolling and every row
 * has a view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileChooseActivityTest {

    /** A fresh app process: no cached preferences of an earlier test's app, nothing selected. */
    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    @Test
    public void chooseByAlbumAndTypeSelectAllAndSend() throws Exception {
        LocalFragmentTest.phoneWithFiles();
        MainActivity main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        click(main.rl_local);
        // Opening the local tab starts the scans; the wait lasts up to 8000 ms, until the media
        // and file scans are done and AppState holds two albums.
        assertTrue(AppRun.waitFor(() -> ScanController.mediaReady && ScanController.filesReady
                && AppState.albums.size() == 2, 8000));
        // Runs the main looper for 1100 ms so delayed work after the scan finishes before the list
        // is read.
        AppRun.idle(1100);
        RecyclerView local = main.findViewById(R.id.rlv_local);
        // The first row of the local list opens the picker, which follow returns.
        click(local.getChildAt(0));
        FileChooseActivity choose = (FileChooseActivity) AppRun.follow(main, 0);

        // albums: all photos, then one per folder
        assertEquals("All photos", label(choose.rlv_album, 0));
        // The Camera album holds a.jpg and b.png, as the selection below shows.
        click(row(choose.rlv_album, "Camera"));
        assertEquals(2, choose.rlv_file.getChildCount());
        // Tapping one item's check mark selects it and updates the send button's count to 1.
        click(choose.rlv_file.getChildAt(0).findViewById(R.id.iv_show));
        assertEquals("Selected (1)", choose.tvSend.getText().toString());
        // Select all then adds the rest of the album, giving both camera files.
        click(choose.tv_select);
        assertEquals(Set.of(path("DCIM/Camera/a.jpg"), path("DCIM/Camera/b.png")), selected());

        // another type from the title's popup: the selection starts again
        click(choose.findViewById(R.id.ll_title));
        // The title opens the type popup, whose rows are looked up after idle(0) lets them lay
        // out.
        assertTrue(choose.typePopup.isShowing());
        RecyclerView types = choose.typePopup.getContentView().findViewById(R.id.rlv_type);
        AppRun.idle(0);
        click(row(types, "Documents"));
        assertTrue(AppRun.waitFor(() -> choose.rlv_file.getChildCount() == 2, 4000));
        assertEquals("Documents", choose.tvTitle.getText().toString());
        // Switching type empties the selection.
        assertEquals(Set.of(), selected());
        click(row(choose.rlv_file, "r.pdf"));
        assertEquals(Set.of(path("Documents/r.pdf")), selected());
        // Select all adds the other document, n.txt, to r.pdf; send keeps that selection, starts
        // NearbyActivity and finishes the picker.
        click(choose.tv_select);
        click(choose.tvSend);
        assertEquals(Set.of(path("Documents/r.pdf"), path("Download/n.txt")), selected());
        assertEquals(NearbyActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }

    /** Each type from the popup lists its own scanned files, and tapping them all marks that type's list all selected. */
    @Test
    public void everyTypeListsItsOwnFiles() throws Exception {
        LocalFragmentTest.phoneWithFiles();
        // Starts all scans directly, without the main screen; the grant flags are set right after,
        // so the contacts scan can fill the list before the wait for two contacts ends.
        ScanController.startScan(AppRun.context(), true, true, true);
        AppState.contactsGranted = AppState.storageGranted = true;
        assertTrue(AppRun.waitFor(() -> ScanController.mediaReady && ScanController.filesReady
                && ScanController.appsReady && ScanController.contactsReady && AppState.contactList.size() == 2, 8000));
        // Opened directly by intent, with the extras the screen reads, instead of through the main
        // screen.
        FileChooseActivity choose = (FileChooseActivity) AppRun.open(new Intent(AppRun.context(), FileChooseActivity.class)
                .putExtra("KEY_SELECT_ENTER", "LocalFragment").putExtra("KEY_SKIP_TYPE", 2));
        List<String> seen = new ArrayList<>();
        // Visits popup rows 1 to 6 in order; the expected list shows which type each of them
        // opens.
        for (int type = 1; type < 7; type++) {
            click(choose.findViewById(R.id.ll_title));
            click(((RecyclerView) choose.typePopup.getContentView().findViewById(R.id.rlv_type)).getChildAt(type));
            AppRun.waitFor(() -> choose.rlv_file.getChildCount() > 0, 4000);
            Set<String> names = new TreeSet<>();
            for (int i = 0; i < choose.rlv_file.getChildCount(); i++) {
                names.add(label(choose.rlv_file, i));
                // Clicking every row selects the whole list, so the select button must then read
                // Deselect all.
                click(choose.rlv_file.getChildAt(i));
            }
            // The first row's thumbnail reports the resource it was made from, whose entry name
            // shows the type's icon.
            int thumb = shadowOf(((ImageView) choose.rlv_file.getChildAt(0).findViewById(R.id.iv_thumb)).getDrawable()).getCreatedFromResId();
            // Each entry joins the title, the sorted names, the select button text and the icon
            // name, so one comparison checks all six types.
            seen.add(choose.tvTitle.getText() + " " + names + " " + choose.tv_select.getText() + " " + choose.getResources().getResourceEntryName(thumb));
        }
        assertEquals(List.of("Videos [v.mp4] Deselect all ic_video", "Contacts [Ann, Bob] Deselect all ic_contact",
                "Music [s.mp3] Deselect all ic_music", "Documents [n.txt, r.pdf] Deselect all ic_file",
                "Apps [Game] Deselect all sym_def_app_icon", "Archives [x.zip, y.rar] Deselect all ic_zip"), seen);
    }

    static String path(String rel) {
        // Builds absolute paths under external storage, the form FileSelection keys its selected
        // files by.
        return Environment.getExternalStorageDirectory() + "/" + rel;
    }

    static Set<String> selected() {
        // A TreeSet gives a sorted copy that is compared with Set.of regardless of order.
        return new TreeSet<>(FileSelection.getInstance().selectedFiles.keySet());
    }

    public static String label(RecyclerView list, int i) {
        // Reads the tv_nick label of the i-th laid-out row, which is also the row's file, album or
        // type name.
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_nick)).getText().toString();
    }

    static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label(list, i).equals(label)) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing label instead of returning null.
        throw new AssertionError("no row " + label);
    }
}
