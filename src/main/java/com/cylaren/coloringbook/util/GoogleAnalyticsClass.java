/*
 * Thin static wrappers over the Google Analytics singleton for an Activity. startTracking and
 * stopTracking report the activity's start and stop, and belong in its matching lifecycle
 * callbacks. logGoogleEvents and logGoogleFeatureEvent send a screen view or a category, action
 * and label event through a tracker that getTracker gets from the app's analytics id string
 * resource.
 */
package com.cylaren.coloringbook.util;

import android.app.Activity;

import com.cylaren.coloringbook.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Screen and feature events sent to Google Analytics.
 */
public class GoogleAnalyticsClass {

	public static void startTracking(Activity activity) {
		GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
	}

	public static void stopTracking(Activity activity) {
		GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
	}

	/**
	 * Sends a screen view under the given name.
	 */
	public static void logGoogleEvents(String screenName, Activity activity) {
		Tracker tracker = getTracker(activity);
		// The name has to be set before send, because the screen view hit takes the tracker's
		// current screen name.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void logGoogleFeatureEvent(String category, String action, String label, Activity activity) {
		getTracker(activity).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label).build());
	}

	private static Tracker getTracker(Activity activity) {
		return GoogleAnalytics.getInstance(activity).newTracker(activity.getString(R.string.GOOGLE_ANALYTIC_ID));
	}
}
