/*
 * Debug helper that writes each extra of the activity's launch intent to the log through __.log,
 * one line per key, or one line saying there are none.
 */
package com.cylaren.coloringbook.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Logs what a screen was opened with.
 */
public class LocalRateAppClass {

	public static void printIntentKeys(Activity activity) {
		Bundle extras = activity.getIntent().getExtras();
		if (extras == null) {
			__.log(activity.getClass().getSimpleName() + " opened without extras");
			return;
		}
		for (String key : extras.keySet()) {
			__.log(activity.getClass().getSimpleName() + " intent key " + key + " = " + extras.get(key));
		}
	}
}
