/*
 * Shows a small untitled popup that sets two painting preferences: stroke size, and whether
 * strokes are soft spray or solid. The three size buttons store one of three percentage constants
 * under BRUSH_SIZE_KEY. The two style buttons store true or false under BRUSH_STROKE_BLUR_ON_KEY.
 * Each write goes through Utilities and then closes the popup. checkActiveImages reads both keys
 * back and marks one size button and one style button with their active images.
 */
package com.cylaren.coloringbook.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.R;
import com.cylaren.coloringbook.SketchColoringActivity;
import com.cylaren.coloringbook.util.Scaler;
import com.cylaren.coloringbook.util.Utilities;

public class PaintBrushDialog extends Dialog {

	AQuery mAQ;
	private Scaler mScaler;
	public String text = "";
	Activity mActivity;

	public PaintBrushDialog(Activity c) {
		super(c);
		this.mActivity = c;
		mScaler = new Scaler(mActivity, 1200, 1920);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must be requested before setContentView; the transparent drawable removes the
		// default dialog frame behind the layout.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		getWindow().getAttributes().verticalMargin = 0.27f;
		
		
		setContentView(R.layout.dialog_paint_brush);

		// The window is sized after the content is set, to 95% of the width and 20% of the height.
		getWindow().setLayout(mScaler.getPixelsFromPercentageOfWidth(95), mScaler.getPixelsFromPercentageOfHeight(20));

		mAQ = new AQuery(findViewById(R.id.parentLayout));

		// //////Scale elements

		mScaler.scaleImage(this, R.drawable.size_small_default,
				R.id.smallBrushImageView, (short) 3);
		mScaler.scaleImage(this, R.drawable.size_medium_default,
				R.id.mediumBrushImageView, (short) 3);
		mScaler.scaleImage(this, R.drawable.size_large_default,
				R.id.largeBrushImageView, (short) 3);
		
		// The spray button shows the soft style image, while the solid button reuses the large
		// size image as its icon.
		mScaler.scaleImage(this, R.drawable.style_soft_default,	R.id.sprayImageView, (short) 3);
		mScaler.scaleImage(this, R.drawable.size_large_default,	R.id.solidBrushImageView, (short) 3);

		// margin
		float d = mScaler.getDpFromPercentageOfWidth(2.5f);
		// d is 2.5% of the width in dp. The size row is 42% of the width with d on each side, and
		// the type row has 2d on each side.
		mAQ.id(R.id.brushSizelinearLayout).width((int)mScaler.getDpFromPercentageOfWidth(42)).margin(d, 0, d, 0);
		mAQ.id(R.id.brushTypelinearLayout).margin(d*2, 0, d*2, 0);

		// Runs after every button has its default image, so only the chosen size and the chosen
		// style get overwritten.
		checkActiveImages();
		// Small
		mAQ.id(R.id.smallBrushImageView)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only the size key changes here; the stroke style keeps its stored value.
						Utilities.setPreferencesInteger(mActivity,
								SketchColoringActivity.BRUSH_SIZE_KEY, SketchColoringActivity.SMALL_BRUSH_SIZE_PERCENT);

						checkActiveImages();
						PaintBrushDialog.this.dismiss();

					}
				});
		

		// Medium
		mAQ.id(R.id.mediumBrushImageView)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Utilities.setPreferencesInteger(mActivity,
								SketchColoringActivity.BRUSH_SIZE_KEY, SketchColoringActivity.MEDIUM_BRUSH_SIZE_PERCENT);

						checkActiveImages();
						PaintBrushDialog.this.dismiss();

					}
				});

		// Large
		mAQ.id(R.id.largeBrushImageView)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Utilities.setPreferencesInteger(mActivity,
								SketchColoringActivity.BRUSH_SIZE_KEY, SketchColoringActivity.LARGE_BRUSH_SIZE_PERCENT);

						checkActiveImages();
						PaintBrushDialog.this.dismiss();

					}
				});

		// solid brush
		mAQ.id(R.id.solidBrushImageView)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// false selects the solid style, so the refresh lights solidBrushImageView
						// with the large active image.
						Utilities.setPreferencesBoolean(mActivity,
								SketchColoringActivity.BRUSH_STROKE_BLUR_ON_KEY, false);

						checkActiveImages();
						PaintBrushDialog.this.dismiss();

					}
				});

		// spray
		mAQ.id(R.id.sprayImageView)
						.clicked(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// true selects the soft spray style, which the refresh shows as
								// style_soft_active.
								Utilities.setPreferencesBoolean(mActivity,
										SketchColoringActivity.BRUSH_STROKE_BLUR_ON_KEY, true);

								checkActiveImages();
								PaintBrushDialog.this.dismiss();

							}
						});

	}
	/**
	 * Size is resolved by value: medium and large match their constants, and any other value
	 * lights small. Style is a plain boolean: true lights sprayImageView and false lights
	 * solidBrushImageView, so each group gets one active button.
	 */
	private void checkActiveImages(){
		int size = Utilities.getPreferenceInt(mActivity, SketchColoringActivity.BRUSH_SIZE_KEY);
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
		
		
		boolean spray = Utilities.getPreferenceBoolean(mActivity, SketchColoringActivity.BRUSH_STROKE_BLUR_ON_KEY);
		
		if(spray){
			mScaler.scaleImage(this, R.drawable.style_soft_active,	R.id.sprayImageView, (short) 3);
		}else{
			mScaler.scaleImage(this, R.drawable.size_large_active,	R.id.solidBrushImageView, (short) 3);
		}
	
	}

}
