/*
 * Drives email verification from the main screen for a seeded, logged-in user. The test sends a
 * code, has a wrong code refused and survives a server error, then submits the code the
 * AccountServer recorded as mailed. The email field must come prefilled from the stored user. The
 * server's status and reply fields override its answers for the error step. The final checks read
 * both the server's record and the stored user, so the app's own copy is shown updated as well.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class AccountVerifyActivityTest {
    private final AccountServer server = new AccountServer();

    @Before
    public void setUp() throws Exception {
        System.setProperty("syncdata.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void tearDown() {
        AppRun.closeAll();
        server.stop();
    }

    /** J7: the server mails a code, a wrong code is refused, a server error status closes the loading dialog, the mailed code marks the email verified. */
    @Test
    public void sendCodeThenSubmitMailedCode() {
        AccountServer.User user = server.addUser("ann@mail.co", "pw1", "Ann");
        PreferenceUtils.preferences = null; // cached by the previous test
        // Seeds the server's user record, copied to UserInfo through Gson, as the logged-in user;
        // its email_valid is checked again at the end.
        PreferenceUtils.putSerializable(AppRun.context(), "KEY_LOGIN_USER", new Gson().fromJson(new Gson().toJson(user), UserInfo.class));
        Activity main = AppRun.startLoaded();
        AppRun.click(main, R.id.ll_verify);
        Activity verify = AppRun.follow(main, 0);
        // The address comes from the stored user, not from typing.
        assertEquals("ann@mail.co", ((TextView) verify.findViewById(R.id.et_email)).getText().toString());
        AppRun.click(verify, R.id.tv_send);
        assertTrue(AppRun.waitFor(() -> verify.getString(R.string.success_email).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        TextView code = verify.findViewById(R.id.et_code);
        code.setText("wrong");
        AppRun.click(verify, R.id.tv_verify);
        assertTrue(AppRun.waitFor(() -> verify.getString(R.string.error_verify_fail).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // A wrong code keeps the screen open for another try.
        assertFalse(verify.isFinishing());
        // From here the server answers status 500 with a plain-text body, and the screen must show
        // the request failure toast.
        server.status = 500;
        server.reply = "busy";
        AppRun.click(verify, R.id.tv_verify);
        assertTrue(AppRun.waitFor(() -> verify.getString(R.string.error_request_failure).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(((AccountVerifyActivity) verify).loadingDialog.isShowing());
        // Clearing reply is enough for the next verify to pass, as the wait below shows, even
        // though status is left at 500.
        server.reply = null;
        // mailedCode returns the code the server recorded for this address, the one value it
        // accepts.
        code.setText(server.mailedCode("ann@mail.co"));
        AppRun.click(verify, R.id.tv_verify);
        assertTrue(AppRun.waitFor(verify::isFinishing, 5000));
        assertEquals(1, user.email_valid);
        // The stored login user must change too, not only the server's record.
        assertEquals(1, ((UserInfo) PreferenceUtils.getSerializable(verify, "KEY_LOGIN_USER")).getEmail_valid());
    }
}
