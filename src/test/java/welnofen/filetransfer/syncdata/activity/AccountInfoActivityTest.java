/*
 * Covers the profile screen against a local AccountServer: the nickname change, logout, avatar
 * editing and upload, and the handling of server errors and refused tokens. setUp starts the
 * server and points the syncdata.server property at it. It then stores a login copied from the
 * server's user, so the app and the server hold the same token. Each test opens the profile from
 * the loaded main screen, drives it with clicks and checks the results both in the server's user
 * record and in the stored login. Failures are set through server.status and server.reply, and
 * reply is cleared again before a request that must succeed.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.state.AppState;
import app.util.PreferenceUtils;
import standin.AccountServer;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CropView;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
    /**
     * One server per test instance, stopped in tearDown.
     */
    private final AccountServer server = new AccountServer();
    private AccountServer.User user;

    @Before
    public void setUp() throws Exception {
        // start() returns the port the server bound.
        System.setProperty("syncdata.server", "http://127.0.0.1:" + server.start());
        user = server.addUser("ann@mail.co", "pw1", "Ann");
        PreferenceUtils.preferences = null; // cached by the previous test
        // A Gson round trip turns the server's user into the app's UserInfo by matching field
        // names, the token included.
        PreferenceUtils.putSerializable(AppRun.context(), "KEY_LOGIN_USER", new Gson().fromJson(new Gson().toJson(user), UserInfo.class));
    }

    @After
    public void tearDown() {
        AppRun.closeAll();
        server.stop();
    }

    /** Opens the profile the way a person does: from the drawer header of the loaded main screen. */
    private static Activity openProfile() {
        // startLoaded waits for the start's profile requests, so their replies cannot overwrite
        // what the test changes afterwards.
        Activity main = AppRun.startLoaded();
        AppRun.click(main, R.id.iv_header);
        return AppRun.follow(main, 0);
    }

    private static UserInfo stored() {
        return (UserInfo) PreferenceUtils.getSerializable(AppRun.context(), "KEY_LOGIN_USER");
    }

    /** J6: a server error status closes the loading dialog; the nickname changes at the server and in the stored login; log out clears the login. */
    @Test
    public void changeNicknameThenLogOut() {
        Activity info = openProfile();
        assertEquals("Ann", ((TextView) info.findViewById(R.id.tv_nick)).getText().toString());
        AppRun.click(info, R.id.rl_nick);
        Activity nick = AppRun.follow(info, 0);
        ((TextView) nick.findViewById(R.id.et_nick)).setText(" Neo ");
        // The next request gets status 500 with body busy.
        server.status = 500;
        server.reply = "busy";
        AppRun.click(nick, R.id.tv_update);
        assertTrue(AppRun.waitFor(() -> nick.getString(R.string.error_request_failure).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(((AccountNickActivity) nick).loadingDialog.isShowing());
        server.reply = null;
        AppRun.click(nick, R.id.tv_update);
        // The update screen closes once the request has succeeded.
        assertTrue(AppRun.waitFor(nick::isFinishing, 5000));
        assertEquals("Neo", user.name);
        assertEquals("Neo", stored().getName());
        AppRun.click(info, R.id.rl_quit);
        // The confirm button of the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(info.isFinishing());
        // The login entry remains, but without an email, which counts as logged out.
        assertNull(stored().getEmail());
    }

    /** J6: a picked picture is rotated, mirrored, cropped and uploaded as a 200x200 JPEG; a server error status closes the loading dialog; a refused token forces a new login. */
    @Test
    public void uploadAvatarThenRefusedTokenForcesLogin() throws Exception {
        // Picking a file from storage needs the storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppState.storagePermissions);
        File picture = new File(AppRun.context().getCacheDir(), "me.jpg");
        // A 300x150 picture, wider than high, so the rotation below shows in the bitmap's size.
        Bitmap source = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity info = openProfile();
        AppRun.click(info, R.id.rl_header);
        // The picker is started for a result; its action must be ACTION_PICK.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivered as if the picker had returned the file's Uri.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Height before rotating: after ll_right the width must equal it, so width and height have
        // swapped.
        int height = ((AccountInfoActivity) info).avatarBitmap.getHeight();
        AppRun.click(info, R.id.ll_right);
        assertEquals(height, ((AccountInfoActivity) info).avatarBitmap.getWidth());
        AppRun.click(info, R.id.ll_mirror_v);
        AppRun.idle(100);
        CropView crop = ((AccountInfoActivity) info).view_crop; // Robolectric lays out but does not draw: draw as the screen would
        crop.draw(new android.graphics.Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
        // Confirms the crop and uploads; the upload reaches the server on another thread.
        AppRun.click(info, R.id.fl_rotate_ok);
        assertTrue(AppRun.waitFor(() -> user.avatar_data != null && !user.avatar_data.isEmpty(), 5000));
        // The server keeps the avatar as Base64 of the JPEG the app sent.
        byte[] jpeg = Base64.decode(user.avatar_data, Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Whatever region was cropped, the upload comes out 200 by 200.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertTrue(AppRun.waitFor(() -> user.avatar_data.equals(stored().getAvatar_data()), 5000));

        // Second round: the same picture again, with the server failing.
        server.status = 500;
        server.reply = "busy";
        AppRun.click(info, R.id.rl_header);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.click(info, R.id.fl_rotate_ok);
        assertTrue(AppRun.waitFor(() -> info.getString(R.string.error_request_failure).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(((AccountInfoActivity) info).loadingDialog.isShowing());
        server.reply = null;
        // Third round: the stored token no longer matches the server's, so the server refuses it.
        user.token = "expired";
        AppRun.click(info, R.id.rl_header);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.click(info, R.id.fl_rotate_ok);
        assertTrue(AppRun.waitFor(info::isFinishing, 5000));
        // The refused token closes the profile and opens the login screen.
        assertEquals(AccountLoginActivity.class, AppRun.follow(info, 0).getClass());
        assertNull(stored().getEmail());
    }
}
