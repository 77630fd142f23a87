package com.jalrotor.lib_socket.tcp.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.Objects;

import welnofen.filetransfer.syncdata.R;

import app.transfer.ListenerThread;

import androidx.core.app.NotificationCompat;

/**
 * On the "com.tcp.send_data" action this runs a ListenerThread on the service's worker thread and
 * keeps it in the static transTask.
 */
public class TransService extends IntentService {
	public static ListenerThread transTask;
	public static Context appContext;
	/**
	 * onCreate reads this once, so it must be assigned before the service is created; a later
	 * change does not reach the shown notification.
	 */
	public static PendingIntent contentIntent;

	public TransService() {
		super("FileTransService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The channel and the foreground notification are set up only on API 26 and above; older
		// devices run the service without startForeground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationChannel notificationChannel = new NotificationChannel("Service_ID", "WelnoFen Trans", NotificationManager.IMPORTANCE_HIGH);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Service_ID");
			RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_notify_background);
			remoteViews.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);
			remoteViews.setTextViewText(R.id.tv_title, "WelnoFen");
			remoteViews.setTextViewText(R.id.tv_msg, getResources().getString(R.string.str_notify_service));
			notificationBuilder.setContent(remoteViews);
			notificationBuilder.setSmallIcon(R.mipmap.ic_notify);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setContentIntent(contentIntent);
			Notification notification = notificationBuilder.build();
			// Posting another notification with this id would replace this one.
			startForeground(4097, notification);
		}
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// An intent with no action throws NullPointerException here, and any other action is
		// ignored. The listener runs here, so the service stays (in the foreground) until the
		// listener is stopped; an IntentService stops itself when this method returns.
		if (Objects.requireNonNull(intent.getAction()).equals("com.tcp.send_data")) {
			transTask = new ListenerThread();
			transTask.run();
		}
	}

	@Override
	public void onDestroy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The notification goes with the service.
			stopForeground(true);
		}
		super.onDestroy();
	}
}
