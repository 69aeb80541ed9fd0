// Stand-in for the AppC Cloud ad SDK (no ad server): the ad wall is a plain dialog.
package net.app_c.cloud.sdk;

import android.app.Activity;
import android.app.Dialog;

public class AppCCloud {
	public class Ad {
		public void callWebActivity() {
			Dialog dialog = new Dialog(activity);
			dialog.setTitle("AppC");
			dialog.show();
		}

		public void initCutin() {
		}
	}

	public final Ad Ad = new Ad();
	private final Activity activity;

	public AppCCloud(Activity activity) {
		this.activity = activity;
	}

	public AppCCloud start() {
		return this;
	}

	public void finish() {
	}
}
