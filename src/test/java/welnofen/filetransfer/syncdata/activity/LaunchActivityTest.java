package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welnofen.filetransfer.syncdata.AppRun;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void noLoginRoutesToAccountChooser() {
        assertEquals(AccountModeActivity.class, AppRun.start().getClass());
    }
}
