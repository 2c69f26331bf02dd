/*
 * Stand-in for the Google Mobile Ads SDK (Google Play services), which no registry here serves:
 * only the members this app calls. No ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * The banner: a plain view that logs the ad it is asked to load.
 */
public class AdView extends View {

	private AdSize mAdSize;
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * The SDK throws if size or unit ID is unset.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner " + mAdSize + " requested for " + mAdUnitId);
	}
}
