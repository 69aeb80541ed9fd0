// Stand-in for the AdStir SDK's log helper: writes to android.util.Log.
package com.ad_stir.common;

public class Log {
	public static void e(String message) {
		android.util.Log.e("AdStir", message);
	}
}
