// Stand-in for Google's old push client (the push service is not rebuilt): register answers as the
// service would, with a new id for this app and sender sent to the app's REGISTRATION receiver.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class GCMRegistrar {
	private static final String PREFERENCES = "gcm_registrar";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_ON_SERVER = "on_server";

	/**
	 * Empty in this stub, unlike Google's GCMRegistrar, which throws UnsupportedOperationException
	 * when the device lacks the push service.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Also empty here, whereas the library throws IllegalStateException when the manifest lacks
	 * its push declarations.
	 */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = context.getPackageName() + ":" + String.join(",", senderIds) + ":"
				+ UUID.randomUUID();
		preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(context.getPackageName());
		intent.putExtra("registration_id", registrationId);
		context.sendBroadcast(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
