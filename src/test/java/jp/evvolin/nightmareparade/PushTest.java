/*
 * Robolectric tests of push handling. The first test starts the GameServer stub, launches
 * nightmareparade three times and checks which registration id the game keeps and posts, and how
 * many REGISTRATION broadcasts the GCMRegistrar stub sent. The second test sends RECEIVE
 * broadcasts and inspects what the NotificationManager shadow holds. Both idle the main looper so
 * that posted work and broadcasts run before anything is asserted.
 */
package jp.evvolin.nightmareparade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import gameserver.GameServer;

import java.util.List;

import jp.evvolin.nightmareparade.services.MyPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application application = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 100 times at 100 ms intervals, about 10 s, until the server holds the expected
	 * token for the device, so a post that lands late still counts. It returns whatever is held at
	 * that point, so a timeout surfaces as an assertEquals mismatch.
	 */
	private static String postedToken(String deviceId, String expected) throws InterruptedException {
		for (int i = 0; i < 100 && !expected.equals(GameServer.tokens.get(deviceId)); i++)
			Thread.sleep(100);
		return GameServer.tokens.get(deviceId);
	}

	/**
	 * The GCMRegistrar stub sends one REGISTRATION broadcast per register call, so this count
	 * equals the number of registrations.
	 */
	private long registrationsAsked() {
		return shadowOf(application).getBroadcastIntents().stream()
				.filter(i -> "com.google.android.c2dm.intent.REGISTRATION".equals(i.getAction())).count();
	}

	@Test
	public void firstStartRegistersAndPostsToken() throws Exception {
		// The port comes from http.proxyPort, which ServiceHelper's connections follow as a proxy,
		// so the posts reach this server; if the property is unset, parseInt fails.
		GameServer.main(new String[] { System.getProperty("http.proxyPort") });
		// ANDROID_ID is the device_id under which the server files the token.
		Settings.System.putString(application.getContentResolver(), Settings.System.ANDROID_ID, "device-7");
		Robolectric.buildActivity(nightmareparade.class).setup();
		idle();
		String stored = new MyPreferenceManager(application).getGCMResitrationId();
		// The stub builds ids as package:senders:uuid, so finding the sender id here shows that
		// register was called with it.
		assertTrue(stored.contains("YOUR_GCM_SENDER_ID"));
		assertEquals(stored, postedToken("device-7", stored));

		// A second start with a stored id must not register again, so the broadcast count stays at
		// 1 and the stored id is unchanged.
		Robolectric.buildActivity(nightmareparade.class).setup();
		idle();
		assertEquals(1, registrationsAsked());
		assertEquals(stored, new MyPreferenceManager(application).getGCMResitrationId());

		// The push client holds an id not yet marked as on the server, and the game's own copy is gone.
		application.getSharedPreferences("gcm_registrar", Context.MODE_PRIVATE).edit()
				.putString("registration_id", "held-id").commit();
		application.getSharedPreferences("kumagame", Context.MODE_PRIVATE).edit().clear().commit();
		Robolectric.buildActivity(nightmareparade.class).setup();
		idle();
		// The next start must post the id the push client already holds instead of registering a
		// new one.
		assertEquals("held-id", postedToken("device-7", "held-id"));
	}

	@Test
	public void pushMessageShowsNotification() {
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(application.getPackageName());
		// An empty message must not produce any notification.
		application.sendBroadcast(push.putExtra("message", ""));
		idle();
		assertEquals(0, notifications.size());
		// putExtra overwrites the message on the same intent, so this broadcast carries only the
		// new text.
		application.sendBroadcast(push.putExtra("message", "Night falls"));
		idle();
		List<Notification> shown = notifications.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(application.getString(R.string.app_name), shadowOf(shown.get(0)).getContentTitle());
		assertEquals("Night falls", shadowOf(shown.get(0)).getContentText());
		// Tapping the notification must open nightmareparade; the target is read from the saved
		// intent of its PendingIntent.
		assertEquals(nightmareparade.class.getName(),
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
