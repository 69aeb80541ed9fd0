// Stand-in for the A-Link (live_aid) ad SDK (no ad server): preloading makes content count as
// loaded, and showDialog shows a plain dialog after handing it to dialogDidCreated.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.Dialog;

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
		loaded = true;
	}

	public void stopPreloading() {
	}

	public boolean hasLoadedContent() {
		return loaded;
	}

	public void showDialog(DialogType type) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("A-Link");
		dialogDidCreated(dialog);
		dialog.show();
	}

	protected void dialogDidCreated(Dialog dialog) {
	}
}
