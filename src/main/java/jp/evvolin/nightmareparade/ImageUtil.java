/*
 * Picks a BitmapFactory sample size by comparing the image bounds already in the options with the
 * screen size taken from the context's display metrics.
 */
package jp.evvolin.nightmareparade;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtil {

	/**
	 * The power of two that scales the image of the bounds-only decode down to no larger than the
	 * screen; 1 when it already fits.
	 */
	public static int calculateInSampleSize(Context context,
			BitmapFactory.Options options) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Starting at 1 means an image that already fits, or one whose bounds are zero or negative
		// after a failed decode, is left unscaled.
		int inSampleSize = 1;
		// Integer division, so with a 320x470 screen a 1280x1880 image gives 1280 at 1 and 640 at
		// 2, both too wide, then 320 at 4, which fits, so the result is 4.
		while (options.outWidth / inSampleSize > metrics.widthPixels
				|| options.outHeight / inSampleSize > metrics.heightPixels) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
