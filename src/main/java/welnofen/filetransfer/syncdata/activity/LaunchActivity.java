/*
 * Acts as the launch screen and first skips a duplicate launcher start. It gives the transfer
 * service a context and a pending intent that reopens the app, refreshes the device identity, and
 * starts the transfer and keep-alive services. Then it either forwards shared files straight to
 * MainActivity, or waits two seconds and navigates according to the stored login user and its
 * expiry.
 */
package welnofen.filetransfer.syncdata.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.jalrotor.keep.alive.AliveAction;
import com.jalrotor.keep.alive.AliveService;
import com.jalrotor.lib_socket.tcp.service.TransService;
import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

import app.callback.LaunchNavigationRunnable;
import app.state.AppState;
import app.transfer.ui.DeviceTransferActivity;
import app.util.AppUtilsKt;
import app.util.AppVersionHelper;
import app.util.PreferenceUtils;

import welnofen.filetransfer.syncdata.R;

public class LaunchActivity extends DeviceTransferActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    public void initView() {
        // If the app already has a task and this start came from the launcher icon (MAIN action
        // with LAUNCHER category), finishing here brings back the existing task instead of
        // stacking a second launch screen on top of it.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        // Recent Android versions require a PendingIntent to state its mutability. The service
        // keeps this one as a way to reopen the app.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(LaunchActivity.this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);

        // These static fields are set before the service is started below, so they are already in
        // place on its first start.
        TransService.appContext = this;
        TransService.contentIntent = pendingIntent;
        // The device id (AppState.deviceId) is the uuid every account request sends.
        AppVersionHelper.refreshDeviceIdentity(this);

        Intent serviceIntent = new Intent(this, TransService.class);
        serviceIntent.setAction("com.tcp.send_data");
        // From Android O onward, the service is started with startForegroundService rather than
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(serviceIntent);
        else startService(serviceIntent);

        Intent aliveIntent = new Intent(this, AliveService.class);
        aliveIntent.setAction(AliveAction.START.name());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(aliveIntent);
        else startService(aliveIntent);

        // Files shared into the app skip the login check entirely. The list is passed on unchanged
        // and this screen closes.
        List<?> shareFileInfoList =
                (List<?>) getIntent().getSerializableExtra("KEY_SHARE_FILEINFO_LIST");
        if (shareFileInfoList != null && shareFileInfoList.size() > 0) {
            Intent intentShare = new Intent(LaunchActivity.this, MainActivity.class);
            intentShare.putExtra("KEY_SHARE_FILEINFO_LIST", (Serializable) shareFileInfoList);
            startActivity(intentShare);
            AppState.refreshProfile = false;
            this.finish();
            return;
        }

        UserInfo userInfo = (UserInfo) PreferenceUtils.getSerializable(LaunchActivity.this, "KEY_LOGIN_USER");

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {

            long result =
                    AppUtilsKt.compareDateStrings(userInfo.getExpire(), AppUtilsKt.gmtDateTimeNow());

            // Only a comparison result of exactly 1 keeps the stored user. Any other result
            // overwrites it with an empty UserInfo (id -1, email null), so TextUtils.isEmpty sends
            // the next launch into the no-user branch.
            if (result == 1) {
                new Handler().postDelayed(new LaunchNavigationRunnable(LaunchActivity.this, 0), 2000);
            } else {
                UserInfo newUserInfo = new UserInfo(-1L, null, null, null, 0);
                PreferenceUtils.putSerializable(LaunchActivity.this, "KEY_LOGIN_USER", newUserInfo);
                new Handler().postDelayed(new LaunchNavigationRunnable(LaunchActivity.this, 1), 2000);
            }
        } else {
            // Covers both no stored user and a user without an email. Every branch waits 2000 ms
            // before the runnable navigates, so the launch layout stays on screen that long.
            new Handler().postDelayed(new LaunchNavigationRunnable(LaunchActivity.this, 2), 2000);
        }
    }

    /**
     * Starts the given activity class with a plain explicit intent.
     */
    public final void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

}
