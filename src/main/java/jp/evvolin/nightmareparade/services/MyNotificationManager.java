/*
 * Builds and posts the app's push notification. The title is the app name, the text is the
 * message, and a tap opens the nightmareparade activity with the NotificationMessage attached as
 * an extra. Every post uses the id KEY_PUSH_NOTIFICATION, so a new push replaces the one already
 * shown instead of adding another.
 */
package jp.evvolin.nightmareparade.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

import jp.evvolin.nightmareparade.R;
import jp.evvolin.nightmareparade.nightmareparade;

public class MyNotificationManager {
	private Context context;
	/**
	 * This is the fixed id passed to notify, so only one push notification is shown at a time.
	 */
	public static final int KEY_PUSH_NOTIFICATION = 1;
	private NotificationManager mNotificationManager;

	public MyNotificationManager(Context context) {
		this.context = context;
		mNotificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void generateNotification(NotificationMessage notiMessage) {
		String message = notiMessage.getMessage();
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, nightmareparade.class);
		notificationIntent.putExtra(GCMReceiver.EXTRA_NOTIFICATION_MESSAGE, notiMessage);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
			// SINGLE_TOP brings an existing instance forward and hands it the new intent instead
			// of creating another instance.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// With request code 0 and FLAG_CANCEL_CURRENT, the earlier pending intent is dropped, so a
		// tap carries the newest message extra and not a stale one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setTicker(message);
		mBuilder.setOngoing(false);
		mBuilder.setContentText(message);
		mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.icon);
		// This applies the default sound, vibration and light.
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setWhen(Calendar.getInstance().getTimeInMillis());
		mBuilder.setContentTitle(title);
		// With auto-cancel, a tap removes the notification as it opens the activity.
		mBuilder.setAutoCancel(true).setSmallIcon(R.drawable.icon).setContentIntent(contentIntent);

		Notification noti = mBuilder.build();
		mNotificationManager.notify(KEY_PUSH_NOTIFICATION, noti);
	}
}
