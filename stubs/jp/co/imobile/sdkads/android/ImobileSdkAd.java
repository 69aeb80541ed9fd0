// Stand-in for the i-mobile ad SDK (no ad server): showAd shows a plain dialog for the
// interstitial and, when it is closed, tells that spot's listener.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

public class ImobileSdkAd {
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

	public static void registerSpot(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void start(String spotId) {
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static void showAd(Activity activity, final String spotId) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Ad");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				ImobileSdkAdListener listener = listeners.get(spotId);
				if (listener != null)
					listener.onAdCloseCompleted();
			}
		});
		dialog.show();
	}

	public static void activityDestory() {
	}
}
