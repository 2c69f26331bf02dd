package com.cylaren.coloringbook.util;

import android.content.Context;

import com.parse.ParsePush;

/**
 * Parse push for the app's screens.
 */
public class ParserAPI {

	/**
	 * Registers this device for Parse push on the channel of the given screen.
	 */
	public static void setNotification(Context context, Class<?> screen) {
		// The channel is the screen's simple class name, e.g. "ColoringPageSelectorActivity". The
		// call returns before the subscription completes.
		ParsePush.subscribeInBackground(screen.getSimpleName());
	}
}
