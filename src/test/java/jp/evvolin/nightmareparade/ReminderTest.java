/*
 * Checks how nightmareparade.pushNotification schedules reminders in AlarmManager, and that firing
 * one of them shows a notification with the content_put text.
 */
package jp.evvolin.nightmareparade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * One day in milliseconds: 24 * 3600 * 1000 = 86 400 000, with the L making the arithmetic
	 * long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void remindersFireContentPutNotification() throws Exception {
		nightmareparade activity = Robolectric.buildActivity(nightmareparade.class).setup().get();
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// With first arguments of 0 and 10800, two alarms are scheduled after each call; with 60,
		// three are scheduled.
		activity.pushNotification(0, 0, 0, 0);
		assertEquals(2, alarmManager.getScheduledAlarms().size());
		activity.pushNotification(10800, 0, 0, 0);
		assertEquals(2, alarmManager.getScheduledAlarms().size());
		// Taken just before the call so each expected time is within 1 s of the real trigger, for
		// example now + 60 000 ms for the first alarm.
		long now = System.currentTimeMillis();
		activity.pushNotification(60, 0, 0, 0);
		List<ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
		assertEquals(3, alarms.size());
		long[] expected = { now + 60 * 1000, now + DAY, now + 2 * DAY };
		for (int i = 0; i < 3; i++)
			assertTrue(Math.abs(alarms.get(i).triggerAtTime - expected[i]) < 1000);

		// Sending the first alarm's PendingIntent and then idling delivers it to its receiver,
		// which must show exactly one notification.
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(activity.getString(R.string.content_put), shadowOf(shown.get(0)).getContentText());
	}
}
