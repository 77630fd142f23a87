/*
 * Asks the user whether to accept an incoming connection from a peer device, using a confirm
 * dialog whose callback is a ConnectAcceptListener built from the same device info, socket and
 * connect info. Mode 0 first checks whether the app process is in the foreground. If it is, the
 * dialog is shown at once. Otherwise a high-importance notification is posted, and this task
 * reposts itself on the main looper with mode 1 after 2000 ms, which shows the dialog without
 * checking again. The dialog is stored in the activity's connectDialog field, so the activity and
 * other tasks can dismiss it later.
 */
package app.transfer.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalrotor.lib_tool.ForegroundActivity;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import org.java_websocket.WebSocket;

import welnofen.filetransfer.syncdata.MobieApp;
import welnofen.filetransfer.syncdata.R;

import app.state.AppState;
import app.confirm.ConfirmDialog;

/**
 * 连接对话框任务
 * <p>
 * 功能：应用在前台时直接显示连接请求确认对话框；否则先发送通知，2 秒后再显示对话框
 */
public final class ConnectDialogTask implements Runnable {
    /**
     * Screen whose connectDialog field receives the new dialog and whose resources supply every
     * string and the notification context.
     */
    public final DeviceTransferActivity activity;
    public final SubCmdDeviceInfo deviceInfo;
    /**
     * Socket the request arrived on; it is only handed on to ConnectAcceptListener and the delayed
     * follow-up task.
     */
    public final WebSocket link;
    public final SubCmdConnectInfo connectInfo;
    /**
     * 0 checks foreground state and may notify first; any other value shows the dialog directly.
     */
    public final int mode;

    public ConnectDialogTask(DeviceTransferActivity activity, SubCmdDeviceInfo deviceInfo, WebSocket link, SubCmdConnectInfo connectInfo, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.link = link;
        this.connectInfo = connectInfo;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // 判断本应用进程是否处于前台
                boolean foreground = false;
                // When MobieApp.instance.startedActivities is 0 or less, the process list is never
                // queried and the request is handled as background.
                if (MobieApp.instance.startedActivities > 0) {
                    Context applicationContext = activity.getApplicationContext();
                    try {
                        // Looks for a running process that is IMPORTANCE_FOREGROUND and carries
                        // this app's process name. If getRunningAppProcesses returns null, the
                        // for-each throws and the catch leaves foreground false.
                        for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE))
                                .getRunningAppProcesses()) {
                            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && processInfo.processName.equals(applicationContext.getApplicationInfo().processName)) {
                                foreground = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // 查询失败时按后台处理
                    }
                }
                if (!foreground) {
                    // Tapping the notification opens ForegroundActivity; FLAG_IMMUTABLE is
                    // required for PendingIntents on recent Android releases.
                    PendingIntent sender = PendingIntent.getActivity(activity, 0
                            , new Intent(activity, ForegroundActivity.class), PendingIntent.FLAG_IMMUTABLE);
                    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Channels exist only from Android O; creating a channel with an id that
                    // already exists does not add a second one, so this can run on every request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("Connect_ID", "WelnoFen Connect", NotificationManager.IMPORTANCE_HIGH);
                        if (manager != null) {
                            manager.createNotificationChannel(channel);
                        }
                    }
                    if (manager != null) {
                        // The device name fills the placeholder in the notification text.
                        String text = activity.getResources().getString(R.string.str_notify_click, deviceInfo.getDeviceName());
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "Connect_ID");
                        // A custom RemoteViews layout carries the launcher icon and the text
                        // instead of the standard title fields.
                        RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.view_notify_background);
                        remoteViews.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);
                        remoteViews.setTextViewText(R.id.tv_title, text);
                        builder.setContent(remoteViews);
                        builder.setSmallIcon(R.mipmap.ic_notify);
                        // Vibrate and lights; the lights default also sets FLAG_SHOW_LIGHTS.
                        builder.setDefaults(6);
                        builder.setAutoCancel(true);
                        builder.setContentIntent(sender);
                        // Fixed id 4099, so a later request replaces the previous notification
                        // rather than stacking another one.
                        manager.notify(4099, builder.build());
                    }
                    // The follow-up task runs 2000 ms later on the main thread in mode 1, so the
                    // dialog still appears even though the app was judged to be in the background;
                    // nothing waits on the notification.
                    new Handler(Looper.getMainLooper()).postDelayed(new ConnectDialogTask(activity, deviceInfo, link, connectInfo, 1), 2000);
                    return;
                } else {
                    // A fresh dialog on AppState.appContext, the screen that resumed last,
                    // replaces whatever connectDialog held, so the isShowing test below is made on
                    // the new instance.
                    activity.connectDialog = new ConfirmDialog(AppState.appContext);
                    activity.connectDialog.params.title = activity.getResources().getString(R.string.dialog_connect_title);
                    activity.connectDialog.params.message = activity.getResources().getString(R.string.connect_ask, deviceInfo.getDeviceName());
                    activity.connectDialog.params.negativeText = activity.getResources().getString(R.string.dialog_refuse);
                    activity.connectDialog.params.positiveText = activity.getResources().getString(R.string.dialog_allow);
                    if (!activity.connectDialog.isShowing()) {
                        // The callback is set before show so that the allow and refuse buttons
                        // reach ConnectAcceptListener with this request's data.
                        activity.connectDialog.callback = new ConnectAcceptListener(activity, deviceInfo, link, connectInfo);
                        activity.connectDialog.show();
                        return;
                    }
                    return;
                }
            default:
                // Same setup as the foreground branch of mode 0, reached here by the delayed mode
                // 1 task.
                activity.connectDialog = new ConfirmDialog(AppState.appContext);
                activity.connectDialog.params.title = activity.getResources().getString(R.string.dialog_connect_title);
                activity.connectDialog.params.message = activity.getResources().getString(R.string.connect_ask, deviceInfo.getDeviceName());
                activity.connectDialog.params.negativeText = activity.getResources().getString(R.string.dialog_refuse);
                activity.connectDialog.params.positiveText = activity.getResources().getString(R.string.dialog_allow);
                if (!activity.connectDialog.isShowing()) {
                    activity.connectDialog.callback = new ConnectAcceptListener(activity, deviceInfo, link, connectInfo);
                    activity.connectDialog.show();
                    return;
                }
                return;
        }
    }
}
