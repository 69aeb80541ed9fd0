// Stand-in for the i-mobile ad SDK's listener of an ad spot.
package jp.co.imobile.sdkads.android;

public interface ImobileSdkAdListener {
	void onAdCloseCompleted();
}
