/*
 * Robolectric tests of the nightmareparade screen; each test starts with a freshly built activity.
 * They check the layering of the engine view and the overlay, the promotion and review buttons,
 * the ad frames, the timed and info popups, the overlay panels, the ad-stub dialogs, the back key,
 * and clean-up on destroy. The helpers read the next started intent, a view's visibility, and the
 * newest shown dialog with its message. Since the ad SDKs are stubs, a shown ad is a plain dialog
 * titled after its stub.
 */
package jp.evvolin.nightmareparade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	/**
	 * These are the four ad containers that setVisibleAd shows or hides together.
	 */
	private static final int[] AD_FRAMES = { R.id.frAdTop, R.id.frAdBot, R.id.frAdAppC, R.id.frAdNendIcon };
	private ActivityController<nightmareparade> controller;
	private nightmareparade activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(nightmareparade.class).setup();
		activity = controller.get();
		// Runs the work the activity posted during setup before any test looks at its views.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Fails immediately when the newest dialog is not showing, so callers always get a live
	 * dialog.
	 */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Expects the CommonDialog layout, with a TextView as the first child of the content frame.
	 */
	private static String message(Dialog dialog) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void startShowsEngineViewUnderOverlay() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The Cocos2dxActivity stub wraps the engine view in a FrameLayout as the content's first
		// child, and the popup overlay must be the second child, drawn above it.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity.findViewById(R.id.frPopup).getParent(), content.getChildAt(1));
		assertTrue(activity.findViewById(R.id.img_promotion).isShown());
		assertTrue(activity.findViewById(R.id.img_review).isShown());
		assertSame(activity, nightmareparade.getObject());
	}

	@Test
	public void promotionOpensAdWall() {
		activity.findViewById(R.id.img_promotion).performClick();
		Intent intent = nextStarted();
		assertEquals(AMoAdSdkWallActivity.class.getName(), intent.getComponent().getClassName());
		// The wall id travels in the extra under that fixed key; the promotion button must pass
		// the first id, and showAppPromoPopup the second.
		assertEquals("YOUR_AMOAD_SSP_ID_1", intent.getStringExtra("ZTU96X4R9NSMA8Q4"));
	}

	@Test
	public void reviewOpensSite() {
		activity.findViewById(R.id.img_review).performClick();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://android-apps.admatome.com/", intent.getDataString());
	}

	@Test
	public void adFramesOfTheLatestActivity() {
		// A second activity is built and used from here on, so with two alive the frames checked
		// are those of the latest one.
		activity = Robolectric.buildActivity(nightmareparade.class).setup().get();
		activity.setVisibleAd(false);
		idle();
		for (int id : AD_FRAMES)
			assertEquals(View.GONE, visibility(id));
		activity.setVisibleAd(true);
		idle();
		for (int id : AD_FRAMES)
			assertEquals(View.VISIBLE, visibility(id));
		// Hiding AppC must hide only the AppC and Nend icon frames and leave the top and bottom
		// banners visible.
		activity.setVisibleAppC(false);
		idle();
		assertEquals(View.GONE, visibility(R.id.frAdAppC));
		assertEquals(View.GONE, visibility(R.id.frAdNendIcon));
		assertEquals(View.VISIBLE, visibility(R.id.frAdTop));
		assertEquals(View.VISIBLE, visibility(R.id.frAdBot));
		// The value is applied as-is, with no idle needed: 120 in gives a topMargin of 120.
		activity.changePosition(120);
		assertEquals(120, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.frAdTop).getLayoutParams()).topMargin);
	}

	@Test
	public void timedPopups() {
		activity.show_start_popup();
		Dialog dialog = shownDialog();
		assertEquals(activity.getString(R.string.aler_message), message(dialog));
		// The start popup lasts 7 s: it is still showing at 6.9 s and gone after 100 ms more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(dialog.isShowing());

		activity.show_clear_popup();
		dialog = shownDialog();
		assertEquals(activity.getString(R.string.aler_message4), message(dialog));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(dialog.isShowing());

		activity.show_6_popup();
		dialog = shownDialog();
		// A second timed popup opened over the first: after 7 s, both must be closed.
		activity.show_level2_popup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertFalse(dialog.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void infoPopup() {
		activity.showPopup();
		Dialog popup = shownDialog();
		// The link must open the site and close the popup.
		popup.findViewById(R.id.tvLink).performClick();
		assertEquals("http://android-apps.admatome.com/", nextStarted().getDataString());
		assertFalse(popup.isShowing());
		// Close only hides the popup, so showPopup shows the same dialog object again.
		activity.showPopup();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.tvClose).performClick();
		assertFalse(popup.isShowing());
		activity.showPopup();
		// "Not show" closes the popup, and the same dialog must then stay closed after a later
		// showPopup.
		popup.findViewById(R.id.tvNotShow).performClick();
		assertFalse(popup.isShowing());
		activity.showPopup();
		assertFalse(popup.isShowing());
	}

	@Test
	public void overlayPanels() {
		ViewGroup frPopup = activity.findViewById(R.id.frPopup);
		activity.showImage();
		// A repeated showImage must not add a second panel.
		activity.showImage();
		assertEquals(1, frPopup.getChildCount());
		View panel = frPopup.getChildAt(0);
		assertTrue(panel.isShown());
		panel.findViewById(R.id.img_close).performClick();
		// Close leaves the panel in frPopup and only makes it INVISIBLE.
		assertEquals(View.INVISIBLE, panel.getVisibility());

		// The ads are hidden first so the test can see that closing the 50 panel shows all four
		// frames again.
		activity.setVisibleAd(false);
		idle();
		activity.showPopup50();
		View panel50 = frPopup.findViewWithTag("advs2");
		assertTrue(panel50.isShown());
		panel50.findViewById(R.id.img_close_50).performClick();
		idle();
		assertEquals(View.INVISIBLE, panel50.getVisibility());
		for (int id : AD_FRAMES)
			assertEquals(View.VISIBLE, visibility(id));
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void popAdShowsAndHides() {
		ViewGroup frPopup = activity.findViewById(R.id.frPopup);
		activity.showImage();
		activity.show_pop_ad(100, 100);
		// The pop ad is the second child of frPopup, after the panel added by showImage.
		assertEquals(2, frPopup.getChildCount());
		View panel = frPopup.getChildAt(1);
		assertTrue(panel.isShown());
		activity.hide_pop_ad();
		// Hiding leaves the panel attached and sets it to GONE.
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void adWalls() {
		activity.show_ad();
		assertEquals("AppC", shadowOf(shownDialog()).getTitle());
		activity.showAppPromoPopup();
		assertEquals("YOUR_AMOAD_SSP_ID_2", nextStarted().getStringExtra("ZTU96X4R9NSMA8Q4"));
		activity.showText();
		// The AdController stub marks content as loaded only in a main-looper post and shows no
		// dialog before that, so the test idles before looking for the dialog.
		idle();
		Dialog dialog = shownDialog();
		assertEquals("A-Link", shadowOf(dialog).getTitle());
		// The A-Link dialog must not close on a back press or a tap outside it.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void backShowsInterstitialThenCallsEngine() {
		// A full back press, down and then up, must leave the activity running and show a dialog
		// instead.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		// Dismissing the dialog and idling runs whatever follows the close, and the test passes
		// only if that completes without throwing.
		shownDialog().dismiss();
		idle();
	}

	@Test
	public void leavingDeletesShareImageAndUnregisters() throws Exception {
		activity.switchActivity(1);
		// switchActivity writes a share image whose path travels in the started intent's imagepath
		// extra, and the file must exist before destroy.
		File image = new File(nextStarted().getStringExtra("imagepath"));
		assertTrue(image.exists());
		// The broadcast manager is one per process; earlier tests' activities stay registered in it.
		Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		field.setAccessible(true);
		// LocalBroadcastManager has no public count, so the test reads its private receiver map by
		// reflection.
		Map<?, ?> receivers = (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(activity));
		int registered = receivers.size();
		activity.finish();
		controller.pause().stop().destroy();
		assertFalse(image.exists());
		// Destroying must delete the share image and remove exactly one receiver, the one
		// belonging to this activity.
		assertEquals(registered - 1, receivers.size());
	}
}
