// Stand-in for the push SDK's FingerNotification (com.fingerpush.android): builds a notification
// from the push data ("data.title", "data.message") and posts it through NotificationManager.
package com.fingerpush.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

public class FingerNotification {
	private final Context context;
	private final NotificationManager manager;
	private int id;
	private int icon;
	private Bitmap largeIcon;
	private long[] vibrate;
	private String channelId;

	public FingerNotification(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setNofiticaionIdentifier(int id) {
		this.id = id;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
	}

	public void setVibrate(long[] vibrate) {
		this.vibrate = vibrate;
	}

	public void createChannel(String id, String name) {
		manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
		channelId = id;
	}

	public void showNotification(Bundle data, PendingIntent contentIntent) {
		Notification.Builder builder = channelId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, channelId) : new Notification.Builder(context);
		builder.setSmallIcon(icon)
				.setLargeIcon(largeIcon)
				.setContentTitle(data.getString("data.title"))
				.setContentText(data.getString("data.message"))
				.setVibrate(vibrate)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
