/*
 * Walks from the first screen through login to the reset screen and submits an address twice
 * against a local AccountServer. An unknown address must show the not-registered error under the
 * email field. A known one must close the screen with the success toast. The last checks read the
 * server's user record and the password it recorded as mailed, which proves the reset replaced the
 * password rather than only answering success.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class AccountResetActivityTest {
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

    /** J8: "forgot password" from the login screen; an unknown address is refused, a known one gets a new password mailed. */
    @Test
    public void forgotPasswordMailsNewPassword() {
        AccountServer.User user = server.addUser("ann@mail.co", "pw1", "Ann");
        Activity mode = AppRun.start();
        AppRun.click(mode, R.id.tv_login);
        Activity login = AppRun.follow(mode, 0);
        AppRun.click(login, R.id.tv_forget);
        Activity reset = AppRun.follow(login, 0);
        TextView email = reset.findViewById(R.id.et_email);
        TextView error = reset.findViewById(R.id.tv_error_email);
        // This address was never added to the server, so the refusal can only come from the
        // server's answer.
        email.setText("bob@mail.co");
        AppRun.click(reset, R.id.tv_reset);
        assertTrue(AppRun.waitFor(() -> reset.getString(R.string.error_account_not_register).equals(error.getText().toString()), 5000));
        email.setText("ann@mail.co");
        AppRun.click(reset, R.id.tv_reset);
        assertTrue(AppRun.waitFor(() -> reset.isFinishing()
                && reset.getString(R.string.success_reset).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // Both checks are needed: the first shows the password changed, the second that it changed
        // to exactly the one mailed.
        assertNotEquals("pw1", user.password);
        assertEquals(server.mailedPassword("ann@mail.co"), user.password);
    }
}
