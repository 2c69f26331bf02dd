package com.cylaren.coloringbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.util.Scaler;
import com.cylaren.coloringbook.util.Utilities;

/**
 * Splash activity for the coloring book.
 */
public class SplashActivity extends Activity {
	private AQuery					mAQ;

	/**
	 * Delay in milliseconds before the splash moves on by itself; 3000 means three seconds.
	 */
	private static int				SPLASH_TIME_OUT		= 3000;
	private Handler					mTimeOutHandler		= new Handler();
	private Scaler					mScaler;

	/**
	 * Conversion flag, reset on start.
	 */
	public static boolean			mConvertFlag;

	/**
	 * Posted once from onCreate; it is removed on tap, in finish and at destroy so the main screen
	 * is not opened twice.
	 */
	private Runnable				splashRunnable		= new Runnable() {
															@Override
															public void run() {
																gotoMainScreen();
															}
														};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mAQ = new AQuery(this);

		// Scalers
		mScaler = new Scaler(this, 1200, 1920);
		reAssignDrawables();

		// Margins
		setMarginsAndPadding();

		// Set On Click Listeners
		setonClickListener();

		try {
			mConvertFlag = false;
		} catch (Exception e) {
		}
		// Tapping the splash skips the time out
		findViewById(R.id.splashLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pending time out is removed after the tap so it cannot fire a second
				// navigation later.
				if (!isFinishing()) {
					gotoMainScreen();
				}
				mTimeOutHandler.removeCallbacks(splashRunnable);
			}
		});

		// If the user never taps, this opens the main screen after SPLASH_TIME_OUT.
		mTimeOutHandler.postDelayed(splashRunnable, SPLASH_TIME_OUT);

	}

	private void setonClickListener() {

	}

	private void reAssignDrawables() {

		mScaler.scaleImage(R.drawable.d_logo, R.id.darussalamLogoImageView, (short) 2);
	}

	private void setMarginsAndPadding() {

		// Margin to logo.
		mAQ.id(R.id.darussalamLogoImageView).margin(0, mScaler.getDpFromPercentageOfHeight(80), 0, 0);
	}

	private void gotoMainScreen() {

		// checkDbAvailability always returns true, so the dialog branch is never reached as
		// written.
		if (checkDbAvailability()) {
			Intent intent = new Intent(this, ColoringPageSelectorActivity.class);
			startActivity(intent);
			AQuery aq = new AQuery(this);
			    Utilities.setStartEndAnimation(aq);
			finish();
		} else {

			handleDbCopyDialog();
		}
	}

	private boolean checkDbAvailability() {

		return true;
	}

	/**
	 * The dialog's OK button closes both the dialog and the splash activity.
	 */
	private void handleDbCopyDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Write Access Denied!");
		alertDialogBuilder.setMessage("Please check your SD-card or Enable write permissions").setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						finish();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Every path that leaves the splash removes the pending runnable here, so it cannot run after
	 * the activity is gone.
	 */
	@Override
	public void finish() {

		mTimeOutHandler.removeCallbacks(splashRunnable);
		super.finish();
	}

	/**
	 * A splash that is recreated without finish, on a configuration change, also drops its
	 * pending runnable: the new instance posts its own.
	 */
	@Override
	protected void onDestroy() {
		mTimeOutHandler.removeCallbacks(splashRunnable);
		super.onDestroy();
	}
}
