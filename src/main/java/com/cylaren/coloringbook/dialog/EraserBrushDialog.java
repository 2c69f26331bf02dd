/*
 * Shows a small untitled popup for choosing the eraser size and for wiping the whole drawing. Each
 * size button writes one of three percentage constants under ERASER_SIZE_KEY through Utilities and
 * then closes the popup. Nothing is returned to the caller, so any later read of that key picks up
 * the choice. The clear button instead calls clear() on the ColorGFX passed to the constructor.
 * checkActiveImages reads the same key back and gives the current size its active image, both
 * while the popup is built and after each choice.
 */
package com.cylaren.coloringbook.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.R;
import com.cylaren.coloringbook.SketchColoringActivity;
import com.cylaren.coloringbook.coloring.ColorGFX;
import com.cylaren.coloringbook.util.GoogleAnalyticsClass;
import com.cylaren.coloringbook.util.Scaler;
import com.cylaren.coloringbook.util.Utilities;

public class EraserBrushDialog extends Dialog {
	/**
	 * Drawing surface supplied by the caller; only the clear-all button uses it.
	 */
	ColorGFX mColorGFX;
	AQuery mAQ;
	private Scaler mScaler;
	public String text = "";
	Activity mActivity;

	public EraserBrushDialog(Activity c, ColorGFX colorGFX) {
		super(c);
		this.mActivity = c;
		mScaler = new Scaler(mActivity, 1200, 1920);
		mColorGFX = colorGFX;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent background shows only the layout's own artwork, without the default dialog
		// frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		// verticalMargin is a fraction of the container height, so the window sits offset from its
		// gravity position.
		getWindow().getAttributes().verticalMargin = 0.27f;
		
		
		setContentView(R.layout.dialog_eraser_brush);

		// The window is sized after setContentView, to 95% of the width and 20% of the height as
		// Scaler computes them.
		getWindow().setLayout(mScaler.getPixelsFromPercentageOfWidth(95), mScaler.getPixelsFromPercentageOfHeight(20));

		// mAQ is rooted at parentLayout, so every id lookup below searches only that view's tree.
		mAQ = new AQuery(findViewById(R.id.parentLayout));

		// //////Scale elements

		mScaler.scaleImage(this, R.drawable.size_small_default,
				R.id.smallBrushImageView, (short) 3);
		mScaler.scaleImage(this, R.drawable.size_medium_default,
				R.id.mediumBrushImageView, (short) 3);
		mScaler.scaleImage(this, R.drawable.size_large_default,
				R.id.largeBrushImageView, (short) 3);
		
		// The clear button also starts with its default image; its touch listener swaps in the
		// active image only while it is pressed.
		mScaler.scaleImage(this, R.drawable.clear_default,
				R.id.clearallImageView, (short) 3);
		
		

		// margin
		float d = mScaler.getDpFromPercentageOfWidth(2.5f);
		// d is 2.5% of the width in dp. The size row is fixed at 42% of the width with d on each
		// side, and the type row gets 2d on each side, so a d of 10 gives margins of 20.
		mAQ.id(R.id.brushSizelinearLayout).width((int)mScaler.getDpFromPercentageOfWidth(42)).margin(d, 0, d, 0);
		mAQ.id(R.id.brushTypelinearLayout).margin(d*2, 0, d*2, 0);

		// This must run after the default images are set, because it only overwrites the image of
		// the one active size button.
		checkActiveImages();
		// Small
		mAQ.id(R.id.smallBrushImageView)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The stored constant is what later reads of ERASER_SIZE_KEY return; the
						// highlight refresh happens just before the popup closes.
						Utilities.setPreferencesInteger(mActivity,
								SketchColoringActivity.ERASER_SIZE_KEY, SketchColoringActivity.SMALL_BRUSH_SIZE_PERCENT);

						checkActiveImages();
						EraserBrushDialog.this.dismiss();

					}
				});
		

		// Medium
		mAQ.id(R.id.mediumBrushImageView)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Utilities.setPreferencesInteger(mActivity,
								SketchColoringActivity.ERASER_SIZE_KEY, SketchColoringActivity.MEDIUM_BRUSH_SIZE_PERCENT);

						checkActiveImages();
						EraserBrushDialog.this.dismiss();

					}
				});

		// Large
		mAQ.id(R.id.largeBrushImageView)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Utilities.setPreferencesInteger(mActivity,
								SketchColoringActivity.ERASER_SIZE_KEY, SketchColoringActivity.LARGE_BRUSH_SIZE_PERCENT);

						checkActiveImages();
						EraserBrushDialog.this.dismiss();

					}
				});

		// Clear all: highlight on press, clear the drawing on release
		mAQ.id(R.id.clearallImageView).getView().setOnTouchListener(new View.OnTouchListener() {

			// Returning true for every event, ACTION_DOWN included, makes Android send the rest of
			// the gesture here, so the ACTION_UP branch can run. Other actions, such as moves, are
			// consumed with no effect.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mScaler.scaleImage(EraserBrushDialog.this, R.drawable.clear_active, R.id.clearallImageView, (short) 3);
					break;

				// Clearing happens on release rather than on press, and the popup closes right
				// after the event is logged.
				case MotionEvent.ACTION_UP:
					mScaler.scaleImage(EraserBrushDialog.this, R.drawable.clear_default,R.id.clearallImageView, (short) 3);
					mColorGFX.clear();
					GoogleAnalyticsClass.logGoogleFeatureEvent("Clear All",
							"pressed", "drawing all cleared", mActivity);
					EraserBrushDialog.this.dismiss();
					
					break;
				}
				
				
				
				return true;
			}
		});
		
		
		

	}
	/**
	 * Highlights the stored size. Medium and large match their constants, and any other stored
	 * value falls to the default branch, which lights the small button.
	 */
	private void checkActiveImages(){
		int size = Utilities.getPreferenceInt(mActivity, SketchColoringActivity.ERASER_SIZE_KEY);
		switch (size) {
		case SketchColoringActivity.MEDIUM_BRUSH_SIZE_PERCENT:
			mScaler.scaleImage(this, R.drawable.size_medium_active,
					R.id.mediumBrushImageView, (short) 3);
			break;
		case SketchColoringActivity.LARGE_BRUSH_SIZE_PERCENT:
			mScaler.scaleImage(this, R.drawable.size_large_active,
					R.id.largeBrushImageView, (short) 3);
			break;
		default:
			mScaler.scaleImage(this, R.drawable.size_small_active,
					R.id.smallBrushImageView, (short) 3);
			break;
		};
		
	}

}
