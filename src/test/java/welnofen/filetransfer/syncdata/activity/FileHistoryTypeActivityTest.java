/*
 * Tests the transfer history by type. transfers saves finished transfers through
 * MainActivity.saveTransferHistory, the same call a transfer makes. The test then walks from the
 * home history list to the transfer screen, the per-type screen and one type's list. Each step is
 * checked on screen and in the stored KEY_HISTORY_LIST batches, which stored reads back, so
 * clearing and deleting are seen to change the saved history while the files on disk stay. The
 * list screen's result is passed back to the per-type screen by hand with receiveResult.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static welnofen.filetransfer.syncdata.AppRun.click;
import static welnofen.filetransfer.syncdata.activity.FileChooseActivityTest.label;
import static welnofen.filetransfer.syncdata.fragment.LocalFragmentTest.counts;
import static welnofen.filetransfer.syncdata.fragment.LocalFragmentTest.file;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.model.TransferBatch;
import app.util.PreferenceUtils;

import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileHistoryTypeActivityTest {

    /** A fresh app process: no cached preferences of an earlier test's app, nothing selected. */
    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** Saves, as a transfer does, one batch from "Pixel" (state 3 sent, 4 send failed, 6 received; type 1 sent, 0 received) and one from "Mac". */
    public static List<String> transfers(MainActivity main) throws Exception {
        // Each row holds name, state and direction; by type this gives four images (two received,
        // one sent, one failed), one video, one song, one document, one apk and two zips.
        String[][] pixel = {{"a.jpg", "6", "0"}, {"b.jpg", "6", "0"}, {"c.jpg", "3", "1"}, {"e.jpg", "4", "1"},
                {"v.mp4", "6", "0"}, {"s.mp3", "6", "0"}, {"d.pdf", "3", "1"}, {"k.apk", "3", "1"},
                {"z1.zip", "6", "0"}, {"z2.zip", "6", "0"}};
        List<String> paths = new ArrayList<>();
        for (String[] f : pixel) {
            // file writes a 10-byte file under external storage and returns its path; paths keeps
            // them in row order, so index 6 is d.pdf and 7 is k.apk.
            paths.add(file("Download/" + f[0], 10, null));
            main.saveTransferHistory("Pixel", "id-1", new FileInfo(f[0], paths.get(paths.size() - 1),
                    Integer.parseInt(f[1]), Integer.parseInt(f[2])));
        }
        // A contact entry joins name and number with #@# and carries a contact_udid id instead of
        // a file path.
        main.saveTransferHistory("Pixel", "id-1", new FileInfo("Ann#@#123", "contact_udid_0", 6, 0));
        // The second device's single file goes into its own batch, under a different id.
        main.saveTransferHistory("Mac", "id-2", new FileInfo("m.txt", file("Download/m.txt", 10, null), 3, 1));
        // Lets main-thread work after the saves run, so the home list shows both batches.
        AppRun.idle(0);
        return paths;
    }

    static List<String> stored(int batch) {
        List<String> names = new ArrayList<>();
        // The raw cast lets getList's result be read as TransferBatch; batch 0 is the first
        // device's batch.
        for (FileInfo f : ((List<TransferBatch>) (List) PreferenceUtils.getList(AppRun.context(), "KEY_HISTORY_LIST")).get(batch).files) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void historyByTypeFilterClearDeleteAndOpen() throws Exception {
        MainActivity main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        List<String> paths = transfers(main);
        // A second save of the same apk makes the apps row count 2 instead of 1, as the counts
        // below show.
        main.saveTransferHistory("Pixel", "id-1", new FileInfo("k.apk", paths.get(7), 3, 1)); // the app sent twice
        AppRun.idle(0);
        RecyclerView home = main.findViewById(R.id.rlv_history);
        // With these saves the first device's batch, saved first, is the first row.
        assertEquals(List.of("Pixel", "Mac"), List.of(label(home, 0), label(home, 1)));

        // a home row opens the batch's transfer screen, whose history button shows it by type
        click(home.getChildAt(0));
        FileTransActivity trans = (FileTransActivity) AppRun.follow(main, 0);
        click(trans.tv_history);
        FileHistoryTypeActivity types = (FileHistoryTypeActivity) AppRun.follow(trans, 0);
        // Seven types in order: images 4, then the video, song and contact at 1 each, the document
        // at 1, apps at 2 and zips at 2.
        assertEquals(List.of("4 items", "1 items", "1 items", "1 items", "1 items", "2 items", "2 items"),
                counts(types.rlvHistoryType));

        // photos: all, received, sent, failed
        click(types.rlvHistoryType.getChildAt(0));
        // Row 0 is images; its tabs give all 4, received 2 (state 6), sent 1 (state 3) and failed
        // 1 (state 4).
        FileHistoryShowActivity show = (FileHistoryShowActivity) AppRun.follow(types, 0);
        List<Integer> tabs = new ArrayList<>();
        for (int id : new int[] {R.id.tv_type_all, R.id.tv_type_receive, R.id.tv_type_send, R.id.tv_type_failure}) {
            click(show.findViewById(id));
            tabs.add(show.rlvHistoryShow.getAdapter().getItemCount());
        }
        assertEquals(List.of(4, 2, 1, 1), tabs);

        // select two photos and clear them from the history
        click(show.tv_type_all);
        // Select mode, then rows 0 and 3, which are a.jpg and e.jpg by the stored order checked
        // below, are cleared from the history.
        click(show.tv_check);
        click(show.rlvHistoryShow.getChildAt(0).findViewById(R.id.iv_show));
        click(show.rlvHistoryShow.getChildAt(3).findViewById(R.id.iv_show));
        click(show.tv_clear);
        assertEquals(2, show.rlvHistoryShow.getAdapter().getItemCount());
        // The batch now starts with b.jpg, showing the two entries left the stored history.
        assertEquals(List.of("b.jpg", "c.jpg", "v.mp4"), stored(0).subList(0, 3));
        click(show.flBack);
        // Hands the list screen's result to the per-type screen, which then recounts images as 2.
        shadowOf(types).receiveResult(show.getIntent(), shadowOf(show).getResultCode(), null);
        AppRun.idle(0);
        assertEquals("2 items", counts(types.rlvHistoryType).get(0));

        // delete the apps of the batch by type
        click(types.tv_check);
        // Row 5 is apps; deleting it by type removes both apk entries from the history but, as the
        // next checks show, leaves the file on disk.
        click(types.rlvHistoryType.getChildAt(5).findViewById(R.id.check_del));
        click(types.tv_del);
        assertEquals("0 items", counts(types.rlvHistoryType).get(5));
        assertEquals(false, stored(0).contains("k.apk"));
        assertEquals(true, new File(paths.get(7)).exists());

        // open a document
        click(types.rlvHistoryType.getChildAt(4));
        // Row 4 is the document, d.pdf.
        show = (FileHistoryShowActivity) AppRun.follow(types, 0);
        click(show.rlvHistoryShow.getChildAt(0));
        // Opening goes through a chooser, so the view intent is its EXTRA_INTENT; the content URI
        // is queried for name and size, which must match the file on disk.
        Intent view = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (android.database.Cursor doc = show.getContentResolver().query(view.getData(), null, null, null, null)) {
            doc.moveToFirst();
            assertEquals(new File(paths.get(6)).getName() + " " + new File(paths.get(6)).length(), doc.getString(0) + " " + doc.getLong(1));
        }

        // the apps deleted earlier are no longer selected
        click(types.tv_check);
        // The apps check was cleared by the delete, so delete with nothing checked only shows the
        // please-select toast.
        click(types.tv_del);
        assertEquals(types.getString(R.string.str_please_select_your_data_del), ShadowToast.getTextOfLatestToast());
    }
}
