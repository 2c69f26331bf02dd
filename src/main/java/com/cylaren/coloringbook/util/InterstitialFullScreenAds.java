/*
 * Holds one InterstitialAd on the ad unit id shared with the banner. The constructor creates it
 * and loadInterstitial requests an ad. Check isLoaded before showInterstitial so that only an ad
 * that is ready gets shown.
 */
package com.cylaren.coloringbook.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full screen ad: loaded ahead, shown when asked.
 */
public class InterstitialFullScreenAds {

	private InterstitialAd mInterstitialAd;

	public InterstitialFullScreenAds(Activity activity) {
		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(AdsIntegratedClass.AD_UNIT_ID);
	}

	public void loadInterstitial() {
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public boolean isLoaded() {
		return mInterstitialAd.isLoaded();
	}

	public void showInterstitial() {
		mInterstitialAd.show();
	}
}
