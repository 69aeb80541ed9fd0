/*
 * Stores the GCM registration id in the private "kumagame" SharedPreferences file under KEY_GCM,
 * and reads it back.
 */
package jp.evvolin.nightmareparade.services;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceManager {
	private SharedPreferences sharePreference;

	public static final String KEY_GCM = "registerid";

	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_REGI_ID = "reg_id";

	public MyPreferenceManager(Context context) {
		sharePreference = context.getSharedPreferences("kumagame",
				Context.MODE_PRIVATE);
	}

	public MyPreferenceManager putGCMResitrationId(String registrationId) {
		// commit writes synchronously, so the id is saved by the time this returns; returning this
		// lets calls be chained.
		sharePreference.edit().putString(KEY_GCM, registrationId).commit();
		return this;
	}

	public String getGCMResitrationId() {
		// This returns "" when no id has been stored yet.
		return sharePreference.getString(KEY_GCM, "");
	}
}
