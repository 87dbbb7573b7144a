package com.fw.acsh.cyj.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fw.acsh.cyj.R;

/**
 * Started by Home; from Android 8 a service started with startForegroundService must promote
 * itself to foreground, so it shows an ongoing notification until Home's logout or exit stops it.
 */
public class Alert extends Service {

	private static final String CHANNEL_ID = "alert";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Notification notification = builder.setSmallIcon(R.drawable.alarm)
				.setContentTitle(getString(R.string.app_name))
				.setOngoing(true)
				.build();
		startForeground(1, notification);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
