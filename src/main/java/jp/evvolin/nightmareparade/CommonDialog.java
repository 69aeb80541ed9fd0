/*
 * Builds a dialog with no title bar whose whole content is one TextView, padded 24 px on each side
 * and holding the string resource messageId.
 */
package jp.evvolin.nightmareparade;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog with no title that shows one message string.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Activity activity, int messageId) {
		super(activity);
		// Must run before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView message = new TextView(activity);
		message.setPadding(24, 24, 24, 24);
		message.setText(messageId);
		setContentView(message);
	}
}
