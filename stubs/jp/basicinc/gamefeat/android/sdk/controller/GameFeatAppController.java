// Stand-in for the GameFeat ad SDK's controller (no ad server): every call does nothing.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Context;

public class GameFeatAppController {
	public void init(Context context) {
	}

	public void setRefreshInterval(int seconds) {
	}

	public void activateGF(Activity activity, boolean a, boolean b, boolean c) {
	}

	public void startIconAd() {
	}

	public void stopIconAd() {
	}
}
