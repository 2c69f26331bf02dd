package com.cylaren.coloringbook.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.R;

/**
 * Stored settings, the screen change transition and the water sound.
 */
public class Utilities {

	/**
	 * @return the stored value, or -1 when none was ever stored
	 */
	public static int getPreferenceInt(Context context, String key) {
		// A stored -1 reads the same as no value at all.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
	}

	public static void setPreferencesInteger(Context context, String key, int value) {
		// apply writes to disk in the background, but a read straight after already sees the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * @return the stored value, or false when none was ever stored
	 */
	public static boolean getPreferenceBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static void setPreferencesBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Call right after startActivity or finish: the new screen slides in over the old one.
	 */
	public static void setStartEndAnimation(AQuery aq) {
		aq.overridePendingTransition5(R.anim.animation_enter, R.anim.animation_exit);
	}

	public static void playWaterSound(Context context) {
		// null when the clip can't be prepared; then no sound plays and nothing needs releasing.
		MediaPlayer player = MediaPlayer.create(context, R.raw.water_drip);
		if (player == null) {
			return;
		}
		// Each call has its own player, released when its clip ends, so quick calls overlap
		// instead of cutting each other off.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				mediaPlayer.release();
			}
		});
		player.start();
	}
}
