/*
 * Forwards a share to Twitter from the intent extras message and imagepath by building one
 * ACTION_SEND intent with the text and, when a path is given, the image as a file Uri. It then
 * starts that intent directly in the Twitter package when the package is installed, or otherwise
 * through a chooser, and closes itself.
 */
package jp.evvolin.nightmareparade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Hands the message, and the image when there is a path, to Twitter: to its app when it is
 * installed, else through the system's chooser.
 */
public class TwitterHelperActivity extends Activity {
	private static final String TWITTER_PACKAGE = "com.twitter.android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("imagepath");
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("message"));
		// Without a path the intent still declares image/png but carries only the text.
		if (path != null)
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		try {
			// getPackageInfo throws NameNotFoundException when the package is missing, and the
			// catch sends the intent to the chooser instead.
			getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
			share.setPackage(TWITTER_PACKAGE);
			startActivity(share);
		} catch (PackageManager.NameNotFoundException e) {
			startActivity(Intent.createChooser(share, null));
		}
		// Both branches end here, so the activity never stays on screen; it only relays the
		// intent.
		finish();
	}
}
