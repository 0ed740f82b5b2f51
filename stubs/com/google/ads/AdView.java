/*
 * Stand-in for the ad SDK (com.google.ads), which no registry serves. No ad network is
 * reached here and no ad is ever received.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is ever shown here, so the banner takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
		// The SDK's AdView requests a banner. This only logs.
		Log.i("Ads", "banner: no ad network here, nothing loaded");
	}
}
