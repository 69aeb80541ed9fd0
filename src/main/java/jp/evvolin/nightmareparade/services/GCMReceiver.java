/*
 * Handles the two Google Cloud Messaging broadcasts. A registration result is saved through
 * MyPreferenceManager and then re-sent inside the app. An incoming push that carries a "message"
 * extra becomes a system notification through MyNotificationManager and is also re-sent inside the
 * app as a NotificationMessage. Both re-sends go through the static LocalBroadcastManager, which
 * onReceive sets before it dispatches, so the send methods deliver only after at least one
 * onReceive call. Any other action is only logged.
 */
package jp.evvolin.nightmareparade.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

public class GCMReceiver extends BroadcastReceiver {
    private static final String TAG = "GCMReceiver";

    public static final String ACTION_GCM_REGISTERATION = "jp.evvolin.nightmareparade.gcm.register";
    public static final String ACTION_GCM_RECEIVE_MESSAGE = "jp.evvolin.nightmareparade.gcm.receive";
    
    public static final String EXTRA_GCM_REGISTERATION = "jp.evvolin.nightmareparade.gcm.data";
    public static final String EXTRA_NOTIFICATION_MESSAGE = "jp.evvolin.nightmareparade.gcm.message";
    private PowerManager.WakeLock mWakeLock;

    private MyNotificationManager notificationManager;

    private static LocalBroadcastManager mLocalBroadcastManager;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // This is stored before branching because both send methods read the field; called before
        // any onReceive, they only log that it is null.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // A wake lock is created for every broadcast, but only the RECEIVE branch acquires it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "My Tag");

        if (intent.getAction().equalsIgnoreCase(
                "com.google.android.c2dm.intent.REGISTRATION")) {
            String registrationId = intent.getStringExtra("registration_id");
            Log.e("registrationId", "registrationId=" + registrationId);
            // Null and empty ids are both skipped, so nothing is stored or broadcast for them.
            if (registrationId != null && !TextUtils.isEmpty(registrationId)) {
                MyPreferenceManager prefmanager = new MyPreferenceManager(context);
                prefmanager.putGCMResitrationId(registrationId);
                
                sendBroadcastRegisterMessage(registrationId);
            }
        } else if (intent.getAction().equalsIgnoreCase(
        		"com.google.android.c2dm.intent.RECEIVE")) {
            // The lock is held while the notification is built and the local broadcast is sent;
            // ON_AFTER_RELEASE keeps the screen on briefly after release.
            mWakeLock.acquire();

            // The manager is created on the first push and reused for later pushes handled by this
            // receiver instance.
            if (notificationManager == null)
                notificationManager = new MyNotificationManager(context);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String message = bundle.getString("message");
                // A push with no message, or an empty one, posts no notification and sends no
                // broadcast, but the wake lock is still acquired and released.
                if (!TextUtils.isEmpty(message)) {
                    Log.e(TAG, "message=" + message);
                    // One instance goes both into the notification's tap intent and to local
                    // listeners, so both see the same text.
                    NotificationMessage nMessage = NotificationMessage.newInstance(message);
                    notificationManager.generateNotification(nMessage);
                    sendBroadcastReceiveMessage(nMessage);
                }
            }

            mWakeLock.release();
        } else {
            Log.e("action", "action=" + intent.getAction());
        }

    }

    /**
     * Listeners for ACTION_GCM_REGISTERATION read the id from EXTRA_GCM_REGISTERATION.
     */
    public void sendBroadcastRegisterMessage(String registrationId) {
        Intent intent = new Intent(ACTION_GCM_REGISTERATION);
        intent.putExtra(EXTRA_GCM_REGISTERATION, registrationId);

        if(mLocalBroadcastManager == null) {
        	Log.e(TAG, "LocalBroadcastManager is null");
        } else {
        	mLocalBroadcastManager.sendBroadcast(intent);
        }
    }
    
    /**
     * NotificationMessage is Serializable, so it is put into the intent as a serializable extra
     * under EXTRA_NOTIFICATION_MESSAGE.
     */
    public void sendBroadcastReceiveMessage(NotificationMessage message) {
        Intent intent = new Intent(ACTION_GCM_RECEIVE_MESSAGE);
        intent.putExtra(EXTRA_NOTIFICATION_MESSAGE, message);
    	if(mLocalBroadcastManager == null) {
    		Log.e(TAG, "LocalBroadcastManager is null");
    	} else {
    		mLocalBroadcastManager.sendBroadcast(intent);
    	}
    }

}
