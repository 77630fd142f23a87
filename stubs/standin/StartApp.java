package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PreferenceUtils;

import welnofen.filetransfer.syncdata.AppRun;

/**
 * The start (README): the host's part of starting the app under Robolectric, the Android host here.
 * It starts the account-server stand-in, points the app's servers at it, launches the manifest's
 * launcher intent, lets LaunchActivity's 2-second routing run, then prints the screen it reached
 * with its visible texts and saves its picture to target/start.png.
 * `-Dlogin=valid` stores a valid login first (as a user who logged in earlier would have).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer();
        System.setProperty("syncdata.server", "http://127.0.0.1:" + server.start());
        android.content.Context context = RuntimeEnvironment.getApplication();
        if ("valid".equals(System.getProperty("login"))) {
            AccountServer.User user = server.addUser("user@example.com", "secret1", "User");
            UserInfo info = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(user), UserInfo.class);
            PreferenceUtils.putSerializable(context, "KEY_LOGIN_USER", info);
        }
        Activity activity = AppRun.start();
        AppRun.idle(1000);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
