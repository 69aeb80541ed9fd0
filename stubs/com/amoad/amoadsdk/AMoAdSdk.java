// Stand-in for the AMoAd ad SDK (no ad server): sending the UUID does nothing.
package com.amoad.amoadsdk;

import android.content.Context;

public class AMoAdSdk {
	public static void sendUUID(Context context) {
	}
}
