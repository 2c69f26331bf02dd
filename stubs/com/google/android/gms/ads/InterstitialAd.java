/*
 * Stand-in for the Google Mobile Ads SDK (Google Play services), which no registry here serves:
 * only the members this app calls. No ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * There is nothing to fetch: the ad is loaded once asked to load, and showing it only logs.
 */
public class InterstitialAd {

	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * The SDK throws without an ad unit ID.
	 */
	public void loadAd(AdRequest request) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		Log.i("Ads", "interstitial shown for " + mAdUnitId);
	}
}
