/*
 * Starts the app with no stored login, which routes to the account chooser, and checks what each
 * of its three entries starts.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class AccountModeActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** J3: the chooser opens log in and sign up over itself, and the guest route goes on to the main screen. */
    @Test
    public void chooserOpensLoginRegisterAndGuest() {
        Activity mode = AppRun.start();
        AppRun.click(mode, R.id.tv_login);
        // getNextStartedActivity takes each intent off the list, so the next check sees only the
        // activity its own tap started.
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
        AppRun.click(mode, R.id.tv_register);
        assertEquals(AccountRegisterActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
        AppRun.click(mode, R.id.tv_visitor);
        // The guest entry finishes the chooser and starts the main screen, which follow then
        // opens.
        assertTrue(mode.isFinishing());
        assertEquals(MainActivity.class, AppRun.follow(mode, 0).getClass());
    }
}
