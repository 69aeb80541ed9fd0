/*
 * Runs a Cocos2d-x game activity and layers ordinary Android views over its GL surface for ad
 * frames, popup dialogs, image sharing and local notifications. onCreate registers the ad spots,
 * starts push registration, inflates an overlay of ad frames and popup views, and builds the
 * handler. Later calls post their work to the UI thread to show or hide those views, either
 * through runOnUiThread or through that handler. The static handler, _jni and configChangesFlg are
 * shared by all instances, and each onCreate overwrites them. Lifecycle callbacks start and stop
 * ad preloading and icon ads, and onDestroy unregisters the push receiver and deletes the last
 * shared image.
 */
package jp.evvolin.nightmareparade;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad_stir.common.Log;
import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.GregorianCalendar;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.evvolin.nightmareparade.services.GCMSAO;
import jp.evvolin.nightmareparade.services.MyPreferenceManager;
import jp.live_aid.aid.AdController;
import jp.live_aid.aid.AdController.CreativeStyle;
import jp.live_aid.aid.AdController.DialogType;

import net.app_c.cloud.sdk.AppCCloud;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class nightmareparade extends Cocos2dxActivity implements OnClickListener {
	private static int ok;

	static {

		// The native print method binds to this library, so it must be loaded before print is
		// called; the static block runs once, when the class is initialized.
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Push registration id; it stays empty until the stored preference, GCMRegistrar or a register
	 * broadcast supplies one.
	 */
	private String notify_token = "";

	private LocalBroadcastManager mLocalBroadcastManager;

	private BroadcastReceiver mBroadcastReceiver;
	private GameFeatAppController gfAppController;
	private ImageView img_promotion;
	/**
	 * Set to the context in each onCreate and returned by getObject; it is null until the first
	 * onCreate runs.
	 */
	private static Object _jni = null;
	/**
	 * Set true by onConfigurationChanged when orientation or keyboard visibility differs from the
	 * recorded values; the next onCreate skips AMoAdSdk.sendUUID and then clears it.
	 */
	private static boolean configChangesFlg = false;
	/**
	 * Baselines recorded in onCreate; onConfigurationChanged compares the new configuration
	 * against these two values.
	 */
	private static int _orientation_ = 0;
	private static int _keyboardHidden_ = 0;
	/**
	 * A separate instance built when the class loads, which never goes through onCreate; in this
	 * code it is used only to call the native print after the interstitial closes.
	 */
	private static nightmareparade nativeCaller = new nightmareparade();
	private ImageView img_review;

	/**
	 * The CommonDialog most recently shown by a popup method; show_start_popup reuses it when it
	 * is non-null, and the other popup methods replace it.
	 */
	private CommonDialog dialog;

	/**
	 * Absolute path of the image last written by switchActivity, or null if writing failed;
	 * onDestroy deletes this one file.
	 */
	private String path;

	/**
	 * Created in each onCreate on the UI thread, so messages are handled on that thread. The
	 * setVisible* methods need onCreate to have run, or this is null.
	 */
	private static Handler handler;
	/**
	 * Message codes for handler: SHOW_AD shows all four ad frames, HIDE_AD hides all four, and
	 * HIDE_APPC and HIDE_BONUS both hide only frAdAppC and frAdNendIcon.
	 */
	private static final int HANDLER_SHOW_AD = 1;
	private static final int HANDLER_HIDE_AD = 0;
	private static final int HANDLER_HIDE_BONUS = 3;
	private static final int HANDLER_HIDE_APPC = 2;
	/**
	 * Looked up in onCreate, so they are null until it runs; setShowAd and changePosition need
	 * them set.
	 */
	private FrameLayout frAdTop;
	private FrameLayout frAdNendIcon;
	private RelativeLayout frAdBot;
	private RelativeLayout frAdAppC;

	/******************* imobile start ****************************************/

	static final String MEDIA_ID = "YOUR_IMOBILE_MEDIA_ID_A";
	/**
	 * Each group of publisher, media and spot ids is passed to ImobileSdkAd.registerSpot or
	 * registerSpotInline in onCreate; check there which media id is paired with which spot.
	 */
	static final String PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String SPOT_ID = "YOUR_IMOBILE_SPOT_ID_A";

	static final String BT_MEDIA_ID = "YOUR_IMOBILE_MEDIA_ID_B";
	static final String BT_PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String BT_SPOT_ID = "YOUR_IMOBILE_SPOT_ID_B";

	static final String BN_MEDIA_ID = "YOUR_IMOBILE_MEDIA_ID_B";
	static final String BN_PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String BN_SPOT_ID = "YOUR_IMOBILE_SPOT_ID_C";

	static final String LB_MEDIA_ID = "YOUR_IMOBILE_MEDIA_ID_C";
	static final String LB_PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String LB_SPOT_ID = "YOUR_IMOBILE_SPOT_ID_D";

	static final String INTERSTITIAL_MEDIA_ID = "YOUR_IMOBILE_MEDIA_ID_C";
	static final String INTERSTITIAL_PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String INTERSTITIAL_SPOT_ID = "YOUR_IMOBILE_SPOT_ID_E";

	static final String MEDIA_ID_1 = "YOUR_IMOBILE_MEDIA_ID_B";
	static final String PUBLISHER_ID_1 = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String SPOT_ID_1 = "YOUR_IMOBILE_SPOT_ID_F";

	static final String BN_MEDIA_ID_1 = "YOUR_IMOBILE_MEDIA_ID_B";
	static final String BN_PUBLISHER_ID_1 = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String BN_SPOT_ID_1 = "YOUR_IMOBILE_SPOT_ID_G";

	/********************** A-Link **********************************************/

	private final static String _MEDIA_CODE_1 = "YOUR_ALINK_MEDIA_CODE";

	private final static String _MEDIA_CODE = "YOUR_ALINK_MEDIA_CODE";
	/**
	 * Created once by setUpAidAdController and stays null if its constructor throws; onResume,
	 * onPause and showText call it directly, so they depend on that setup having succeeded.
	 */
	private AdController _adController;

	/**
	 * Inflated in onCreate but not attached; show_pop_ad, showPopup50 and showImage add them to
	 * frPopup the first time they are shown.
	 */
	private View view;
	private View view_ad;
	private View view_ad_50;

	private ImageView img_close;
	private ImageView img_close_50;
	private WebView webviewAmoAd1;
	private AppCCloud appCCloud;
	private Dialog dialogPopup;
	private TextView tvLink;
	private TextView tvNotShow;
	private TextView tvClose;
	private TextView tvTitle;
	/**
	 * Preference key that the "not show" button sets to true; showPopup skips the dialog while it
	 * is true.
	 */
	private String KEY_SHOW_POPUP = "popup";
	/**
	 * Assigned only inside showPopup; onClick's tvNotShow branch uses it, which works because
	 * dialogPopup is only ever shown from showPopup, after the assignment.
	 */
	private SharedPreferences preferences;
	private static final String NOTSHOW = "notshow";
	/**
	 * Container in the overlay that receives the three popup ad views, each identified by its tag.
	 */
	private FrameLayout frPopup;

	// Waits up to 30 seconds for ad content, then shows the ad dialog
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Polls continuously with no sleep between checks; the timeout branch and the normal
			// loop exit both call showDialog, so the dialog appears either way.
			long started = System.currentTimeMillis();
			while (!_adController.hasLoadedContent()) {
				if (started + (30 * 1000) < System.currentTimeMillis()) {
					_adController.showDialog(DialogType.ON_DEMAND);
					return;
				}
			}
			_adController.showDialog(DialogType.ON_DEMAND);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds the Cocos2dx content view, calling onCreateView, so the overlay
		// added later with addContentView sits above the GL surface.
		super.onCreate(savedInstanceState);

		/************************** iMobile SDK ****************************/

		_jni = getContext();

		// Each spot has to be registered before start, and before setImobileSdkAdListener or
		// showAd name it; the interstitial spot is the one onBackPressed shows.
		ImobileSdkAd.registerSpot(this, PUBLISHER_ID, LB_MEDIA_ID,
				INTERSTITIAL_SPOT_ID);
		ImobileSdkAd.start(INTERSTITIAL_SPOT_ID);

		ImobileSdkAd.registerSpot(this, PUBLISHER_ID, BT_MEDIA_ID, BT_SPOT_ID);
		ImobileSdkAd.start(BT_SPOT_ID);

		ImobileSdkAd.registerSpotInline(this, PUBLISHER_ID, MEDIA_ID, SPOT_ID);
		ImobileSdkAd.start(SPOT_ID);

		ImobileSdkAd.registerSpot(this, PUBLISHER_ID_1, MEDIA_ID_1, SPOT_ID_1);
		ImobileSdkAd.start(SPOT_ID_1);

		ImobileSdkAd.registerSpotInline(this, PUBLISHER_ID_1, BN_MEDIA_ID,
				BN_SPOT_ID);
		ImobileSdkAd.start(BN_SPOT_ID);

		ImobileSdkAd.registerSpotInline(this, BN_PUBLISHER_ID_1,
				BN_MEDIA_ID_1, BN_SPOT_ID_1);
		ImobileSdkAd.start(BN_SPOT_ID_1);

		ImobileSdkAd.registerSpotInline(this, LB_PUBLISHER_ID,
				LB_MEDIA_ID,	LB_SPOT_ID);
		ImobileSdkAd.start(LB_SPOT_ID);
		/*******************************************************************/

		ImobileSdkAd
				.setImobileSdkAdListener(INTERSTITIAL_SPOT_ID,
						new ImobileSdkAdListener() {
							@Override
							public void onAdCloseCompleted() {
								((Activity) getContext())
										.runOnUiThread(new Runnable() {
											public void run() {
												// Runs the native print on the UI thread once the
												// interstitial shown by onBackPressed has closed.
												nativeCaller.print();
											}
										});
							}

						});

		// Skipped when the flag was set by a configuration change, so the UUID is not sent again
		// on that path.
		if (!configChangesFlg) {
			AMoAdSdk.sendUUID(this);
		}

		initialGCM();

		appCCloud = new AppCCloud(this).start();

		// Clears the flag and records the current orientation and keyboard state as the new
		// baseline for onConfigurationChanged.
		configChangesFlg = false;
		Configuration conf = this.getResources().getConfiguration();
		_orientation_ = conf.orientation;
		_keyboardHidden_ = conf.keyboardHidden;

		/******************** AmoAD MAIN **********************************/
		LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		// The overlay holds the promotion and review buttons, frPopup and the ad frames, and is
		// added at the full display size from _layoutParams.
		View overlay = getLayoutInflater().inflate(R.layout.activity_main, null);
		img_promotion = (ImageView) overlay.findViewById(R.id.img_promotion);
		img_promotion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(nightmareparade.this,
						AMoAdSdkWallActivity.class);
				// The wall activity reads its ad id from this extra; showAppPromoPopup starts the
				// same activity with a different id.
				i.putExtra("ZTU96X4R9NSMA8Q4",
						"YOUR_AMOAD_SSP_ID_1");
				startActivity(i);
			}
		});

		frPopup = (FrameLayout) overlay.findViewById(R.id.frPopup);

		img_review = (ImageView) overlay.findViewById(R.id.img_review);
		img_review.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linkURL();
			}
		});

		// These three views start detached and hidden; they are added to frPopup only when their
		// show methods first run.
		view = View.inflate(this, R.layout.layout_ad, null);
		view_ad = View.inflate(this, R.layout.popup_ad, null);
		view_ad_50 = View.inflate(this, R.layout.popup_ad50, null);
		img_close = (ImageView) view_ad.findViewById(R.id.img_close);
		img_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE keeps view_ad attached to frPopup with its space reserved, so
				// showImage later finds its tag and only makes it visible again.
				view_ad.setVisibility(View.INVISIBLE);
			}
		});

		img_close_50 = (ImageView) view_ad_50.findViewById(R.id.img_close_50);
		img_close_50.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view_ad_50.setVisibility(View.INVISIBLE);
				// Sends HANDLER_SHOW_AD, which makes all four ad frames visible, not only
				// frAdAppC.
				setVisibleAppC(true);
			}
		});

		view.setVisibility(View.GONE);
		view_ad.setVisibility(View.GONE);
		view_ad_50.setVisibility(View.GONE);
		addContentView(overlay, _layoutParams);

		// Must run before onResume, which calls startPreloading on the controller without a null
		// check.
		setUpAidAdController();

		// Built once per onCreate; its three buttons use this activity as listener, and onClick
		// dispatches on the view id.
		dialogPopup = new Dialog(this);
		dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPopup.setContentView(R.layout.popup);
		dialogPopup.findViewById(R.id.tvLink).setOnClickListener(this);
		dialogPopup.findViewById(R.id.tvNotShow).setOnClickListener(this);
		dialogPopup.findViewById(R.id.tvClose).setOnClickListener(this);

		/*******************************************************************/

		frAdTop = (FrameLayout) findViewById(R.id.frAdTop);
		// These frames are looked up in the activity's whole view tree, which includes the overlay
		// added just above.
		frAdNendIcon = (FrameLayout) findViewById(R.id.frAdNendIcon);
		// If a layout lacks one of these ids the field is null, and the handler's catch block
		// prints the resulting exception.
		frAdBot = (RelativeLayout) findViewById(R.id.frAdBot);
		frAdAppC = (RelativeLayout) findViewById(R.id.frAdAppC);

		// onStart activates this controller, and onResume and onStop start and stop its icon ads;
		// the null checks there cover calls made before this line.
		gfAppController = new GameFeatAppController();
		gfAppController.init(this.getContext());
		gfAppController.setRefreshInterval(30);

		// Each onCreate builds the handler anew, so it works on the frames of this instance.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The try block keeps a failing view update, such as a null frame, from crashing
				// the UI thread; the exception is only printed.
				if (msg != null) {
					try {
						switch (msg.what) {
						case HANDLER_SHOW_AD:
							setShowAd(true);
							break;
						case HANDLER_HIDE_AD:
							setShowAd(false);
							break;
						case HANDLER_HIDE_APPC:
							frAdAppC.setVisibility(View.GONE);
							frAdNendIcon.setVisibility(View.GONE);
							break;
						case HANDLER_HIDE_BONUS:
							frAdAppC.setVisibility(View.GONE);
							frAdNendIcon.setVisibility(View.GONE);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
	}

	/**
	 * Can be called from any thread, since the handler was created on the UI thread; true shows
	 * all four frames, false hides only frAdAppC and frAdNendIcon. Needs onCreate to have run.
	 */
	public void setVisibleAppC(boolean visible) {
		Message msg = new Message();
		if (visible)
			msg.what = HANDLER_SHOW_AD;
		else
			msg.what = HANDLER_HIDE_APPC;
		handler.sendMessage(msg);
	}

	/**
	 * Behaves exactly like setVisibleAppC: true shows every ad frame, false hides frAdAppC and
	 * frAdNendIcon.
	 */
	public void setVisibleBonus(boolean visible) {
		Message msg = new Message();
		if (visible)
			msg.what = HANDLER_SHOW_AD;
		else
			msg.what = HANDLER_HIDE_BONUS;
		handler.sendMessage(msg);
	}

	/**
	 * The only caller here that hides all four frames; true and false map to setShowAd(true) and
	 * setShowAd(false) on the UI thread.
	 */
	public void setVisibleAd(boolean visible) {
		Message msg = new Message();
		if (visible)
			msg.what = HANDLER_SHOW_AD;
		else
			msg.what = HANDLER_HIDE_AD;
		handler.sendMessage(msg);
	}

	/**
	 * Registers the receiver before any registration starts, so the register broadcast that may
	 * follow GCMRegistrar.register is caught; a stored id skips registration entirely.
	 */
	private void initialGCM() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		final MyPreferenceManager preference = new MyPreferenceManager(this);
		notify_token = preference.getGCMResitrationId();
		registerReceiveGCM();

		if (TextUtils.isEmpty(notify_token))
			registerGcmIdIfNeed();
	}

	/**
	 * There are three cases. With no id, registration starts. With an id already marked on the
	 * server, the id is kept. With an id not yet marked, it is sent to the server and marked on a
	 * background thread.
	 */
	private void registerGcmIdIfNeed() {
		Log.e("registerGcmIdIfNeed");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		notify_token = GCMRegistrar.getRegistrationId(this);

		if (TextUtils.isEmpty(notify_token)) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else if (GCMRegistrar.isRegisteredOnServer(this)) {
			notify_token = GCMRegistrar.getRegistrationId(this);

		} else {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// The server call runs off the UI thread, and the id is marked as registered
					// only after registGCM returns.
					GCMSAO.registGCM(notify_token, Settings.System.getString(
							getContentResolver(), Settings.System.ANDROID_ID));
					GCMRegistrar.setRegisteredOnServer(nightmareparade.this,
							true);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
				}

			}.execute();
		}
	}

	/**
	 * Sends the id and ANDROID_ID to the server on a background thread; the returned string is not
	 * used.
	 */
	private void loadData(String regid) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {

				return GCMSAO.registGCM(params[0], getDeviceId());
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

			}

			private String getDeviceId() {
				return Settings.System.getString(getContext()
						.getContentResolver(), Settings.System.ANDROID_ID);
			}

		}.execute(regid);
	}

	private void registerReceiveGCM() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter registered below matches only the register action, so this receiver
				// is delivered only register broadcasts; the extra carries the new id.
				if (intent.getAction().equals("jp.evvolin.nightmareparade.gcm.register")) {
					notify_token = intent.getStringExtra("jp.evvolin.nightmareparade.gcm.data");
					loadData(notify_token);
				} else if (intent.getAction().equals("jp.evvolin.nightmareparade.gcm.receive")) {

				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"jp.evvolin.nightmareparade.gcm.register");
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
				intentFilter);
	}

	private void unregisterReceiveGCM() {
		// Guards against onDestroy running without initialGCM having created the manager.
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only these two fields are compared; any other configuration change leaves the flag as it
		// is.
		if (newConfig.orientation != _orientation_
				|| newConfig.keyboardHidden != _keyboardHidden_) {
			configChangesFlg = true;
		}
	}

	/**
	 * Divides by the density as a float and cuts the result to an int. At density 2.0, 300 px
	 * gives 150; at 1.5, 200; at 0.75, 400.
	 */
	public int convertDp(int px) {
		Log.e("width=" + px + "density="
				+ getResources().getDisplayMetrics().density);
		return (int) (px / getResources().getDisplayMetrics().density);
	}

	/**
	 * Opens the web ad activity on the UI thread, so native code may call it from another thread.
	 */
	public void show_ad() {

		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				appCCloud.Ad.callWebActivity();
			}
		});
	}

	/**
	 * Hides view but leaves it in frPopup, so a later show_pop_ad only makes it visible again.
	 */
	public void hide_pop_ad() {

		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Clearing dialog first means a new CommonDialog with this message is always built; it closes
	 * itself after 7000 ms.
	 */
	public void show_6_popup() {
		Log.e("show_6_popup");
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				dialog = null;
				if (dialog == null) {
					dialog = new CommonDialog((Activity) getContext(),
							R.string.aler_message1);
				}
				dialog.show();
				final CommonDialog shown = dialog;
				// The dismiss closes the dialog shown here, even if a later popup has replaced the
				// dialog field within the delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 7000);
			}
		});
	}

	public void show_start_popup() {
		Log.e("show_start_popup");
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {

				// Unlike the other popups, this reuses any earlier dialog, so if one exists it is
				// shown again with its original message instead of this one.
				if (dialog == null) {
					dialog = new CommonDialog((Activity) getContext(),
							R.string.aler_message);
				}
				dialog.show();
				final CommonDialog shown = dialog;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 7000);
			}
		});
	}

	public void show_level2_popup() {
		Log.e("show_level2_popup");
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				dialog = null;
				if (dialog == null) {
					dialog = new CommonDialog((Activity) getContext(),
							R.string.aler_message2);
				}
				dialog.show();
				final CommonDialog shown = dialog;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 7000);
			}
		});
	}

	public void show_level3_popup() {
		Log.e("show_level2_popup");
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				dialog = null;
				if (dialog == null) {
					dialog = new CommonDialog((Activity) getContext(),
							R.string.aler_message3);
				}
				dialog.show();
				final CommonDialog shown = dialog;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 7000);
			}
		});
	}

	/**
	 * Same as the other popups, but the dialog closes after 3000 ms instead of 7000 ms.
	 */
	public void show_clear_popup() {
		Log.e("show_clear_popup");
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				dialog = null;
				if (dialog == null) {
					dialog = new CommonDialog((Activity) getContext(),
							R.string.aler_message4);
				}
				dialog.show();
				final CommonDialog shown = dialog;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 3000);

			}
		});
	}

	/**
	 * Builds a fresh dialog with the story message and closes it after 3000 ms.
	 */
	public void showAlertStory() {
		Log.e("show_clear_popup");
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				dialog = null;
				if (dialog == null) {
					dialog = new CommonDialog((Activity) getContext(),
							R.string.aler_message5);
				}
				dialog.show();
				final CommonDialog shown = dialog;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 3000);

			}
		});
	}

	/**
	 * Placement does not depend on x or y, because the convertDp results are not kept; the view
	 * gets WRAP_CONTENT size and a fixed 200 px bottom margin.
	 */
	public void show_pop_ad(final int x, final int y) {

		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				convertDp(x);
				convertDp(y);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.bottomMargin = 200;
				view.setVisibility(View.VISIBLE);
				view.setTag("advs3");

				// The tag check stops the same view being added to frPopup twice, which addView
				// rejects. view has its own tag, so it is added even if view_ad ("advs1") is in
				// frPopup.
				if (frPopup.findViewWithTag("advs3") == null) {
					frPopup.addView(view, params);
				}
			}
		});
	}

	/**
	 * Starts the same wall activity as the promotion button, with a second ad id extra.
	 */
	public void showAppPromoPopup() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				Intent i = new Intent(nightmareparade.this,
						AMoAdSdkWallActivity.class);
				i.putExtra("ZTU96X4R9NSMA8Q4", "YOUR_AMOAD_SSP_ID_2");
				startActivity(i);
			}
		});
	}

	public void showreview() {

	}

	/**
	 * Touches views directly, so it must run on the UI thread; the handler is its caller here.
	 */
	public void setShowAd(boolean isShow) {
		if (isShow) {
			frAdTop.setVisibility(View.VISIBLE);
			frAdBot.setVisibility(View.VISIBLE);
			frAdAppC.setVisibility(View.VISIBLE);
			frAdNendIcon.setVisibility(View.VISIBLE);
		} else {
			frAdTop.setVisibility(View.GONE);
			frAdBot.setVisibility(View.GONE);
			frAdAppC.setVisibility(View.GONE);
			frAdNendIcon.setVisibility(View.GONE);
		}
	}

	public native void print();

	/**
	 * Returns the context stored by the latest onCreate, or null before any onCreate.
	 */
	public static Object getObject() {
		return _jni;
	}

	/**
	 * Numbers 0 to 10 pick kuma0 to kuma10, and any other number falls back to kuma0; the image is
	 * saved to external storage and its path and a share message go to TwitterHelperActivity.
	 */
	public void switchActivity(int number) {
		Intent intent = new Intent(getContext(), TwitterHelperActivity.class);
		Bitmap bm = null;
		Options options = null;
		switch (number) {
		case 0:
			options = new BitmapFactory.Options();
			// First pass reads only the size and returns no bitmap; ImageUtil turns that size into
			// a sample factor, and the second pass decodes the scaled-down bitmap.
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma0,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma0,
					options);

			break;
		case 1:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma1,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma1,
					options);

			break;
		case 2:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma2,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma2,
					options);

			break;
		case 3:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma3,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma3,
					options);

			break;
		case 4:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma4,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma4,
					options);

			break;
		case 5:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma5,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma5,
					options);

			break;
		case 6:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma6,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma6,
					options);

			break;
		case 7:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma7,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma7,
					options);

			break;
		case 8:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma8,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma8,
					options);

			break;
		case 9:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma9,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma9,
					options);

			break;
		case 10:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.kuma10, options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.kuma10, options);

			break;
		default:
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma0,
					options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(this,
					options);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.kuma0,
					options);
			break;
		}
		// If writing fails, path is null and the activity still starts with a null imagepath
		// extra.
		path = createFileFromBitmapToSdCard(bm);
		intent.putExtra("imagepath", path);
		intent.putExtra("message", getResources().getString(R.string.content_share));
		startActivity(intent);
	}

	/**
	 * time is in seconds: with time 600 the first alarm fires at now plus 600000 ms, and it is set
	 * only when 0 < time < 10800. Two more alarms are always set one and two days ahead; time1 to
	 * time3 are not read.
	 */
	public void pushNotification(int time, int time1, int time2, int time3) {
		if (time > 0 && time < 10800) {
			long timeAlarm = (new GregorianCalendar().getTimeInMillis())
					+ (time * 1000);
			Intent intent = new Intent(getContext(), AlarmReciever.class);
			intent.putExtra("string_1", getResources().getString(R.string.content_put));
			AlarmManager am = (AlarmManager) getContext()
					.getSystemService(Context.ALARM_SERVICE);
			// RTC alarms do not wake the device, and request code 1 keeps this PendingIntent
			// distinct from codes 2 and 3, so a repeated call replaces only this alarm.
			am.set(
					AlarmManager.RTC,
					timeAlarm,
					PendingIntent
							.getBroadcast(getContext(), 1, intent,
									PendingIntent.FLAG_UPDATE_CURRENT));
		}
		Intent intent1 = new Intent(getContext(), AlarmReciever.class);
		intent1.putExtra("string_1", getResources().getString(R.string.content_put));
		AlarmManager am1 = (AlarmManager) getContext()
				.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.INTERVAL_DAY is 86400000 ms, so this alarm fires 24 hours from now.
		long time_1 = (new GregorianCalendar().getTimeInMillis()) + AlarmManager.INTERVAL_DAY;
		am1.set(
				AlarmManager.RTC,
				time_1,
				PendingIntent.getBroadcast(getContext(), 2, intent1,
						PendingIntent.FLAG_UPDATE_CURRENT));
		Intent intent2 = new Intent(getContext(), AlarmReciever.class);
		intent2.putExtra("string_1", getResources().getString(R.string.content_put));
		AlarmManager am2 = (AlarmManager) getContext()
				.getSystemService(Context.ALARM_SERVICE);
		long time_2 = (new GregorianCalendar().getTimeInMillis())
				+ 2 * AlarmManager.INTERVAL_DAY;
		am2.set(
				AlarmManager.RTC,
				time_2,
				PendingIntent.getBroadcast(getContext(), 3, intent1,
						PendingIntent.FLAG_UPDATE_CURRENT));

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * height is a top margin in pixels; the new RelativeLayout params replace any rules frAdTop
	 * had before.
	 */
	public void changePosition(int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, height, 0, 0);
		frAdTop.setLayoutParams(params);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(
				this);

		// Requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	/**
	 * Opens the fixed page in whatever app handles ACTION_VIEW; both the review button and the
	 * popup's link button call it.
	 */
	public void linkURL() {
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://android-apps.admatome.com/"));
		startActivity(i);
	}

	@Override
	protected void onStart() {
		// Activates the controller before super.onStart; the null check covers the case where
		// onCreate never reached its creation.
		if (gfAppController != null)
			gfAppController.activateGF(this, true, true, true);
		super.onStart();
	}

	/**
	 * Creates the controller only once, so later calls do nothing; its dialogs are made
	 * non-cancelable by the back key before super.dialogDidCreated runs.
	 */
	protected void setUpAidAdController() {

		if (_adController == null) {
			try {
				_adController = new AdController(_MEDIA_CODE_1, this) {
					@Override
					protected void dialogDidCreated(Dialog d) {
						d.setCancelable(false);

						d.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});

						super.dialogDidCreated(d);
					}
				};
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showText() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				// 広告取得の一時停止
				_adController.stopPreloading();
				// バナースタイルを設定
				_adController.setCreativeStyle(CreativeStyle.POPUP_IMAGE);
				// 広告取得の再開
				_adController.startPreloading();
				// Checks for content every 100 ms without blocking the UI thread, for at most
				// 30,000 ms, then shows the dialog whether or not content has loaded.
				final long startTime = System.currentTimeMillis();
				final Handler waiter = new Handler();
				waiter.post(new Runnable() {
					public void run() {
						if (!_adController.hasLoadedContent()
								&& startTime + (30 * 1000) >= System
										.currentTimeMillis()) {
							waiter.postDelayed(this, 100);
							return;
						}
						_adController.showDialog(DialogType.ON_DEMAND);
					}
				});
			}
		});
	}

	/**
	 * Uses the display height minus 100 px; for example, a 1920 px display gives 1820.
	 */
	private int setHeight() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int height = 0;

		// getSize is looked up by reflection; platforms without it fall back to getHeight
		Point point = new Point();
		try {
			Method getSize = Display.class.getMethod("getSize", Point.class);
			getSize.invoke(display, point);
			height = point.y;
		} catch (Exception e) {
			height = display.getHeight(); // Deprecated
		}
		return height - 100;
	}

	public void exitgame() {
	}

	public void show_imobile() {

	}

	/**
	 * Shows the dialog only when the "not show" preference is false and it is not already showing;
	 * getPreferences uses this activity's own private preference file.
	 */
	public void showPopup() {
		try {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				public void run() {
					preferences = ((Activity) getContext()).getPreferences(MODE_PRIVATE);
					boolean notshow = preferences.getBoolean(KEY_SHOW_POPUP,
							false);
					if (!notshow && dialogPopup != null
							&& !dialogPopup.isShowing()) {
						dialogPopup.show();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Places view_ad_50 20 px from the left and 70 px from the top, adding it only the first time
	 * its tag is missing.
	 */
	public void showPopup50() {
		try {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				public void run() {
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.leftMargin = 20;
					params.topMargin = 70;
					view_ad_50.setVisibility(View.VISIBLE);
					view_ad_50.setTag("advs2");

					if (frPopup.findViewWithTag("advs2") == null) {
						frPopup.addView(view_ad_50, params);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Restarts the LB spot each time, then shows view_ad at top margin 70, adding it only if no
	 * view tagged "advs1" is in frPopup.
	 */
	public void showImage() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				ImobileSdkAd.start(LB_SPOT_ID);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 0;
				params.topMargin = 70;
				view_ad.setVisibility(View.VISIBLE);
				view_ad.setTag("advs1");

				if (frPopup.findViewWithTag("advs1") == null) {
					frPopup.addView(view_ad, params);
				}
			}
		});
	}

	/**
	 * The name carries the current time in ms, so each call writes a new file; the whole image is
	 * encoded to memory first. Returns null on IOException.
	 */
	private String createFileFromBitmapToSdCard(Bitmap bitmap) {
		String absolutePath;
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					"kuma2" + System.currentTimeMillis() + ".jpg");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value of 50.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
			byte[] bitmapdata = bos.toByteArray();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bitmapdata);
			} finally {
				fos.close();
			}
			absolutePath = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			absolutePath = null;
		}
		return absolutePath;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (gfAppController != null)
			gfAppController.startIconAd();
		// Resumes the preloading that onPause stopped; both calls need setUpAidAdController to
		// have succeeded.
		_adController.startPreloading();
		appCCloud.Ad.initCutin();
	}

	@Override
	public void onPause() {
		_adController.stopPreloading();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.e("onStop");
		if (gfAppController != null)
			gfAppController.stopIconAd();
		super.onStop();
	}

	/**
	 * super.onBackPressed is not called, so the back key shows the interstitial instead of
	 * finishing; closing it triggers the listener that calls native print.
	 */
	@Override
	public void onBackPressed() {
		Log.e("onBackPressed");
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				ImobileSdkAd.showAd(nightmareparade.this, INTERSTITIAL_SPOT_ID);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the activity goes away; only the image at the last
		// path is deleted.
		unregisterReceiveGCM();
		if (path != null) {
			File file = new File(path);
			file.delete();
		}
		ImobileSdkAd.activityDestory();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The AppCCloud object is finished right after the activity's own finish.
		super.finish();
		appCCloud.finish();
	}

	public void showPopupTwitter() {
	}

	/**
	 * Safe to call when the dialog is absent or already closed, since it is dismissed only while
	 * showing.
	 */
	public void hiedPopup() {
		if (dialogPopup != null && dialogPopup.isShowing())
			dialogPopup.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLink:
			linkURL();
			hiedPopup();
			break;
		case R.id.tvNotShow:
			// Stores true under KEY_SHOW_POPUP so later showPopup calls skip the dialog; commit
			// writes synchronously before the dialog closes.
			Editor editor = preferences.edit();
			editor.putBoolean(KEY_SHOW_POPUP, true);
			editor.commit();
			hiedPopup();
			break;
		case R.id.tvClose:
			hiedPopup();
			break;
		default:
			break;
		}
	}
}
