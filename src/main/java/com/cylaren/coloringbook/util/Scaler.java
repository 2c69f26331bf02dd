package com.cylaren.coloringbook.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * Maps sizes made for a reference screen (1200 x 1920 in this app) onto the real screen: lengths
 * as percentages of the screen, and images scaled by the ratio of the real screen to the
 * reference.
 * <p>
 * The {@code short} scale type of the image methods says which ratio an image follows: 1 the
 * width ratio, 2 the height ratio, 3 the smaller of the two, so the image keeps its proportions
 * and fits both ways.
 */
public class Scaler {

	/**
	 * The bitmap of the last image scaled by {@link #getDrawable(int, short)}.
	 */
	public Bitmap bitmap;

	private Activity mActivity;
	private int mScreenWidth, mScreenHeight;
	private float mDensity;
	private float mWidthRatio, mHeightRatio;

	/**
	 * Ratios are taken once here and not recomputed if the display changes. E.g. 720 x 1280
	 * against 1200 x 1920 gives 0.6 wide and about 0.667 high.
	 */
	public Scaler(Activity activity, int referenceWidth, int referenceHeight) {
		mActivity = activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		mDensity = metrics.density;
		mWidthRatio = (float) mScreenWidth / referenceWidth;
		mHeightRatio = (float) mScreenHeight / referenceHeight;
	}

	/**
	 * E.g. 5% of a 720 pixel width is 36 pixels.
	 */
	public int getPixelsFromPercentageOfWidth(float percentage) {
		return Math.round(mScreenWidth * percentage / 100f);
	}

	public int getPixelsFromPercentageOfHeight(float percentage) {
		return Math.round(mScreenHeight * percentage / 100f);
	}

	/**
	 * In dp rather than pixels: 50% of 720 pixels at density 2 is 180 dp.
	 */
	public float getDpFromPercentageOfWidth(float percentage) {
		return mScreenWidth * percentage / 100f / mDensity;
	}

	public float getDpFromPercentageOfHeight(float percentage) {
		return mScreenHeight * percentage / 100f / mDensity;
	}

	public int getsScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * Decodes the image at its own pixel size and scales it for this screen; the result is also
	 * left in {@link #bitmap}.
	 */
	public Drawable getDrawable(int res, short scaleType) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decode at the file's own pixel size; otherwise the resource's density bucket would scale
		// it first and the ratio would come on top of that.
		options.inScaled = false;
		Bitmap source = BitmapFactory.decodeResource(mActivity.getResources(), res, options);
		// Any scale type but 1 or 2 falls back to the smaller ratio, as 3 does.
		float ratio = scaleType == 1 ? mWidthRatio : scaleType == 2 ? mHeightRatio : Math.min(mWidthRatio, mHeightRatio);
		// Math.max keeps each side at least one pixel, since createScaledBitmap rejects a zero
		// size; a tiny image at a small ratio would round to 0.
		bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * ratio)),
				Math.max(1, Math.round(source.getHeight() * ratio)), true);
		// Its pixels are already sized for this screen: the drawable must not scale them again.
		bitmap.setDensity(mActivity.getResources().getDisplayMetrics().densityDpi);
		return new BitmapDrawable(mActivity.getResources(), bitmap);
	}

	public void scaleImage(int res, int viewId, short scaleType) {
		((ImageView) mActivity.findViewById(viewId)).setImageDrawable(getDrawable(res, scaleType));
	}

	/**
	 * Scale type 3: the image keeps its proportions.
	 */
	public void scaleImage(int res, int viewId) {
		scaleImage(res, viewId, (short) 3);
	}

	/**
	 * For views inside a dialog, which the activity's findViewById does not reach.
	 */
	public void scaleImage(Dialog dialog, int res, int viewId, short scaleType) {
		((ImageView) dialog.findViewById(viewId)).setImageDrawable(getDrawable(res, scaleType));
	}

	/**
	 * Puts the drawable behind the view and pads the view inside it by the given percentages of
	 * the screen width and height.
	 */
	public void scaleViewBackground(Drawable background, int viewId, float paddingWidthPercentage,
			float paddingHeightPercentage) {
		View view = mActivity.findViewById(viewId);
		view.setBackground(background);
		int horizontal = getPixelsFromPercentageOfWidth(paddingWidthPercentage);
		int vertical = getPixelsFromPercentageOfHeight(paddingHeightPercentage);
		// The same padding on left and right, and the same on top and bottom.
		view.setPadding(horizontal, vertical, horizontal, vertical);
	}

	public void scaleViewBackground(int res, int viewId, short scaleType) {
		mActivity.findViewById(viewId).setBackground(getDrawable(res, scaleType));
	}
}
