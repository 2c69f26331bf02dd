package com.cylaren.coloringbook.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short hands for a log line and a toast.
 */
public class __ {

	/**
	 * Every line from log goes under this one tag, so filtering logcat on it finds them.
	 */
	private static final String TAG = "ColoringBook";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void toastMsg(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
