/*
 * Shows a grid of color swatches and saves the tapped color as a preference. onCreate fills three
 * rows of seven image views with drawables looked up by name. Each swatch's click handler parses
 * the color string held in that view's content description. It then writes the resulting int under
 * COLOR_SELECTED and closes the popup.
 */
package com.cylaren.coloringbook.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.R;
import com.cylaren.coloringbook.SketchColoringActivity;
import com.cylaren.coloringbook.util.Scaler;
import com.cylaren.coloringbook.util.Utilities;
import com.cylaren.coloringbook.util.__;

public class PaintColorDialog extends Dialog {

	AQuery mAQ;
	private Scaler mScaler;
	public String text = "";
	Activity mActivity;

	public PaintColorDialog(Activity c) {
		super(c);
		this.mActivity = c;
		mScaler = new Scaler(mActivity, 1200, 1920);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		getWindow().getAttributes().verticalMargin = 0.18f;
		setContentView(R.layout.dialog_paint_color);

		// The window is 90% of the width by 35% of the height, and pl and pv below use the same
		// percentage scaling for padding.
		getWindow().setLayout(mScaler.getPixelsFromPercentageOfWidth(90),
				mScaler.getPixelsFromPercentageOfHeight(35));
		int pl = mScaler.getPixelsFromPercentageOfWidth(3f);
		int pv = mScaler.getPixelsFromPercentageOfHeight(2.8f);
		mAQ = new AQuery(findViewById(R.id.parentLayout));

		// The parent gets top padding pv and a bottom of 0, and each row then adds pv above and
		// below itself.
		mAQ.getView().setPadding(pl, pv, pl, 0);
		// 3 rows of 7 swatches, drawables color_1 .. color_21
		for (int i = 0; i < 3; i++) {
			// This expects parentLayout's first three children to be LinearLayouts, each holding
			// at least seven ImageViews; otherwise a cast fails or getChildAt returns null.
			LinearLayout row = (LinearLayout) ((LinearLayout) mAQ.getView())
					.getChildAt(i);
			row.setPadding(0, pv, 0, pv);

			for (int k = 0; k < 7; k++) {
				// Numbering runs row by row: i=1, k=2 gives 2+1+7 = 10, so color_10, and i=2, k=6
				// gives color_21.
				String imageName = "color_" + (k + 1 + i * 7);
				// getIdentifier returns 0 when no drawable has that name.
				int resID = mActivity
						.getResources()
						.getIdentifier(imageName, "drawable",
								mActivity.getPackageName());
				__.log(imageName + " res=" + resID);
				ImageView img = (ImageView) (row.getChildAt(k));
				img.setImageDrawable(mScaler.getDrawable(resID,	(short) 3));

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// the swatch's content description holds its color string
						String colorTag = v.getContentDescription().toString();
						// Color.parseColor throws IllegalArgumentException for text it cannot
						// parse; a "#RRGGBB" string yields an opaque ARGB int.
						int color = Color.parseColor(colorTag);

						Utilities.setPreferencesInteger(mActivity, SketchColoringActivity.COLOR_SELECTED, color);

						PaintColorDialog.this.dismiss();

					}
				});

			}
		}
	}

}
