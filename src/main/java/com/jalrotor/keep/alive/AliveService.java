/*
 * A foreground service whose only work is holding an ongoing notification. Every start command
 * first enters the foreground with the same notification id, then either stays or tears down
 * depending on the action. The channel and the notification are built again on each start.
 */
package com.jalrotor.keep.alive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import welnofen.filetransfer.syncdata.R;

/**
 * Keeps the app's process in the foreground while it may be asked for files. Started with
 * AliveAction.START it shows its notification and stays; started with AliveAction.STOP it leaves
 * the foreground and stops. Callers on API 26+ start it with startForegroundService either way, so
 * it always enters the foreground first.
 */
public class AliveService extends Service {

    public static final int NOTIFICATION_ID = 4098;
    public static final String CHANNEL_ID = "Alive_ID";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called before the action is checked, so even a STOP start, which on API 26+ arrives
        // through startForegroundService, calls startForeground; reusing NOTIFICATION_ID updates
        // the one notification instead of adding another.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (intent != null && AliveAction.STOP.name().equals(intent.getAction())) {
            // Passing true removes the notification as well as leaving the foreground.
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // A null intent, as the system passes when it restarts a sticky service, falls through to
        // here and is treated like START.
        return START_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating a channel that already exists changes nothing beyond its name, so
                // repeating it on every start has no further effect; IMPORTANCE_LOW keeps the
                // notification silent.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "WelnoFen Alive",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_notify);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.str_notify_alive));
        // Ongoing, so the user cannot swipe the notification away.
        builder.setOngoing(true);
        return builder.build();
    }
}
