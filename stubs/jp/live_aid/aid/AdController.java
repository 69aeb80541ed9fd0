// Stand-in for the A-Link (live_aid) ad SDK (no ad server): each preload finishes loading on the
// main thread, and showDialog shows a plain dialog, after handing it to dialogDidCreated, only when
// content has loaded.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public class AdController {
	public enum CreativeStyle {
		POPUP_IMAGE
	}

	public enum DialogType {
		ON_DEMAND
	}

	private final Activity activity;
	private boolean loaded;

	public AdController(String mediaCode, Activity activity) {
		this.activity = activity;
	}

	public void setCreativeStyle(CreativeStyle style) {
	}

	public void startPreloading() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public void stopPreloading() {
	}

	public boolean hasLoadedContent() {
		return loaded;
	}

	public void showDialog(DialogType type) {
		if (!loaded)
			return;
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("A-Link");
		dialogDidCreated(dialog);
		dialog.show();
	}

	protected void dialogDidCreated(Dialog dialog) {
	}
}
