/*
 * Stand-in for the Google Analytics SDK (Google Play services), which no registry here serves:
 * only the members this app calls. Each hit is written to the log under the tag "Analytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		if (mScreenName != null) {
			sent.put("screen", mScreenName);
		}
		Log.i(GoogleAnalytics.TAG, mTrackingId + " " + sent);
	}
}
