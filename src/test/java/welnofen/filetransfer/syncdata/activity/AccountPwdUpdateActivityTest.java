/*
 * Drives the password change screen end to end under Robolectric, against a local AccountServer
 * started for each test whose port reaches the app through the syncdata.server system property. A
 * logged-in user is seeded into preferences, and the screen is reached by clicking from the main
 * screen through the profile info screen. The fill helper types the three fields and presses
 * update. The test checks a local mismatch first, then the server refusing the old password, then
 * the accepted change as seen in the server's own user record.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrotor.lib_tool.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceUtils;
import standin.AccountServer;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class AccountPwdUpdateActivityTest {
    private final AccountServer server = new AccountServer();

    @Before
    public void setUp() throws Exception {
        // start returns the port the server bound, and the property is set before any activity
        // opens, so every request the app makes in this test goes to this server.
        System.setProperty("syncdata.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void tearDown() {
        // Screens are closed before the server stops, so the next test begins with no open
        // activity and gets a new server.
        AppRun.closeAll();
        server.stop();
    }

    private static void fill(Activity activity, String old, String pwd, String confirm) {
        ((TextView) activity.findViewById(R.id.et_pwd_old)).setText(old);
        ((TextView) activity.findViewById(R.id.et_pwd)).setText(pwd);
        ((TextView) activity.findViewById(R.id.et_confirm)).setText(confirm);
        // Every call ends by pressing update, so each fill is one complete submit attempt.
        AppRun.click(activity, R.id.tv_update);
    }

    /** J8: change password from the profile; a wrong current password is refused, the right one sets the new password. */
    @Test
    public void changePassword() {
        AccountServer.User user = server.addUser("ann@mail.co", "pw1", "Ann");
        PreferenceUtils.preferences = null; // cached by the previous test
        // The server's user record is turned into the app's UserInfo through a Gson round trip,
        // which works because the two types share JSON field names; the stored copy is separate,
        // so the final check on user.password reads the server's record.
        PreferenceUtils.putSerializable(AppRun.context(), "KEY_LOGIN_USER", new Gson().fromJson(new Gson().toJson(user), UserInfo.class));
        Activity main = AppRun.start();
        AppRun.click(main, R.id.iv_header);
        Activity info = AppRun.follow(main, 0);
        AppRun.click(info, R.id.rl_pwd);
        Activity update = AppRun.follow(info, 0);
        // The confirm field differs from the new password, so the error is already set when the
        // click returns; the assertion needs no wait, which shows this check runs before any
        // request.
        fill(update, "pw1", "new1", "new2");
        assertEquals(update.getString(R.string.error_password_n_equal), ((TextView) update.findViewById(R.id.tv_error_confirm)).getText().toString());
        // The passwords now match but the old one is wrong, so the error can only come from the
        // server's answer, hence the wait of up to 5000 ms.
        fill(update, "pw9", "new1", "new1");
        TextView oldError = update.findViewById(R.id.tv_error_pwd_old);
        assertTrue(AppRun.waitFor(() -> update.getString(R.string.error_password_old).equals(oldError.getText().toString()), 5000));
        fill(update, "pw1", "new1", "new1");
        assertTrue(AppRun.waitFor(() -> update.isFinishing()
                && update.getString(R.string.success_pwd_update).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // user is the server's live record, so this proves the server stored the new password, not
        // just that the screen closed.
        assertEquals("new1", user.password);
    }
}
