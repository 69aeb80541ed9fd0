/*
 * Launches nightmareparade under Robolectric with native graphics, lets the main looper run for
 * about three seconds, then draws the window's decor view into a bitmap and writes it out as a
 * PNG.
 */
package jp.evvolin.nightmareparade;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as Android does, with Robolectric as the phone, and saves its screen as
 * target/screen.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The device's own id, which the game sends with its push token.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ANDROID_ID, "robolectric-device");
		nightmareparade activity = Robolectric.buildActivity(nightmareparade.class).setup().get();
		// Thirty rounds of an idle plus a 100 ms sleep, about 3 s in total, let posted work and
		// late server replies land before the capture.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, and ARGB_8888 keeps full colour with
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// PNG is lossless, so quality 100 has no effect; the relative path resolves against the
		// working directory, where target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
