/*
 * Turns each broadcast it receives into a notification, wrapping the intent's string_1 extra with
 * NotificationMessage.newInstance and handing it to a new MyNotificationManager built on the
 * receiver's context.
 */
package jp.evvolin.nightmareparade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.evvolin.nightmareparade.services.MyNotificationManager;
import jp.evvolin.nightmareparade.services.NotificationMessage;

/**
 * Reached by the alarms of pushNotification; shows their text as the push notification does.
 */
public class AlarmReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new MyNotificationManager(context).generateNotification(NotificationMessage
				.newInstance(intent.getStringExtra("string_1")));
	}
}
