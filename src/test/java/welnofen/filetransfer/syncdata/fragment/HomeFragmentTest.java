/*
 * Deletes transfer-history batches from the home list. FileHistoryTypeActivityTest.transfers
 * supplies the history. The first delete leaves the batch's files in place; the second, with the
 * check box ticked, removes its files and its received contact. The tall h2000dp screen keeps
 * every history row laid out as a RecyclerView child, so getChildAt reaches them.
 */
package welnofen.filetransfer.syncdata.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static welnofen.filetransfer.syncdata.AppRun.click;
import static welnofen.filetransfer.syncdata.activity.FileChooseActivityTest.label;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.FileUtils;
import standin.PhoneProvider;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileHistoryTypeActivityTest;
import welnofen.filetransfer.syncdata.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeFragmentTest {

    /** A fresh app process: no cached preferences of an earlier test's app, nothing selected. */
    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** J12: a batch deleted without its files (the dialog shows its whole message beside its box), then one deleted with them, a received contact among them. */
    @Test
    public void deleteBatchWithoutThenWithItsFiles() throws Exception {
        // Contacts go to PhoneProvider, so the saved Ann and Bob can be queried back at the end.
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        FileUtils.saveContact(AppRun.context(), "Ann", "123");
        FileUtils.saveContact(AppRun.context(), "Bob", "678");
        MainActivity main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        List<String> pixel = FileHistoryTypeActivityTest.transfers(main);
        // The a.jpg path of the first batch with its name changed to m.txt; that file must survive
        // both deletes.
        String mac = pixel.get(0).replace("a.jpg", "m.txt");
        RecyclerView home = main.findViewById(R.id.rlv_history);
        HomeFragment fragment = main.homeFragment;

        // Deletes the second row, without ticking the box that removes files.
        click(home.getChildAt(1).findViewById(R.id.fl_del));
        assertTrue(fragment.hintDialog.isShowing());
        android.widget.TextView message = fragment.hintDialog.messageView;
        // The check box must be as wide as the message, and the message's laid-out text plus
        // padding must fit its height, so none of it is cut off.
        assertEquals(message.getWidth(), fragment.hintDialog.deleteCheckBox.getWidth());
        assertTrue(message.getLayout().getHeight() + message.getTotalPaddingTop() + message.getTotalPaddingBottom() <= message.getHeight());
        click(fragment.hintDialog.findViewById(R.id.tv_right));
        // One row is left, the Pixel batch, and its files are still on disk.
        assertEquals(1, home.getChildCount());
        assertEquals("Pixel", label(home, 0));
        assertTrue(new File(pixel.get(0)).exists() && new File(mac).exists());

        click(home.getChildAt(0).findViewById(R.id.fl_del));
        // Ticks the box, so this delete also removes the batch's files.
        click(fragment.hintDialog.findViewById(R.id.check_del));
        click(fragment.hintDialog.findViewById(R.id.tv_right));
        assertEquals(0, home.getAdapter().getItemCount());
        assertFalse(new File(pixel.get(0)).exists());
        // m.txt stays: it belonged to the batch deleted earlier without its files.
        assertTrue(new File(mac).exists());
        List<String> names = new ArrayList<>();
        try (Cursor contacts = main.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)) {
            while (contacts.moveToNext()) {
                names.add(contacts.getString(contacts.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY)));
            }
        }
        // Only Bob remains, so deleting the Pixel batch with its files also removed Ann's contact.
        assertEquals(List.of("Bob"), names);
    }
}
