package com.cylaren.coloringbook.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner ads.
 */
public class AdsIntegratedClass {

	/**
	 * Shared with InterstitialFullScreenAds, so the banner and the full screen ad always ask for
	 * the same unit id.
	 */
	static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * Puts a banner into the layout and asks for its ad.
	 */
	public static void setupAds(LinearLayout layout, Activity activity) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
