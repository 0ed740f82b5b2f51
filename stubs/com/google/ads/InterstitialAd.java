/*
 * Stand-in for the ad SDK (com.google.ads), which no registry serves. No ad network is
 * reached here and no ad is ever received.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

	private final String adUnitId;
	private AdListener listener;

	/**
	 * The activity is ignored here, unlike in the SDK.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** The request fails, as with no network: the listener hears of it once it is set. */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial " + adUnitId + ": no ad network here, nothing loaded");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(InterstitialAd.this,
							AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Nothing is ever loaded, so nothing is shown. */
	public void show() {
	}
}
