/*
 * Shows a swipeable pager of coloring-page sketches, and tapping the current page opens
 * SketchColoringActivity with a 1-based image number. onCreate registers notifications, builds a
 * Scaler, shows banner ads only once a first-run preference flag is stored, then sizes the views,
 * wires the click listeners and fills the pager. Page headings come from a string resource array,
 * padded or cut to exactly NUMBER_OF_IMAGES entries. Analytics tracking starts and stops with
 * onStart and onStop, and onDestroy detaches drawables from the whole view tree.
 */
package com.cylaren.coloringbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.adapter.ImageSelectionPagerAdapters;
import com.cylaren.coloringbook.util.AdsIntegratedClass;
import com.cylaren.coloringbook.util.GoogleAnalyticsClass;
import com.cylaren.coloringbook.util.InterstitialFullScreenAds;
import com.cylaren.coloringbook.util.LocalRateAppClass;
import com.cylaren.coloringbook.util.ParserAPI;
import com.cylaren.coloringbook.util.Scaler;
import com.cylaren.coloringbook.util.Utilities;
import com.cylaren.coloringbook.util.__;

import java.util.ArrayList;
import java.util.List;

public class ColoringPageSelectorActivity extends Activity  {

	private InterstitialFullScreenAds mFullScreenAds;
	private Activity mContext;
	/**
	 * Percentage of screen height that Scaler turns into dp for the sketch panel's top margin.
	 */
	private static final float TOP_MARGIN_PERCENTILE = 15f;
	private Scaler mScaler;
	private AQuery mAQ;
	private int mColorInt;
	protected static final String FIRST_ACCESS = "asdfdsa";
	private ViewPager mSketchViewPager;
	private List<String> mImageTextList;
	/**
	 * Page count of the pager; the heading list always has exactly this many entries.
	 */
	private static final int NUMBER_OF_IMAGES = 23;
	private ImageSelectionPagerAdapters mFactPagerAdapter;
	public static Bitmap sShareBitmap = null;
	private static final int Return_Detail_activity = 0; 
	private String[]mTfNames ={"AlexBrush-Regular.ttf","DHF A Great Happiness Demo.ttf","Lucida Handwriting Italic.ttf","Snell Roundhand Script.ttf"};
	private Typeface alex,dhf,lucida,snell;

	protected static final String SOUND_PLAY_KEY = "soundprefkey";

	private boolean topValueChanged = false;
	private boolean bottomValueChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coloring_page_selector);

		ParserAPI.setNotification(this, ColoringPageSelectorActivity.class);
		LocalRateAppClass.printIntentKeys(this);

		mAQ = new AQuery(this);
		// Every later margin, size and drawable goes through this Scaler, so it must exist before
		// the set-up calls below.
		mScaler = new Scaler(this, 1200, 1920);
		mContext = this;
		mColorInt = getResources().getColor(R.color.appGreen);

		// When the flag reads false, no ad is loaded on this run and the flag is stored as true,
		// so banners appear only on later launches.
		boolean notFirstAccess = Utilities.getPreferenceBoolean(mContext, FIRST_ACCESS);
		if(notFirstAccess){
			AdsIntegratedClass.setupAds((LinearLayout)mAQ.id(R.id.mainBannerLinearLayout).getView(), this);
		}else{
			Utilities.setPreferencesBoolean(mContext, FIRST_ACCESS, true);
		}
	
		// The click listeners read mSketchViewPager only when tapped, so wiring them before
		// setupFactPager assigns it works as long as no click arrives before onCreate ends.
		setMarginsAndPaddingAndDrawables();
		setonClickOrTouchListener();
		setSettingsLayout();
		setupFactPager();

		GoogleAnalyticsClass.logGoogleEvents(getClass().getName()+" Showing: ", this);


  }

	private void setupFactPager() {
		try {
			
			String[] headingsResource = this.getResources().getStringArray(R.array.imageHeadings);
			__.toastMsg(mContext, "size of Array ="+headingsResource.length);
			mImageTextList = new ArrayList<String>();
			
			// Short arrays are padded with placeholders and extra entries are ignored; with 20
			// headings, indices 20 to 22 become "drawing20_color is missing" and so on.
			for (int i = 0; i < NUMBER_OF_IMAGES; i++) {
				if(i<headingsResource.length){
					mImageTextList.add(headingsResource[i]);
				}else{
					mImageTextList.add("drawing"+i+"_color is missing");
				}
				
			}

			// The pager sits 5% of screen height down and is sized to 70% of width by 60% of
			// height in pixels; its layout params are changed in place, so its parent must be a
			// RelativeLayout or the cast throws.
			mSketchViewPager = (ViewPager) mAQ.id(R.id.SketchViewpager).margin(mScaler.getDpFromPercentageOfWidth(0), mScaler.getDpFromPercentageOfHeight(5), 0, 0).getView();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSketchViewPager.getLayoutParams();
			params.width = 	mScaler.getPixelsFromPercentageOfWidth(70);
			params.height = mScaler.getPixelsFromPercentageOfHeight(60);

			mFactPagerAdapter = new ImageSelectionPagerAdapters(this, mImageTextList, mScaler);
			mSketchViewPager.setAdapter(mFactPagerAdapter);
			mSketchViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
				}

				// Shows the page number 1-based during scrolling, so position 0 displays "1".
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					//SETTING NUMBER OF THE IMAGE
					mAQ.id(R.id.imageNumberTextView).text(""+(position+1));
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (Exception e) {
			// Any failure here is only logged, leaving the pager possibly without an adapter or
			// listener.
			e.printStackTrace();
		}

	}

	private void setMarginsAndPaddingAndDrawables() {
		try {

			mScaler.scaleImage(R.drawable.header, R.id.topPanelImageView);
			float topMargin = mScaler.getDpFromPercentageOfHeight(TOP_MARGIN_PERCENTILE);
			mAQ.id(R.id.sketchScreenLinearLayout).margin(0, topMargin, 0, 0);
			mScaler.scaleViewBackground(mScaler.getDrawable(R.drawable.canvas_smaller, (short) 3), R.id.sketchScreenLinearLayout, 1f, 1f);

			// The bottom button row starts 74% of the way down the screen.
			mAQ.id(R.id.bottomButtonsLayout).margin(mScaler.getDpFromPercentageOfWidth(0), mScaler.getDpFromPercentageOfHeight(74), 0, 0);

			mAQ.id(R.id.moveLeftSketchImageView).margin(mScaler.getDpFromPercentageOfWidth(0), mScaler.getDpFromPercentageOfHeight(0), 0, 0).image(mScaler.getDrawable(R.drawable.back_default, (short) 3));
			// The right arrow is offset 35% of width from the left arrow, and the counter below
			// sits at 11.5% of width with text 4% of height.
			mAQ.id(R.id.moveRightSketchImageView).margin(mScaler.getDpFromPercentageOfWidth(35), mScaler.getDpFromPercentageOfHeight(0), 0, 0).image(mScaler.getDrawable(R.drawable.next_default, (short) 3));

			mAQ.id(R.id.imageNumberTextView).margin(mScaler.getDpFromPercentageOfWidth(11.5f), mScaler.getDpFromPercentageOfHeight(0), 0, 0).textSize(mScaler.getDpFromPercentageOfHeight(4));
			mScaler.scaleViewBackground(R.drawable.counter_tab, R.id.imageNumberTextView, (short) 3);



		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Running out of memory while loading drawables sends the user back to SplashActivity,
			// clearing any activities above an existing instance of it in the task.
			startActivity(new Intent(this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}



	private void setonClickOrTouchListener() {




		// Tapping the panel or the pager sends the pager's 0-based index plus one, so the first
		// page sends 1, matching the displayed counter.
		mAQ.id(R.id.sketchScreenLinearLayout).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, SketchColoringActivity.class);
				i.putExtra(SketchColoringActivity.IMG_ID_INTENT_KEY, mSketchViewPager.getCurrentItem() + 1);
				startActivity(i);
				Utilities.setStartEndAnimation(mAQ);

			}
		});
		mAQ.id(R.id.SketchViewpager).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, SketchColoringActivity.class);
				i.putExtra(SketchColoringActivity.IMG_ID_INTENT_KEY, mSketchViewPager.getCurrentItem() + 1);
				startActivity(i);
				Utilities.setStartEndAnimation(mAQ);


			}
		});


		mAQ.id(R.id.moveLeftSketchImageView).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int current = mSketchViewPager.getCurrentItem();
				// Stays on page 0 rather than going negative; the animation and sound still play
				// on every tap.
				mSketchViewPager.setCurrentItem((current > 0) ? (current - 1) : current);
				v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.jelly_right_center));
				Utilities.playWaterSound(mContext);

			}
		});

		mAQ.id(R.id.moveRightSketchImageView).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int current = mSketchViewPager.getCurrentItem();
				mSketchViewPager.setCurrentItem(((current - 1) < mImageTextList.size()) ? (current + 1) : current);
				v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.jelly_left_center));
				Utilities.playWaterSound(mContext);
			}
		});




	}

	private void setSettingsLayout() {
	}





	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
		case Return_Detail_activity:
			
			break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics errors are caught so they cannot stop the activity from starting.
		try {
			GoogleAnalyticsClass.startTracking(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			GoogleAnalyticsClass.stopTracking(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	




	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and walks the tree from parentLayout; System.gc only requests
		// a collection.
		unbindDrawables(findViewById(R.id.parentLayout));
		System.gc();
		
	}

	// Detaches background drawables and removes child views recursively to release memory
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        // Clearing the callback drops the drawable's reference back to this view.
	        view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        // Children are unbound before removeAllViews, since after removal getChildCount is
	        // zero and they would be skipped.
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	   
	}

}
