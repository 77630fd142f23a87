/*
 * Builds the one ongoing notification that shows whether the service is connected to a PC, and
 * posts it. buildNotification creates and configures a single shared NotificationCompat.Builder on
 * its first call, registering the channel on Android 8.0 and later. On every call it then only
 * replaces the content text before building. showNotification passes in the application context
 * held by FoneService and posts the result under a fixed id, so each call replaces the earlier
 * notification instead of adding a new one.
 */
package app.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import welnofen.filetransfer.syncdata.R;
import androidx.core.app.NotificationCompat;

import welnofen.filetransfer.syncdata.fonego.AppStart;
import welnofen.filetransfer.syncdata.fonego.FoneService;

/**
 * 构建通知
 */
public class NotificationHelper {
    /**
     * Null until the first buildNotification call; after that, icon, title, intent and flags stay
     * as first set, and the content text is the only thing later calls change.
     */
    public static NotificationCompat.Builder notificationBuilder = null;//静态保存 Builder，之后的调用复用同一个 Builder
    /**
     * The resources, icon and title are read on every call, but outside the first call only the
     * title is used, for the content text.
     */
    public static Notification buildNotification(Context context, Boolean connected) { //传入一个判断服务是连接电脑还是没有连接电脑的布尔值。（Boolean connected）
        Resources resources = context.getResources();
        Bitmap icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
        String title = resources.getString(R.string.app_name);
        // Setup runs only while the builder is still null, so the context given on the first call
        // is the one the builder keeps.
        if (notificationBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 起，通知必须属于某个 NotificationChannel。
                String channelId = "FoneService";
                CharSequence channelName = "主服务";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating a channel that already exists with the same id does not add a second
                // one, so this call is harmless if the channel was registered before.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);//为你的通知创建或设置 NotificationChannel 对象。
                notificationBuilder = new NotificationCompat.Builder(context, channelId);
            } else {
                // Below Android 8.0 channels do not exist, so the builder is given no channel id.
                notificationBuilder = new NotificationCompat.Builder(context, (String) null);
            }

            // An ongoing notification cannot be swiped away by the user while it is posted.
            notificationBuilder.setOngoing(true); //将 flag 设置为了 FLAG_ONGOING_EVENT
            notificationBuilder.setSmallIcon(R.mipmap.ic_notify);
            // 标题最长保留 5120 个字符
            notificationBuilder.setContentTitle(title == null || title.length() <= 5120 ? title : title.subSequence(0, 5120));
            // Tapping the notification opens AppStart; FLAG_IMMUTABLE keeps the wrapped intent
            // from being changed by whoever receives it.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, AppStart.class), PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // Scaling is done only below Android 8.1 and only when the launcher icon decoded; the
            // limits are read through the builder's own context.
            if (icon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                // 大图标超过允许的最大尺寸时按比例缩小
                Resources builderResources = notificationBuilder.mContext.getResources();
                int maxWidth = builderResources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                int maxHeight = builderResources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                if (icon.getWidth() > maxWidth || icon.getHeight() > maxHeight) {
                    // Both ratios are taken and the smaller one kept, so the aspect ratio is
                    // preserved; Math.max(1, …) avoids dividing by zero. For example, a 192x96
                    // icon with a 64x64 limit gives min(0.333, 0.667) = 0.333, which rounds up to
                    // 64x32.
                    double scale = Math.min((double) maxWidth / Math.max(1, icon.getWidth()),
                            (double) maxHeight / Math.max(1, icon.getHeight()));
                    icon = Bitmap.createScaledBitmap(icon, (int) Math.ceil(icon.getWidth() * scale),
                            (int) Math.ceil(icon.getHeight() * scale), true);
                }
            }
            // The icon may be null if the resource failed to decode, in which case no large icon
            // is shown.
            notificationBuilder.setLargeIcon(icon);
            // Later builds that only change the text will not sound or vibrate again.
            notificationBuilder.setOnlyAlertOnce(true); //将 flag 设置为了 FLAG_ONLY_ALERT_ONCE
        }
        // connected is a Boolean object that is unboxed here, so a null argument throws
        // NullPointerException.
        if (!connected) {
            notificationBuilder.setContentText(title + " is connecting");
        } else {
            notificationBuilder.setContentText(title + " has connected with your PC");
        }

        // A fresh Notification is built each time from the shared builder's current state.
        return notificationBuilder.build();
    }

    public static void showNotification(boolean connected) {
        NotificationManager nm = (NotificationManager) FoneService.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id means every call replaces the notification already posted under it.
        nm.notify(756789813, buildNotification(FoneService.appContext, connected));
    }
}
