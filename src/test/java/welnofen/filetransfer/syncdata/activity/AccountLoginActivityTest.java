/*
 * Runs the login screen against a local AccountServer. login() starts the app with no stored
 * login, goes from the account chooser to the login screen, fills the fields, taps log in and
 * returns the login screen for checks. The tests cover a login followed by the main screen's
 * refresh of the name and avatar, the local and server errors with their toasts, and a stored
 * login whose token the server refuses at start. Server failures are set through server.status and
 * server.reply.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.ByteArrayOutputStream;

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
public class AccountLoginActivityTest {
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

    private static Activity login(String email, String password) {
        Activity mode = AppRun.start();
        AppRun.click(mode, R.id.tv_login);
        Activity login = AppRun.follow(mode, 0);
        ((TextView) login.findViewById(R.id.et_email)).setText(email);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        // Returns right after the tap; the reply arrives on another thread, so callers wait for
        // its effects.
        AppRun.click(login, R.id.tv_login);
        return login;
    }

    /** J5: log in, the user is stored, the main screen opens and its drawer header takes name and avatar from the server. */
    @Test
    public void loginStoresUserAndMainRefreshesHeader() {
        AccountServer.User user = server.addUser("ann@mail.co", "pw1", "Ann");
        Activity login = login("ann@mail.co", "pw1");
        // The login screen closes once the reply is handled and the user stored.
        assertTrue(AppRun.waitFor(login::isFinishing, 5000));
        assertEquals(user.token, ((UserInfo) PreferenceUtils.getSerializable(login, "KEY_LOGIN_USER")).getToken());
        // Changed at the server after the login, so the header can only show Annie if the main
        // screen fetched the profile again.
        user.name = "Annie";
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 16x8 JPEG, so the width checked at the end can only come from this avatar.
        Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        user.avatar_data = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
        Activity main = AppRun.follow(login, 0);
        TextView name = main.findViewById(R.id.tv_nick);
        assertTrue(AppRun.waitFor(() -> name.getText().toString().equals("Annie"), 5000));
        assertEquals("ann@mail.co", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());
        UserInfo stored = (UserInfo) PreferenceUtils.getSerializable(main, "KEY_LOGIN_USER");
        // The main screen stores the server's avatar in the login; the wait covers the reply's
        // thread.
        assertTrue(AppRun.waitFor(() -> user.avatar_data.equals(((UserInfo) PreferenceUtils.getSerializable(main, "KEY_LOGIN_USER")).getAvatar_data()), 5000));
        byte[] avatar = Base64.decode(((UserInfo) PreferenceUtils.getSerializable(main, "KEY_LOGIN_USER")).getAvatar_data(), Base64.DEFAULT);
        assertEquals(16, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());
    }

    /**
     * An empty email stops at its check (and is not later reported as a timeout); a wrong password gets the login error, nothing
     * stored; a server error status gets the failure toast and the loading dialog closes.
     */
    @Test
    public void emptyEmailAndWrongPasswordShowTheirErrors() {
        server.addUser("ann@mail.co", "pw1", "Ann");
        // Empty email with a wrong password: the email check stops it before any request.
        Activity login = login("", "pw2");
        assertEquals(login.getString(R.string.error_email_null), ((TextView) login.findViewById(R.id.tv_error_email)).getText().toString());
        // 46 s of looper time, well past a request timeout, yet no toast may appear.
        AppRun.idle(46000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et_email)).setText("ann@mail.co");
        AppRun.click(login, R.id.tv_login);
        assertTrue(AppRun.waitFor(() -> login.getString(R.string.error_login).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(login.isFinishing());
        UserInfo stored = (UserInfo) PreferenceUtils.getSerializable(login, "KEY_LOGIN_USER");
        // Either nothing stored or an entry without an email counts as no login.
        assertTrue(stored == null || stored.getEmail() == null);
        server.status = 500;
        server.reply = "busy";
        AppRun.click(login, R.id.tv_login);
        assertTrue(AppRun.waitFor(() -> login.getString(R.string.error_request_failure).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(((AccountLoginActivity) login).loadingDialog.isShowing());
    }

    /** A stored login whose token the server refuses (21104 on the main screen's profile refresh) sends the user to log in again. */
    @Test
    public void refusedTokenOnMainScreenForcesLogin() {
        AccountServer.User user = server.addUser("ann@mail.co", "pw1", "Ann");
        PreferenceUtils.preferences = null; // cached by the previous test
        // A login copied from the server's user, with the token it held at that moment.
        PreferenceUtils.putSerializable(AppRun.context(), "KEY_LOGIN_USER", new Gson().fromJson(new Gson().toJson(user), UserInfo.class));
        // The server now expects a different token, so the stored one is refused.
        user.token = "renewed elsewhere";
        Activity main = AppRun.start();
        // The refusal comes from a reply on another thread, so this waits until the main screen
        // has started an activity.
        assertTrue(AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
        assertEquals(AccountLoginActivity.class, AppRun.follow(main, 0).getClass());
        assertEquals(main.getString(R.string.error_login_agein), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The stored entry remains, emptied of its email.
        assertEquals(null, ((UserInfo) PreferenceUtils.getSerializable(main, "KEY_LOGIN_USER")).getEmail());
    }
}
