/*
 * Covers registration. Each test starts a fresh AccountServer, points the app at it, opens the
 * register screen from the first screen's register link and submits the form through fill. A
 * success is checked in both places it lands: the stored login user and the server's user table.
 * Failures are checked by which error view or toast appears. The server is steered through its
 * public fields, with reply replacing the answer body and status the HTTP status, and the
 * syncdata.server property can be changed mid-test to a port where no server runs.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalrotor.lib_tool.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.state.AppState;
import app.util.PreferenceUtils;
import standin.AccountServer;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterActivityTest {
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

    /**
     * The first screen's register link starts the register activity, and follow returns that
     * started screen.
     */
    private Activity openRegister() {
        Activity mode = AppRun.start();
        AppRun.click(mode, R.id.tv_register);
        return AppRun.follow(mode, 0);
    }

    private static void fill(Activity activity, String email, String pwd, String confirm) {
        ((TextView) activity.findViewById(R.id.et_email)).setText(email);
        ((TextView) activity.findViewById(R.id.et_pwd)).setText(pwd);
        ((TextView) activity.findViewById(R.id.et_confirm)).setText(confirm);
        // Each call ends by pressing register, so one fill is one full submit.
        AppRun.click(activity, R.id.tv_register);
    }

    /** J4: the form registers at the server, the user it answers is stored and the main screen opens. */
    @Test
    public void registerStoresUserAndOpensMain() {
        AppState.deviceId = ""; // a new process has no device id until the app sets it
        Activity register = openRegister();
        fill(register, "new@mail.co", "secret1", "secret1");
        assertTrue(AppRun.waitFor(register::isFinishing, 5000));
        assertEquals(MainActivity.class, AppRun.follow(register, 0).getClass());
        // Read back under the same preference key that the password and verify tests seed, so this
        // is the login state the rest of the app reads.
        UserInfo stored = (UserInfo) PreferenceUtils.getSerializable(register, "KEY_LOGIN_USER");
        assertEquals("new@mail.co", stored.getEmail());
        // The stored token must be the one the server issued for this address.
        assertEquals(server.user("new@mail.co").token, stored.getToken());
        assertEquals("secret1", server.user("new@mail.co").password);
        // received holds the request bodies in order, and the first is the registration; its uuid
        // must be filled even though deviceId was cleared before the screen opened.
        assertFalse(server.received.get(0).get("uuid").isEmpty());
    }

    /** The checks and the server's codes land under the right field, the typed passwords keep their show toggles; a dead server gives the failure toast. */
    @Test
    public void mistakesAndErrorCodesShowTheirMessages() {
        server.addUser("old@mail.co", "pw", null);
        Activity register = openRegister();
        TextView emailError = register.findViewById(R.id.tv_error_email);
        // Different passwords fail locally, so the toggles and the confirm error are checked right
        // after the click, with no wait.
        fill(register, "new@mail.co", "secret1", "secret2");
        assertEquals(View.VISIBLE, register.findViewById(R.id.fl_state_pwd).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.fl_state_confirm).getVisibility());
        assertEquals(register.getString(R.string.error_password_n_equal), ((TextView) register.findViewById(R.id.tv_error_confirm)).getText().toString());
        // A taken address is only known to the server, so the check waits for the answer and looks
        // under the email field.
        fill(register, "old@mail.co", "secret1", "secret1");
        assertTrue(AppRun.waitFor(() -> emailError.getText().toString().equals(register.getString(R.string.error_account_already_register)), 5000));
        // From here the app sends to port 1 on the loopback address instead of the test server,
        // and the expected result is the request failure toast.
        System.setProperty("syncdata.server", "http://127.0.0.1:1");
        fill(register, "other@mail.co", "secret1", "secret1");
        assertTrue(AppRun.waitFor(() -> register.getString(R.string.error_request_failure).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 5000));
        // A failed request leaves the form open for another try.
        assertFalse(register.isFinishing());
    }

    /** A refusal code the screen names no message for still gets the failure toast; a server error status closes the loading dialog. */
    @Test
    public void otherRefusalAndErrorStatusEndTheWait() {
        Activity register = openRegister();
        // This body replaces the server's answer; the code in it is not one the screen shows its
        // own message for, so the generic failure toast is expected.
        server.reply = "{\"error\":\"20105\"}";
        fill(register, "new@mail.co", "secret1", "secret1");
        assertTrue(AppRun.waitFor(() -> register.getString(R.string.error_request_failure).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // A 500 status with a plain-text body; the toast count reaching 2 shows this failure also
        // gave a toast after the first one.
        server.status = 500;
        server.reply = "busy";
        fill(register, "new@mail.co", "secret1", "secret1");
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() == 2, 5000));
        // loadingDialog is read straight off the activity to show that the error path closes it.
        assertFalse(((AccountRegisterActivity) register).loadingDialog.isShowing());
    }
}
