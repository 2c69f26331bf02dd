/*
 * Runs a coloring screen for one drawing, picked by the image id in the launching intent, with
 * brush, eraser and paint bucket tools, a repeating audio clip, saving and sharing of the result,
 * visit-counted ads and a star burst animation. onCreate loads the wireframe and map bitmaps into
 * the ColorGFX view, adds it to the frame layout, then builds its Paint from stored preferences
 * and applies the stored color. The tool buttons and the dismiss listeners of their dialogs all
 * change the same shared state, colorGFX.paint and its erase and fill flags. mMediaPlayer is made
 * by playAudio and released in onStop, by the audio button or when the clip ends, and
 * mTimeOutHandler replays the clip. loadColorCanvas must run before loadBrushes and
 * checkSelectedColor, since both write fields of colorGFX.
 */
package com.cylaren.coloringbook;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.coloring.ColorGFX;
import com.cylaren.coloringbook.dialog.EraserBrushDialog;
import com.cylaren.coloringbook.dialog.PaintBrushDialog;
import com.cylaren.coloringbook.dialog.PaintColorDialog;
import com.cylaren.coloringbook.util.AdsIntegratedClass;
import com.cylaren.coloringbook.util.GoogleAnalyticsClass;
import com.cylaren.coloringbook.util.InterstitialFullScreenAds;
import com.cylaren.coloringbook.util.ParserAPI;
import com.cylaren.coloringbook.util.Scaler;
import com.cylaren.coloringbook.util.Utilities;
import com.cylaren.coloringbook.util.__;

import java.io.File;
import java.io.FileOutputStream;

public class SketchColoringActivity extends Activity  {
	
	/**
	 * Preference key for how many times this screen was opened; the ad thresholds below are
	 * compared with it.
	 */
	private static final String SCREEN_COUNT_KEY = "ScreenCountKey";
	/**
	 * Visit counts at which the interstitial is loaded and the banner is set up. Both checks use
	 * >=, so once a count is reached the ads stay on for every later visit.
	 */
	private static final int INTERSTITIAL_LIMIT = 3,BANNER_LIMIT = 5;
	/**
	 * Percent of screen height used as the sketch layout's top margin, and also passed as both
	 * scale factors for its background.
	 */
	private static final float TOP_MARGIN_PERCENTILE = 1.0f;
	/**
	 * The stored brush and eraser widths are percent values, turned into pixels with
	 * getPixelsFromPercentageOfWidth when the Paint is set up.
	 */
	public static final String BRUSH_SIZE_KEY = "brsuhSIze";
	public static final String ERASER_SIZE_KEY = "erazerSize";
	/**
	 * The id read from this extra is put into resource names: drawing<id>_wf, drawing<id>_map and
	 * raw supplication_screen_<id>.
	 */
	public static final String IMG_ID_INTENT_KEY = "intentimagekey";
	/**
	 * Counter of saved images; its value becomes the number in the file name
	 * Colored_Image_<n>.png.
	 */
	private static final String NUMBER_OF_SAVED_IMAGES = "numberofimagesSaved";
	private Activity mContext;
	private int selectedImageId = 0;
	private static final int Return_Detail_activity = 0;
	protected static final String SOUND_PLAY_KEY = "soundprefkey";

	/**
	 * When this boolean preference is true, loadBrushes adds a blur whose radius equals the stroke
	 * width.
	 */
	public static final String BRUSH_STROKE_BLUR_ON_KEY = "brushStrokeKey";	
	private MediaPlayer mMediaPlayer;

	protected boolean mIsEraseModeEnabled;
	private Scaler mScaler;
	
	/**
	 * Width percentages for the brush sizes. MEDIUM is stored and used when no size has been saved
	 * yet.
	 */
	public static final int MEDIUM_BRUSH_SIZE_PERCENT = 5;
	public static final int LARGE_BRUSH_SIZE_PERCENT = 15;
	public static final int SMALL_BRUSH_SIZE_PERCENT = 1;

	private AQuery mAQ;
	private FrameLayout mFlColorBody;	
	/**
	 * Created once by loadImage and reused. Every tool handler writes its paint and mode flags
	 * directly.
	 */
	public ColorGFX colorGFX;
	public static final String COLOR_SELECTED = "colorSelected";
	private InterstitialFullScreenAds mFullScreenAds;
	private MaskFilter mBlur;
	
	/**
	 * Posts mPlayAudioTimerRunnable to replay the clip mAudioReplayTimeOutInt milliseconds, 10
	 * seconds, after it ends. mAudioPlayingEnabled is the user's on/off choice, and playAudio does
	 * nothing while it is false.
	 */
	private Handler mTimeOutHandler = new Handler();
	private int mAudioReplayTimeOutInt = 10000;
	private boolean mAudioPlayingEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sketch_color);
		ParserAPI.setNotification(SketchColoringActivity.this,SketchColoringActivity.class);
		selectedImageId = getIntent().getIntExtra(IMG_ID_INTENT_KEY, 0);
		// The extra defaults to 0 when missing, so any id below 1 means no drawing was chosen. The
		// splash screen is started and this screen closes.
		if (selectedImageId < 1) {
			Toast.makeText(SketchColoringActivity.this, "Application restaring", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(SketchColoringActivity.this,SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return;
		}
		GoogleAnalyticsClass.logGoogleFeatureEvent("Coloring Image", "Selected", "Image No. "+selectedImageId,SketchColoringActivity.this);
		
		mAQ = new AQuery(SketchColoringActivity.this);
		mScaler = new Scaler(SketchColoringActivity.this,1200,1920);

		mContext = SketchColoringActivity.this;
		mFlColorBody = (FrameLayout)findViewById(R.id.sketchPreviewFrameLayout);

		// Order matters: loadColorCanvas creates colorGFX, and loadBrushes and checkSelectedColor
		// then write its paint. loadBrushes sets the paint color from colorGFX.selectedColor
		// before checkSelectedColor replaces it with the stored color.
		setMarginsAndPaddingAndDrawableUsingAquery();
		setonClickOrTouchListener();
		setSettingsLayout();
		loadColorCanvas();
		loadBrushes();
		checkSelectedColor();
		playAudio();
		// A preference value of -1 means the counter was never stored, and it is read as 0.
		// Example: the first visit stores 1, and the third visit reaches INTERSTITIAL_LIMIT 3.
		int screenAccessCount = Utilities.getPreferenceInt(mContext,SCREEN_COUNT_KEY);
		screenAccessCount = (screenAccessCount == -1)?0:screenAccessCount;
		screenAccessCount = screenAccessCount+1;
		Utilities.setPreferencesInteger(mContext,SCREEN_COUNT_KEY,screenAccessCount);
		// Made on every visit so onDestroy can check isLoaded, but loaded only from the third
		// visit on.
		mFullScreenAds = new InterstitialFullScreenAds(SketchColoringActivity.this);
		if(screenAccessCount >= INTERSTITIAL_LIMIT){
			mFullScreenAds.loadInterstitial();
		}
		// The banner's top margin is 80 percent of the height when the Scaler reports a screen
		// height of at most 1280, and 84 percent otherwise.
		if(screenAccessCount>=BANNER_LIMIT){
			if(mScaler.getsScreenHeight() <= 1280){
				AdsIntegratedClass.setupAds((LinearLayout)mAQ.id(R.id.mainBannerLinearLayout).margin(0.0f, mScaler.getDpFromPercentageOfHeight(80.0f), 0, 0).getView(), SketchColoringActivity.this);
			}else{
				AdsIntegratedClass.setupAds((LinearLayout)mAQ.id(R.id.mainBannerLinearLayout).margin(0.0f, mScaler.getDpFromPercentageOfHeight(84.0f), 0, 0).getView(), SketchColoringActivity.this);
			}
		}
		// Logs only on every fifth visit, for example counts 5, 10 and 15.
		if(screenAccessCount%5 == 0){
			GoogleAnalyticsClass.logGoogleFeatureEvent("Coloring Image ", "Accesed", "access count ="+screenAccessCount,SketchColoringActivity.this);
		}

		// One star drawable is shared by all eight star views that animateStars moves.
		star1 = mScaler.getDrawable(R.drawable.star1, (short) 3);
		
		
		
		mAQ.id(R.id.starUp).image(star1);
		mAQ.id(R.id.starUpLeft).image(star1);
		mAQ.id(R.id.starUpRight).image(star1);
		mAQ.id(R.id.starDwnLeft).image(star1);
		mAQ.id(R.id.starDwnRight).image(star1);
		mAQ.id(R.id.starDwn).image(star1);
		mAQ.id(R.id.starRight).image(star1);
		mAQ.id(R.id.starLeft).image(star1);

		
	}

	private Drawable star1;
	/**
	 * Sizes the toolbar icons, margins and padding as percentages of the screen. If decoding the
	 * images runs out of memory, it shows a toast and starts the page selector screen with
	 * CLEAR_TOP.
	 */
	private void setMarginsAndPaddingAndDrawableUsingAquery() {
		try {
			float topMargin = mScaler.getDpFromPercentageOfHeight(TOP_MARGIN_PERCENTILE);
			float rightLeftDip = mScaler.getDpFromPercentageOfWidth(2);
			mAQ.id(R.id.sketchScreenRelativeLayout).margin(0, topMargin, 0, 0);
			mAQ.id(R.id.sketchEngilshText).text("dummy\ndummy");
			mScaler.scaleViewBackground(
					mScaler.getDrawable(R.drawable.canvas,(short) 3), R.id.sketchScreenRelativeLayout,TOP_MARGIN_PERCENTILE,TOP_MARGIN_PERCENTILE);
			mAQ.id(R.id.sketchPreviewFrameLayout).margin(0, mScaler.getDpFromPercentageOfHeight(0), 0, 0);
			float marginTopBottom = mScaler.getDpFromPercentageOfHeight(1);
			mAQ.id(R.id.eraserimageBtn).image(mScaler.getDrawable(R.drawable.eraser_default, (short) 3)).margin(0, marginTopBottom, 0, marginTopBottom);
			mAQ.id(R.id.brushimageBtn).image(mScaler.getDrawable(R.drawable.brush_active, (short) 3)).margin(0, marginTopBottom, 0, marginTopBottom);
			mAQ.id(R.id.paintBucketImageBtn).image(mScaler.getDrawable(R.drawable.bucket_default, (short) 3)).margin(0, marginTopBottom, 0, marginTopBottom);
			mAQ.id(R.id.colorImageBtn).image(mScaler.getDrawable(R.drawable.color_swatch, (short) 3)).margin(rightLeftDip, marginTopBottom, rightLeftDip, marginTopBottom);
			// The same pixel padding is used on the left and right of the bottom tool bar.
			int paddingLeftRightBottomLayout = mScaler.getPixelsFromPercentageOfWidth(4);

			mAQ.id(R.id.bottomToolsLinearLayout).getView().setPadding(paddingLeftRightBottomLayout, 0, paddingLeftRightBottomLayout, 0);
			
			mAQ.id(R.id.screenShotImageBtn).image(mScaler.getDrawable(R.drawable.camera_default, (short) 3));
			mAQ.id(R.id.audioImageBtn).image(mScaler.getDrawable(R.drawable.sound_on, (short) 3));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(mContext, "You ran out of memory.\nRestarting the Application!",Toast.LENGTH_LONG).show();
			Intent backToMainScreenActivityIntent = new Intent(mContext, ColoringPageSelectorActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			System.gc();
			startActivity(backToMainScreenActivityIntent);
		}
	}

	private void setonClickOrTouchListener() {
		
		// Closing the brush dialog in any way turns off erase and fill mode, resets the icons and
		// calls loadBrushes. That rebuilds the Paint, so a newly chosen size or blur setting takes
		// effect.
		mAQ.id(R.id.brushimageBtn).clicked(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				
				PaintBrushDialog dialog = new PaintBrushDialog(mContext);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mAQ.id(R.id.eraserimageBtn).image(mScaler.getDrawable(R.drawable.eraser_default, (short) 3));
						colorGFX.paint.setXfermode(null);
						colorGFX.isEraseModeEnabled = false;
						mIsEraseModeEnabled = false;

						mAQ.id(R.id.paintBucketImageBtn).image(mScaler.getDrawable(R.drawable.bucket_default, (short) 3));
						mAQ.id(R.id.brushimageBtn).image(mScaler.getDrawable(R.drawable.brush_active, (short) 3));
						colorGFX.isFillModeEnabled = false;
						loadBrushes();
					}
				});
				dialog.show();
			};
		});
		// The color dialog stores its choice, and the dismiss listener reads it back into the
		// button and the paint.
		mAQ.id(R.id.colorImageBtn).clicked(new OnClickListener() {	
			@Override
			public void onClick(View view) {

				PaintColorDialog dialog = new PaintColorDialog(mContext);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						checkSelectedColor();
					}
				});
				dialog.show();
			};
		});
		// Erase mode is switched on at click time, before the dialog closes. Dismissing only
		// applies the stored eraser width, and if none is stored it saves and uses
		// MEDIUM_BRUSH_SIZE_PERCENT.
		mAQ.id(R.id.eraserimageBtn).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mAQ.id(R.id.paintBucketImageBtn).image(mScaler.getDrawable(R.drawable.bucket_default, (short) 3));
				mAQ.id(R.id.brushimageBtn).image(mScaler.getDrawable(R.drawable.brush_default, (short) 3));
				mAQ.id(R.id.eraserimageBtn).image(mScaler.getDrawable(R.drawable.eraser_active, (short) 3));
				
				EraserBrushDialog eraserDialog = new EraserBrushDialog(mContext, colorGFX);
				eraserDialog.show();
				eraserDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						int brushSize = Utilities.getPreferenceInt(mContext,ERASER_SIZE_KEY);	
						if(brushSize>0){
							colorGFX.paint.setStrokeWidth(mScaler.getPixelsFromPercentageOfWidth(brushSize));
						}else{
							Utilities.setPreferencesInteger(mContext,ERASER_SIZE_KEY,MEDIUM_BRUSH_SIZE_PERCENT);	
							colorGFX.paint.setStrokeWidth(mScaler.getPixelsFromPercentageOfWidth(MEDIUM_BRUSH_SIZE_PERCENT));
							brushSize = mScaler.getPixelsFromPercentageOfWidth(MEDIUM_BRUSH_SIZE_PERCENT);
						}
					}
				});
				
				// CLEAR makes the pixels under the stroke transparent. The blur is removed so
				// erased edges stay hard.
				colorGFX.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				colorGFX.paint.setMaskFilter(null);
				colorGFX.isEraseModeEnabled = true;
				colorGFX.isFillModeEnabled = false;
			}
			
		});
		// The bucket only switches the flags and icons; the paint's width, color and blur stay as
		// they were.
		mAQ.id(R.id.paintBucketImageBtn).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAQ.id(R.id.eraserimageBtn).image(mScaler.getDrawable(R.drawable.eraser_default, (short) 3));
				colorGFX.paint.setXfermode(null);
				colorGFX.isEraseModeEnabled = false;
				mIsEraseModeEnabled = false;
				mAQ.id(R.id.brushimageBtn).image(mScaler.getDrawable(R.drawable.brush_default, (short) 3));
				mAQ.id(R.id.paintBucketImageBtn).image(mScaler.getDrawable(R.drawable.bucket_active, (short) 3));
				colorGFX.isFillModeEnabled = true;
			}
		});
		// Toggles the clip. Turning it off also removes any pending replay, so the delayed
		// runnable cannot restart it. If a player call throws, the outer catch stops the handler
		// before the animation and water sound.
		mAQ.id(R.id.audioImageBtn).clicked(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {				
					// Audio counts as on if the user enabled it or a player is still playing.
					if(mAudioPlayingEnabled || (mMediaPlayer != null && mMediaPlayer.isPlaying())){
						mAudioPlayingEnabled = false;
						mAQ.id(R.id.audioImageBtn).image(mScaler.getDrawable(R.drawable.sound_off, (short) 3));
						try{
							mMediaPlayer.pause();
							mMediaPlayer.stop();
						}catch (IllegalStateException ise) {
							ise.printStackTrace();
						}
						mMediaPlayer.release();
						mMediaPlayer = null;
						mTimeOutHandler.removeCallbacks(mPlayAudioTimerRunnable);
						GoogleAnalyticsClass.logGoogleFeatureEvent("Dua Audio Button", "Clicked", "audio turned OFF",mContext);
					}else{
						GoogleAnalyticsClass.logGoogleFeatureEvent("Dua Audio Button", "Clicked", "audio turned ON",mContext);
						mAudioPlayingEnabled = true;
						playAudio();
						mAQ.id(R.id.audioImageBtn).image(mScaler.getDrawable(R.drawable.sound_on, (short) 3));
	
					}
					view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.jelly_right_top));
					Utilities.playWaterSound(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// A touch listener, not a click listener, so the icon can change on press and release.
		// Returning true consumes every event.
		mAQ.id(R.id.screenShotImageBtn).getView().setOnTouchListener(new OnTouchListener() {
			   @Override
			   public boolean onTouch(View view, MotionEvent event) {
			        switch (event.getAction())
			        {
				        case MotionEvent.ACTION_DOWN: 
				        {
				        	mAQ.id(R.id.screenShotImageBtn).image(mScaler.getDrawable(R.drawable.camera_active, (short) 3));
				        	break;
				        }
				        case MotionEvent.ACTION_UP: 
				        {
				        	mAQ.id(R.id.screenShotImageBtn).image(mScaler.getDrawable(R.drawable.camera_default, (short) 3));
							view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.jelly_left_top));
							Utilities.playWaterSound(mContext);
					        // Saving is posted instead of run inline, so it runs in a later
					        // main-thread message, after the animation and sound have started.
					        mHandler.post(saveImageRunnable);
							GoogleAnalyticsClass.logGoogleFeatureEvent("Coloring Image ScreenShot", "Clicked", "Drawaing Image Saved",SketchColoringActivity.this);
							break;
						}
				   }
			        return true;
				 }
		   });
	}
	
	/**
	 * A stored -1 is read as no choice, and black is used. The button background must be a
	 * GradientDrawable for the cast to hold.
	 */
	private void checkSelectedColor() {
		GradientDrawable drawable = ((GradientDrawable)mAQ.id(R.id.colorImageBtn).getView().getBackground());
		int colorSelected = Utilities.getPreferenceInt(mContext,COLOR_SELECTED);		
		if(colorSelected !=-1){
			colorGFX.selectedColor = colorSelected;
		}else{
			colorGFX.selectedColor = Color.BLACK;
		}
		drawable.setColor(colorGFX.selectedColor);
		colorGFX.paint.setColor(colorGFX.selectedColor);
	}

	private void setSettingsLayout() {

	}

	/**
	 * Every request code, Return_Detail_activity included, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Return_Detail_activity:
			break;

		default:			
			break;
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		try {
			GoogleAnalyticsClass.startTracking(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the pending replay and releases the player. onRestart calls playAudio to create
		// a new one.
		mTimeOutHandler.removeCallbacks(mPlayAudioTimerRunnable);
		try {
			GoogleAnalyticsClass.stopTracking(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mMediaPlayer != null){
			try {
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
				}
				mMediaPlayer.reset();
				mMediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaPlayer = null;
		}
	}

	/**
	 * The view is sized to imageWidth and imageHeight as set by ColorGFX and is centered in the
	 * frame layout.
	 */
	private void loadColorCanvas() {		
		loadImage();
		colorGFX.setTag(0);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(colorGFX.imageWidth, colorGFX.imageHeight);
		params.gravity = Gravity.CENTER;
		colorGFX.setLayoutParams(params);
		mFlColorBody.addView(colorGFX);

	}

	/**
	 * Looks up both drawings by name. mScaler.getDrawable leaves its decoded bitmap in
	 * mScaler.bitmap, so each field is read right after its own call. ColorGFX is built from the
	 * wireframe's size only the first time; later calls clear the existing view if it has a path
	 * canvas.
	 */
	private void loadImage() {
		try {
			// For example, image id 7 gives drawing7_wf here and drawing7_map below.
			String drawableName1 = "drawing"+selectedImageId+"_wf";
			int imageWireframeResId = getResources().getIdentifier(drawableName1, "drawable", getPackageName());

			mScaler.getDrawable(imageWireframeResId,(short) 3);
			Bitmap picture = mScaler.bitmap;
			
			if(colorGFX == null){
				colorGFX = new ColorGFX(SketchColoringActivity.this, picture.getWidth(), picture.getHeight());
			}else if(colorGFX.pathCanvas !=null){
				colorGFX.clear();
			}

			String drawableName2 = "drawing"+selectedImageId+"_map";
			int imageMapresId = getResources().getIdentifier(drawableName2, "drawable", getPackageName());
			mScaler.getDrawable(imageMapresId,(short) 3);
			colorGFX.pictureBitmapMap = mScaler.bitmap;
			// Sets isNextImage and the new map and buffer bitmaps on colorGFX. Nothing is drawn
			// onto its canvas here.
			colorGFX.isNextImage = true;
			colorGFX.pictureBitmapBuffer = picture;
		} catch (OutOfMemoryError e) {
			// Restart the application from the splash screen
			e.printStackTrace();
			startActivity(new Intent(SketchColoringActivity.this,SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	/**
	 * Replaces the Paint with a new one, so any earlier xfermode or blur is dropped. The width
	 * comes from the stored brush percent; when none is stored, 5 is saved and used.
	 */
	public void loadBrushes() {

		colorGFX.paint = new Paint();
		colorGFX.paint.setAntiAlias(true);
		colorGFX.paint.setDither(true);
		colorGFX.paint.setColor(colorGFX.selectedColor);
		colorGFX.paint.setStyle(Paint.Style.STROKE);
		colorGFX.paint.setStrokeJoin(Paint.Join.ROUND);
		colorGFX.paint.setStrokeCap(Paint.Cap.ROUND);
		int brushSize = Utilities.getPreferenceInt(mContext,BRUSH_SIZE_KEY);
		if(brushSize>0){
			colorGFX.paint.setStrokeWidth(mScaler.getPixelsFromPercentageOfWidth(brushSize));
		}else{
			Utilities.setPreferencesInteger(mContext,BRUSH_SIZE_KEY,MEDIUM_BRUSH_SIZE_PERCENT);
			colorGFX.paint.setStrokeWidth(mScaler.getPixelsFromPercentageOfWidth(MEDIUM_BRUSH_SIZE_PERCENT));
			brushSize = MEDIUM_BRUSH_SIZE_PERCENT;
		}
		if(Utilities.getPreferenceBoolean(mContext,BRUSH_STROKE_BLUR_ON_KEY)){
			// The blur radius equals the stroke width in pixels, so the blur grows with the brush.
			mBlur = new BlurMaskFilter(mScaler.getPixelsFromPercentageOfWidth(brushSize),BlurMaskFilter.Blur.NORMAL);
			colorGFX.paint.setMaskFilter(mBlur);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the activity's resume and pause on to the coloring view.
		colorGFX.resume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop released the clip, so it plays again when the user comes back.
		playAudio();
	}

	@Override
	protected void onPause() {
		super.onPause();
		colorGFX.pause();
	}
	
	/**
	 * Makes a new player on each call. When the clip ends, the completion listener posts a replay
	 * after 10000 ms and releases that player. The result is a loop: clip, a 10-second gap, clip
	 * again. A missing raw resource only shows a toast.
	 */
	private void playAudio() {
		if (mAudioPlayingEnabled) {
			// For example, image 3 looks up raw/supplication_screen_3.
			String name = "supplication_screen_" + selectedImageId;
			int mAudioIdentifier = getResources().getIdentifier(name, "raw",getPackageName());
			if (mAudioIdentifier != 0) {
				mMediaPlayer = MediaPlayer.create(mContext,mAudioIdentifier);
				mMediaPlayer.start();
				mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mTimeOutHandler.postDelayed(mPlayAudioTimerRunnable,mAudioReplayTimeOutInt);
						mediaPlayer.reset();
						mediaPlayer.release();
					}
				});

			}else{
				Toast.makeText(mContext, "audio Playing Error", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void finish() {
		super.finish();
	}
	/**
	 * Saves the colored drawing, composed from the coloring canvases, to the memory card,
	 * shows a notification for it and offers it for sharing.
	 */

	private void saveColoredImageScreenShot() {
		View vlayout = mAQ.id(R.id.parentLayout).getView();
		vlayout.setDrawingCacheEnabled(true);
		vlayout.buildDrawingCache(true);
		vlayout.setDrawingCacheEnabled(false);

		// A stored -1 means nothing was saved yet, so the first save is number 1 and later saves
		// add one. The counter is written at the end, after the share step.
		int num = Utilities.getPreferenceInt(mContext,NUMBER_OF_SAVED_IMAGES);
		if(num == -1){
			num = 1;
		}	else{
			num = num+1;
		}
		// The image is made at the same size as the coloring layer bitmap.
		File imageSavingFile = saveToExternalStorage(mContext, getBitmapfromTheCanvases(colorGFX.bitmap.getWidth(), colorGFX.bitmap.getHeight()),num);
		
		// Any exception from the notification or share step is caught, so the counter update below
		// still runs.
		try {
			setNotification(imageSavingFile);
			Intent shareImageIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareImageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageSavingFile));
			 shareImageIntent.setType("image/png");
			 startActivity(shareImageIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utilities.setPreferencesInteger(mContext,NUMBER_OF_SAVED_IMAGES,num);
	}
	/**
	 * Writes the bitmap as a PNG file into the Pictures folder of the memory card.
	 * @param context : Activity used for the toasts and the media scan
	 * @param bitmapImage : The image to save
	 * @param id : Number used in the name of the image file
	 * @return the saved file, or null if the memory card is not accessible
	 */
	public File saveToExternalStorage(Activity context,Bitmap bitmapImage, int id){
		FileOutputStream fos;
		File mypath = null;
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			// We cannot read/write the media
			Toast.makeText(context, "Memory card Not accessible", Toast.LENGTH_LONG).show();

		}else{
			File directory = Environment.getExternalStorageDirectory();
			// The file goes in the Pictures folder under the external storage root. That folder
			// must already exist, since no directory is created here; if it is missing, the stream
			// throws and the failure toast is shown.
			mypath=new File(directory,"/Pictures/Colored_Image_"+id+".png");
			try {
				fos = new FileOutputStream(mypath);
				// PNG is lossless, so the quality value 100 has no effect.
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				// The media scan makes the new file visible to gallery apps; the completion
				// callback is empty.
				MediaScannerConnection.scanFile(context, new String[] { mypath.toString() }, null, new OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});

				Toast.makeText(context, "Your image has been saved with name: Colored_Image_"+id, Toast.LENGTH_LONG).show();
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(context, "Your image could not be saved for sharing, some exception Occured ... Please check your memory is available", Toast.LENGTH_LONG).show();
			}	
		}
		// Only the unmounted case returns null; a failed write still returns the path.
		return mypath;
	}


	/**
	 * Fills a white background, then draws the coloring layer and then the wireframe on top, each
	 * stretched to width by height. Any exception is swallowed, so the result may be null or
	 * partly drawn.
	 */
	private Bitmap getBitmapfromTheCanvases(int width, int height) {
		Bitmap bitmap = null;
		try {
			__.log("width=" + width);
			__.log("height=" + height);
			bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			c.drawColor(Color.WHITE);
			Drawable drawable1 = new BitmapDrawable(getResources(),colorGFX.bitmap);
			Drawable drawable2 = new BitmapDrawable(getResources(),colorGFX.pictureBitmap);
			
			drawable1.setBounds(0, 0, width, height);
			drawable2.setBounds(0, 0, width, height);
			drawable1.draw(c);
			drawable2.draw(c);
			
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * The image id is both the PendingIntent request code and the notification id. Saving drawing
	 * 4 twice replaces the first notification, and FLAG_UPDATE_CURRENT points it at the newer
	 * file.
	 */
	private void setNotification(File imageSavingFile) {
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		int requestCode = selectedImageId;
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(imageSavingFile), "image/png");
		intent.putExtra("comingFromALarm", requestCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		// build notification
		int height = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);  
		int width = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);  
		Notification notification  = new NotificationCompat.Builder(this)  
		.setContentTitle("Image Saved")  
		.setContentText("Click here to view your saved image")  
		.setSmallIcon(R.drawable.ic_launcher)  
		.setLargeIcon(getBitmapfromTheCanvases(width, height))
		.setContentIntent(pIntent)
		.setAutoCancel(true)
		.build();  

		notificationManager.notify(requestCode, notification);

	}

	@Override
	protected void onDestroy() {
		// A loaded interstitial is shown as the screen closes.
		if(mFullScreenAds != null && mFullScreenAds.isLoaded()){
			mFullScreenAds.showInterstitial();
		}
		super.onDestroy();
		// Clears drawable callbacks over the whole view tree, then removes the children of each
		// group. Each child is visited before its parent's removeAllViews call.
		unbindDrawables(findViewById(R.id.parentLayout));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	/**
	 * Hides the live canvas and shows a still snapshot of it. It places eight stars at (x minus
	 * 7.5 percent of the width, y), then moves each star 100 px in its own direction over 300 ms
	 * while fading it. When the upward animation ends, the stars and the snapshot are hidden and
	 * the canvas comes back.
	 */
	public void animateStars(float x,float y) {
		
		float mXaxis = x - mScaler.getPixelsFromPercentageOfWidth(7.5f);
		
		mAQ.id(R.id.sketchPreviewFrameLayout).gone();
		mAQ.id(R.id.sketchPreviewImageView).image(getBitmapfromTheCanvases(colorGFX.bitmap.getWidth(), colorGFX.bitmap.getHeight())).visible();
		
		mAQ.id(R.id.starUp).getView().setTranslationX(mXaxis);
		mAQ.id(R.id.starUp).getView().setTranslationY(y);

		
		mAQ.id(R.id.starUp).visible().getView().invalidate();
		mAQ.id(R.id.starUpRight).getView().setX(mXaxis);
		mAQ.id(R.id.starUpRight).getView().setY(y);

		mAQ.id(R.id.starUpRight).visible().getView().invalidate();
		mAQ.id(R.id.starUpLeft).getView().setX(mXaxis);
		mAQ.id(R.id.starUpLeft).getView().setY(y);

		mAQ.id(R.id.starUpLeft).visible().getView().invalidate();
		mAQ.id(R.id.starRight).getView().setX(mXaxis);
		mAQ.id(R.id.starRight).getView().setY(y);

		mAQ.id(R.id.starRight).visible().getView().invalidate();
		mAQ.id(R.id.starLeft).getView().setX(mXaxis);
		mAQ.id(R.id.starLeft).getView().setY(y);

		mAQ.id(R.id.starLeft).visible().getView().invalidate();
		mAQ.id(R.id.starDwnRight).getView().setX(mXaxis);
		mAQ.id(R.id.starDwnRight).getView().setY(y);

		mAQ.id(R.id.starDwnRight).visible().getView().invalidate();
		mAQ.id(R.id.starDwnLeft).getView().setX(mXaxis);
		mAQ.id(R.id.starDwnLeft).getView().setY(y);

		mAQ.id(R.id.starDwnLeft).visible().getView().invalidate();
		mAQ.id(R.id.starDwn).getView().setX(mXaxis);
		mAQ.id(R.id.starDwn).getView().setY(y);

		mAQ.id(R.id.starDwn).visible().getView().invalidate();


		// Pixel offsets and duration shared by all eight moves. Since they all last 300 ms, the
		// listener on the upward move can clean up for all of them.
		float lTransX1 = 100;
		float lTransY1 = 100;
		int duration = 300;
		Interpolator interpolator = AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator);
		final TranslateAnimation tanimationU = new TranslateAnimation( 0, 0, 0, -lTransY1 );
		tanimationU.setDuration(duration);
		tanimationU.setInterpolator(interpolator);
		tanimationU.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mAQ.id(R.id.starUp).gone();
				mAQ.id(R.id.starUpLeft).gone();
				mAQ.id(R.id.starUpRight).gone();
				mAQ.id(R.id.starDwnLeft).gone();
				mAQ.id(R.id.starRight).gone();
				mAQ.id(R.id.starLeft).gone();
				mAQ.id(R.id.starDwnRight).gone();
				mAQ.id(R.id.starDwn).gone();
				mAQ.id(R.id.sketchPreviewImageView).gone();
				mAQ.id(R.id.sketchPreviewFrameLayout).visible();
			}
		});
		// This move goes 100 px left and up, and tanimationUL goes 100 px right and up.
		final TranslateAnimation tanimationUR = new TranslateAnimation( 0, -lTransX1, 0, -lTransY1 ); 
		tanimationUR.setDuration(duration);
		tanimationUR.setInterpolator(interpolator);

		final TranslateAnimation tanimationUL = new TranslateAnimation( 0, lTransX1, 0, -lTransY1 ); 
		tanimationUL.setDuration(duration);
		tanimationUL.setInterpolator(interpolator);

		// tanimationR moves 100 px left and tanimationL moves 100 px right; DR goes right and down
		// and DL goes left and down.
		final TranslateAnimation tanimationR = new TranslateAnimation( 0, -lTransX1, 0, 0 ); 
		tanimationR.setDuration(duration);
		tanimationR.setInterpolator(interpolator);

		final TranslateAnimation tanimationL = new TranslateAnimation( 0, lTransX1, 0, 0 ); 
		tanimationL.setDuration(duration);
		tanimationL.setInterpolator(interpolator);

		final TranslateAnimation tanimationDR = new TranslateAnimation( 0, lTransX1, 0, lTransY1 ); 
		tanimationDR.setDuration(duration);
		tanimationDR.setInterpolator(interpolator);

		final TranslateAnimation tanimationDL = new TranslateAnimation( 0, -lTransX1, 0, lTransY1 ); 
		tanimationDL.setDuration(duration);
		tanimationDL.setInterpolator(interpolator);

		final TranslateAnimation tanimationD = new TranslateAnimation( 0, 0, 0, lTransY1 ); 
		tanimationD.setDuration(duration);
		tanimationD.setInterpolator(interpolator);

		
		// One alpha animation, fading from full to 30 percent, is added to all eight sets.
		final AlphaAnimation alpha = new AlphaAnimation(1, 0.3f);
		alpha.setDuration(duration);
		alpha.setInterpolator(interpolator);
		
		AnimationSet animSetU = new AnimationSet(true);
		animSetU.addAnimation(alpha);
		animSetU.addAnimation(tanimationU);
		AnimationSet animSetUR = new AnimationSet(true);
		animSetUR.addAnimation(alpha);
		animSetUR.addAnimation(tanimationUR);
		AnimationSet animSetUL = new AnimationSet(true);
		animSetUL.addAnimation(alpha);
		animSetUL.addAnimation(tanimationUL);
		AnimationSet animSetR = new AnimationSet(true);
		animSetR.addAnimation(alpha);
		animSetR.addAnimation(tanimationR);
		AnimationSet animSetL = new AnimationSet(true);
		animSetL.addAnimation(alpha);
		animSetL.addAnimation(tanimationL);
		AnimationSet animSetDR = new AnimationSet(true);
		animSetDR.addAnimation(alpha);
		animSetDR.addAnimation(tanimationDR);
		AnimationSet animSetDL = new AnimationSet(true);
		animSetDL.addAnimation(alpha);
		animSetDL.addAnimation(tanimationDL);
		AnimationSet animSetD = new AnimationSet(true);
		animSetD.addAnimation(alpha);
		animSetD.addAnimation(tanimationD);

		mAQ.id(R.id.starUp).animate(animSetU);
		mAQ.id(R.id.starUpRight).animate(animSetUR);
		mAQ.id(R.id.starUpLeft).animate(animSetUL);
		mAQ.id(R.id.starRight).animate(animSetR);
		mAQ.id(R.id.starLeft).animate(animSetL);
		mAQ.id(R.id.starDwnRight).animate(animSetDR);
		mAQ.id(R.id.starDwnLeft).animate(animSetDL);
		mAQ.id(R.id.starDwn).animate(animSetD);

	}
	
	/**
	 * Posted by the completion listener, and removed in onStop and when audio is turned off.
	 */
	private Runnable mPlayAudioTimerRunnable = new Runnable() {
		@Override
		public void run() {
			playAudio();   
		}
	};

	/**
	 * Posted by the screenshot button when the touch is released.
	 */
	private Runnable saveImageRunnable = new Runnable() {
		public void run() {
			saveColoredImageScreenShot();
		}
	};
	private Handler mHandler = new Handler();

}
