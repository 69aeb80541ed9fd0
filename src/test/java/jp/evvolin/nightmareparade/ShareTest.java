/*
 * Tests the sharing started by nightmareparade.switchActivity: the intent to TwitterHelperActivity
 * with its message and image path, the chooser or direct hand-off that the helper then makes,
 * which image each number picks, and calculateInSampleSize against the test screen.
 */
package jp.evvolin.nightmareparade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Built as a field initializer, so each test runs with its own freshly set-up activity.
	 */
	private final nightmareparade activity = Robolectric.buildActivity(nightmareparade.class).setup().get();

	/**
	 * switchActivity starts the next activity, and its intent is read back from the activity's
	 * shadow.
	 */
	private Intent share(int number) {
		activity.switchActivity(number);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static byte[] image(Intent intent) throws Exception {
		return Files.readAllBytes(new File(intent.getStringExtra("imagepath")).toPath());
	}

	@Test
	public void shareHandsImageAndTextToTwitter() throws Exception {
		Intent helper = share(3);
		assertEquals(TwitterHelperActivity.class.getName(), helper.getComponent().getClassName());
		String path = helper.getStringExtra("imagepath");
		assertEquals(activity.getString(R.string.content_share), helper.getStringExtra("message"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without loading any pixels, and the share image must
		// be 320 px wide.
		BitmapFactory.decodeFile(path, bounds);
		assertEquals(320, bounds.outWidth);

		// With no Twitter package installed, the helper must fall back to a chooser that wraps the
		// SEND intent.
		TwitterHelperActivity twitter = Robolectric.buildActivity(TwitterHelperActivity.class, helper).setup().get();
		Intent chooser = shadowOf(twitter).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.content_share), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The helper must finish itself right after starting the intent.
		assertTrue(twitter.isFinishing());
	}

	@Test
	public void installedTwitterAppGetsShareDirectly() {
		PackageInfo twitterApp = new PackageInfo();
		twitterApp.packageName = "com.twitter.android";
		// Registering com.twitter.android in the shadow PackageManager makes getPackageInfo
		// succeed, so SEND must go straight to that package.
		shadowOf(activity.getPackageManager()).installPackage(twitterApp);
		TwitterHelperActivity twitter = Robolectric.buildActivity(TwitterHelperActivity.class, share(5)).setup().get();
		Intent send = shadowOf(twitter).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.twitter.android", send.getPackage());
	}

	@Test
	public void unknownNumberSharesFirstImage() throws Exception {
		// A number with no image of its own, such as 42, must give the same bytes as 0, while 3
		// gives a different image.
		byte[] first = image(share(0));
		assertArrayEquals(first, image(share(42)));
		assertFalse(Arrays.equals(first, image(share(3))));
	}

	@Test
	public void sampleSizeFitsScreen() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 320;
		options.outHeight = 470;
		// 320x470 fits this screen, so the result is 1; at four times that size the result is 4,
		// because at 2 the image is still 640x940, larger than the screen.
		assertEquals(1, ImageUtil.calculateInSampleSize(activity, options));
		options.outWidth = 4 * 320;
		options.outHeight = 4 * 470;
		assertEquals(4, ImageUtil.calculateInSampleSize(activity, options));
	}
}
