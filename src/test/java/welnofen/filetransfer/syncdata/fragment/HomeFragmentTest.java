package welnofen.filetransfer.syncdata.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static welnofen.filetransfer.syncdata.AppRun.click;
import static welnofen.filetransfer.syncdata.activity.FileChooseActivityTest.label;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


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

    @Test
    public void deleteBatchWithoutThenWithItsFiles() throws Exception {
        MainActivity main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        List<String> pixel = FileHistoryTypeActivityTest.transfers(main);
        String mac = pixel.get(0).replace("a.jpg", "m.txt");
        RecyclerView home = main.findViewById(R.id.rlv_history);
        HomeFragment fragment = main.homeFragment;

        click(home.getChildAt(0).findViewById(R.id.fl_del));
        assertTrue(fragment.hintDialog.isShowing());
        click(fragment.hintDialog.findViewById(R.id.tv_right));
        assertEquals(1, home.getChildCount());
        assertEquals("Mac", label(home, 0));
        assertTrue(new File(pixel.get(0)).exists() && new File(mac).exists());

        click(home.getChildAt(0).findViewById(R.id.fl_del));
        click(fragment.hintDialog.findViewById(R.id.check_del));
        click(fragment.hintDialog.findViewById(R.id.tv_right));
        assertEquals(0, home.getAdapter().getItemCount());
        assertFalse(new File(mac).exists());
        assertTrue(new File(pixel.get(0)).exists());
    }
}
