/*
 * Exercises the colouring screen the way a user reaches it. start opens the selector, turns its
 * pager to the page, taps the frame, then builds SketchColoringActivity from the intent the
 * selector started and keeps its ColorGFX view in gfx. open also waits until the render thread has
 * built the map, so tests can draw against it. Touch helpers dispatch raw MotionEvents in view
 * pixels, shade reads a button's placeholder colour, and every activity built goes into opened so
 * tearDown can close those still alive. Tests then cover drawing, tools, sound, saving, ads and
 * the render thread's lifecycle.
 */
package com.cylaren.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylaren.coloringbook.coloring.ColorGFX;
import com.cylaren.coloringbook.util.Utilities;
import com.google.android.gms.ads.AdView;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The colouring screen, opened from the page selector. The test stands in for the phone's screen
 * surface, audio device and storage, and draws with Robolectric's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenSurfaceShadow.class)
public class SketchColoringActivityTest {

	/**
	 * As the tests use them, GREEN marks a selected tool, GREY an unselected one and RED the sound
	 * turned off. WHITE is the uncoloured area of the line art and the map.
	 */
	private static final int GREEN = 0xFF2E7D32, GREY = 0xFF616161, RED = 0xFFC62828, WHITE = 0xFFFFFFFF;
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * The application context shares default preferences with the activities, so values set here
	 * are read when a screen opens.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<SketchColoringActivity> controller;
	private SketchColoringActivity activity;
	private ColorGFX gfx;

	@Before
	public void setUp() {
		// Clips last 1000 ms; the replay test counts its 10 s gap from that end.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		// Only activities not yet destroyed are taken down. Stopping the colouring screen ends its
		// render thread, so none carry over into the next test.
		for (ActivityController<?> each : opened) {
			if (!each.get().isDestroyed()) {
				each.pause().stop().destroy();
			}
		}
		// ready is static and one test sets it false, so it has to be restored for the others.
		ScreenSurfaceShadow.ready = true;
		ParseReset.destroy();
	}

	/** Opens page N as a user does: the selector on that page, then a tap on its frame. */
	private void open(int page) throws InterruptedException {
		start(page);
		// The render thread loads the line art, then builds the out-of-bounds mask on another thread.
		for (int wait = 0; wait < 500 && gfx.mThread2 == null; wait++) {
			Thread.sleep(10);
		}
		// join returns only once the mask is complete, so pictureBitmapMap is fully readable
		// afterwards.
		gfx.mThread2.join();
	}

	private void start(int page) {
		ActivityController<ColoringPageSelectorActivity> selector = Robolectric.buildActivity(ColoringPageSelectorActivity.class).setup();
		opened.add(selector);
		((ViewPager) selector.get().findViewById(R.id.SketchViewpager)).setCurrentItem(page - 1, false);
		selector.get().findViewById(R.id.sketchScreenLinearLayout).performClick();
		// The intent the selector started carries the page number; without it the screen returns
		// to the splash.
		controller = Robolectric.buildActivity(SketchColoringActivity.class, shadowOf(selector.get()).getNextStartedActivity()).setup();
		opened.add(controller);
		activity = controller.get();
		gfx = activity.colorGFX;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0. x and y are in the view's
		// own pixels.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void stroke(float fromX, float toX, float y) {
		touch(gfx, MotionEvent.ACTION_DOWN, fromX, y);
		// Moves every 8 px: from 100 to 200 gives moves at 100, 108 and so on up to 196, then the
		// up event lands at 200.
		for (float x = fromX; x <= toX; x += 8) {
			touch(gfx, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(gfx, MotionEvent.ACTION_UP, toX, y);
	}

	private void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** The fill colour of a placeholder button image, read near its top edge, clear of its word. */
	private static int shade(Object view) {
		Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		// For a 120 x 60 image this reads pixel (60, 6).
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 10);
	}

	private Dialog click(int viewId) {
		activity.findViewById(viewId).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private int pixels(float percentOfWidth) {
		// Matches Scaler's percentage of width: 15 percent of a 720 px screen rounds to 108 px.
		return Math.round(activity.getResources().getDisplayMetrics().widthPixels * percentOfWidth / 100f);
	}

	@Test
	public void opensPageWithItsLineArtMapAndClip() throws Exception {
		open(7);
		Bitmap lineArt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.drawing7_wf);
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// The view follows the smaller of the two screen ratios against the 1200 x 1920 reference,
		// the same rule the Scaler uses for its default scale type 3.
		float ratio = Math.min(screen.widthPixels / 1200f, screen.heightPixels / 1920f);
		assertEquals(Math.round(lineArt.getWidth() * ratio), gfx.getLayoutParams().width);
		assertEquals(Math.round(lineArt.getHeight() * ratio), gfx.getLayoutParams().height);
		assertEquals(gfx.pictureBitmap.getWidth(), gfx.imageWidth);
		assertEquals(gfx.imageWidth, gfx.pictureBitmapMap.getWidth());
		// The map is white inside the drawable area and black in the corner outside it.
		assertEquals(WHITE, gfx.pictureBitmapMap.getPixel(gfx.imageWidth / 2, gfx.imageHeight / 2));
		assertEquals(Color.BLACK, gfx.pictureBitmapMap.getPixel(1, 1));

		Thread.sleep(100);
		Bitmap shown = ((ScreenSurfaceShadow) Shadow.extract(gfx)).screen;
		assertEquals(WHITE, shown.getPixel(gfx.imageWidth / 2, gfx.imageHeight / 2));
		int ring = 0;
		// Scans right from the centre along the middle row and keeps the strongest darkness in the
		// red channel. A value over 200 means a near-black line was drawn.
		for (int x = gfx.imageWidth / 2; x < gfx.imageWidth; x++) {
			ring = Math.max(ring, 255 - Color.red(shown.getPixel(x, gfx.imageHeight / 2)));
		}
		assertTrue("line art drawn over white", ring > 200);

		// Opening page 7 starts that page's own clip, and only that one.
		assertEquals(1, players.size());
		assertEquals(R.raw.supplication_screen_7, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void brushPaintsTheSelectedColourInsideTheMapAndBurstsStars() throws Exception {
		// Stored before opening, so the screen picks the colour up at start.
		Utilities.setPreferencesInteger(context, SketchColoringActivity.COLOR_SELECTED, 0xFF1E88E5);
		open(1);
		int middle = gfx.imageHeight / 2;
		stroke(gfx.imageWidth / 2, gfx.imageWidth - 2, middle);

		assertEquals(0xFF1E88E5, gfx.bitmap.getPixel(gfx.imageWidth / 2 + 4, middle));
		// Three pixels from the right edge the stroke passed over, yet the pixel is white, not the
		// stroke colour.
		assertEquals(WHITE, gfx.bitmap.getPixel(gfx.imageWidth - 3, middle));

		// Right after the stroke the stars and the preview image show and the preview frame hides.
		// After 400 ms of frames this swaps back.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.starUp).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sketchPreviewImageView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sketchPreviewFrameLayout).getVisibility());
		ColoringPageSelectorActivityTest.frames(activity, 400);
		assertEquals(View.GONE, activity.findViewById(R.id.starUp).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sketchPreviewImageView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sketchPreviewFrameLayout).getVisibility());
	}

	@Test
	public void strokeBeforeTheScreenSurfaceIsReadyIsKept() {
		// With no valid surface, start is used without waiting, because the render thread never
		// loads the line art.
		ScreenSurfaceShadow.ready = false;
		start(1);
		int middle = gfx.imageHeight / 2;
		stroke(gfx.imageWidth / 4, gfx.imageWidth / 2, middle);
		assertNull(gfx.pictureBitmap);
		// The stroke is still recorded in the default black even though nothing was loaded.
		assertEquals(Color.BLACK, gfx.bitmap.getPixel(gfx.imageWidth / 4 + 10, middle));
	}

	@Test
	public void pageOpenedWithoutItsNumberReturnsToTheSplash() {
		// Built without the page extra, so create alone must finish the screen and start the
		// splash. It is destroyed here because it is not in opened.
		ActivityController<SketchColoringActivity> screen = Robolectric.buildActivity(SketchColoringActivity.class).create();
		assertTrue(screen.get().isFinishing());
		assertEquals(SplashActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		screen.destroy();
	}

	@Test
	public void brushDialogStoresSizeAndStyleAndReturnsToBrushMode() throws Exception {
		open(2);
		// Switching to the bucket first makes the return to brush mode observable.
		activity.findViewById(R.id.paintBucketImageBtn).performClick();
		Dialog dialog = click(R.id.brushimageBtn);
		// The defaults, medium size and solid style, are shown selected.
		assertEquals(GREEN, shade(dialog.findViewById(R.id.mediumBrushImageView)));
		assertEquals(GREEN, shade(dialog.findViewById(R.id.solidBrushImageView)));
		// A choice closes the dialog and saves size 15. The stroke width becomes 15 percent of the
		// screen width, fill mode turns off, and the brush button shows selected while the bucket
		// does not.
		dialog.findViewById(R.id.largeBrushImageView).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(15, Utilities.getPreferenceInt(context, SketchColoringActivity.BRUSH_SIZE_KEY));
		assertEquals(pixels(15), gfx.paint.getStrokeWidth(), 0.01f);
		assertFalse(gfx.isFillModeEnabled);
		assertEquals(GREEN, shade(activity.findViewById(R.id.brushimageBtn)));
		assertEquals(GREY, shade(activity.findViewById(R.id.paintBucketImageBtn)));

		dialog = click(R.id.brushimageBtn);
		assertEquals(GREEN, shade(dialog.findViewById(R.id.largeBrushImageView)));
		assertEquals(GREY, shade(dialog.findViewById(R.id.smallBrushImageView)));
		// Spray is stored as a flag and applied as a blur mask on the paint.
		dialog.findViewById(R.id.sprayImageView).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Utilities.getPreferenceBoolean(context, SketchColoringActivity.BRUSH_STROKE_BLUR_ON_KEY));
		assertTrue(gfx.paint.getMaskFilter() instanceof BlurMaskFilter);

		dialog = click(R.id.brushimageBtn);
		assertEquals(GREEN, shade(dialog.findViewById(R.id.sprayImageView)));
		// Small maps to 1 percent of the width, and spray stays selected from the previous choice.
		dialog.findViewById(R.id.smallBrushImageView).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(pixels(1), gfx.paint.getStrokeWidth(), 0.01f);
	}

	@Test
	public void colourSwatchBecomesTheButtonAndPaintColour() throws Exception {
		open(3);
		// Black is the paint colour before any swatch is chosen.
		assertEquals(Color.BLACK, gfx.paint.getColor());
		Dialog dialog = click(R.id.colorImageBtn);
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.parentLayout);
		((ViewGroup) rows.getChildAt(1)).getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		int chosen = Color.parseColor("#757575");
		assertEquals(chosen, Utilities.getPreferenceInt(context, SketchColoringActivity.COLOR_SELECTED));
		// The chosen colour is stored, shown on the button's background and set on the paint at
		// the same time.
		assertEquals(chosen, ((GradientDrawable) activity.findViewById(R.id.colorImageBtn).getBackground()).getColor().getDefaultColor());
		assertEquals(chosen, gfx.paint.getColor());
		assertEquals(chosen, gfx.selectedColor);
	}

	@Test
	public void bucketFillsTheTappedWhiteAreaAndItsEdgeOnly() throws Exception {
		Utilities.setPreferencesInteger(context, SketchColoringActivity.COLOR_SELECTED, 0xFF43A047);
		open(4);
		activity.findViewById(R.id.paintBucketImageBtn).performClick();
		assertEquals(GREEN, shade(activity.findViewById(R.id.paintBucketImageBtn)));
		int middle = gfx.imageHeight / 2;

		// A tap outside the image and a tap on the black corner of the map start no fill thread,
		// and the drawing stays transparent.
		tap(gfx, gfx.imageWidth + 40, middle);
		tap(gfx, 2, 2);
		assertNull(gfx.mThread);
		assertEquals(0, gfx.bitmap.getPixel(gfx.imageWidth / 2, middle));

		// The fill runs on mThread. join waits for it and idling applies what it posted to the
		// main looper.
		tap(gfx, gfx.imageWidth / 2, middle);
		gfx.mThread.join();
		ShadowLooper.idleMainLooper();
		int edge = gfx.imageWidth / 2;
		// Finds the first pixel to the right of the centre where the map stops being white.
		while (gfx.pictureBitmapMap.getPixel(edge, middle) == WHITE) {
			edge++;
		}
		assertEquals(0xFF43A047, gfx.bitmap.getPixel(gfx.imageWidth / 2, middle));
		// The fill covers the area and its edge pixel, but not 2 px beyond, and the corner stays
		// empty.
		assertEquals(0xFF43A047, gfx.bitmap.getPixel(edge, middle));
		assertEquals(0, gfx.bitmap.getPixel(edge + 2, middle));
		assertEquals(0, gfx.bitmap.getPixel(2, 2));
	}

	@Test
	public void eraserWipesStrokesAndClearAllEmptiesTheDrawing() throws Exception {
		open(5);
		int middle = gfx.imageHeight / 2, from = gfx.imageWidth / 4;
		stroke(from, gfx.imageWidth / 2, middle);
		stroke(from, gfx.imageWidth / 2, middle + 30);
		assertEquals(Color.BLACK, gfx.bitmap.getPixel(from + 10, middle));

		Dialog dialog = click(R.id.eraserimageBtn);
		assertEquals(GREEN, shade(activity.findViewById(R.id.eraserimageBtn)));
		// The eraser has its own stored size, separate from the brush.
		dialog.findViewById(R.id.largeBrushImageView).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(15, Utilities.getPreferenceInt(context, SketchColoringActivity.ERASER_SIZE_KEY));
		assertEquals(pixels(15), gfx.paint.getStrokeWidth(), 0.01f);
		stroke(from, gfx.imageWidth / 2, middle);
		// Erasing leaves transparent pixels, not white.
		assertEquals(0, gfx.bitmap.getPixel(from + 10, middle));
		assertEquals(Color.BLACK, gfx.bitmap.getPixel(from + 10, middle + 30));

		dialog = click(R.id.eraserimageBtn);
		assertEquals(GREEN, shade(dialog.findViewById(R.id.largeBrushImageView)));
		View clearAll = dialog.findViewById(R.id.clearallImageView);
		// Clear all acts on release only: while pressed, the drawing is still there.
		touch(clearAll, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(Color.BLACK, gfx.bitmap.getPixel(from + 10, middle + 30));
		touch(clearAll, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(0, gfx.bitmap.getPixel(from + 10, middle + 30));
		assertEquals(0, gfx.bitmap.getPixel(2, 2));
	}

	@Test
	public void cameraSavesNumberedPictureNotifiesAndShares() throws Exception {
		// Mounted storage plus an existing Pictures folder is what the save needs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		open(6);
		int middle = gfx.imageHeight / 2;
		stroke(gfx.imageWidth / 4, gfx.imageWidth / 2, middle);
		View camera = activity.findViewById(R.id.screenShotImageBtn);
		touch(camera, MotionEvent.ACTION_DOWN, 1, 1);
		// The button shows the selected colour while it is held.
		assertEquals(GREEN, shade(camera));
		touch(camera, MotionEvent.ACTION_UP, 1, 1);
		ShadowLooper.idleMainLooper();

		// The first save is numbered 1.
		File saved = new File(pictures, "Colored_Image_1.png");
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(gfx.imageWidth, picture.getWidth());
		assertEquals(gfx.imageHeight, picture.getHeight());
		assertEquals(Color.BLACK, picture.getPixel(gfx.imageWidth / 4 + 10, middle));
		assertEquals(WHITE, picture.getPixel(gfx.imageWidth / 2, middle - 30));
		// Strokes and the line art are composed over white, so both the unpainted centre and the
		// corner come out white.
		assertEquals(WHITE, picture.getPixel(1, 1));
		int x = gfx.imageWidth / 2;
		// Walks right along the quarter-height row to the first fully opaque pixel of the line
		// art, which the saved picture must reproduce exactly.
		while (Color.alpha(gfx.pictureBitmap.getPixel(x, gfx.imageHeight / 4)) < 255) {
			x++;
		}
		assertEquals(gfx.pictureBitmap.getPixel(x, gfx.imageHeight / 4), picture.getPixel(x, gfx.imageHeight / 4));

		// The notification is looked up under id 6.
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6);
		assertEquals("Image Saved", notification.extras.getString(Notification.EXTRA_TITLE));
		// After saving, the screen starts a share of the same file as a PNG stream.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// A second save takes the next number instead of overwriting the first.
		tap(camera, 1, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(new File(pictures, "Colored_Image_2.png").exists());
	}

	@Test
	public void cameraWithoutMemoryCardWritesNothing() throws Exception {
		// Without setting the storage state the card counts as not mounted, so the save stops at a
		// toast with no file and no notification.
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		open(6);
		tap(activity.findViewById(R.id.screenShotImageBtn), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("Memory card Not accessible", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pictures.list().length);
		assertNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6));
	}

	/**
	 * Keeps, in creation order, only the players made for the given resource.
	 */
	private List<ShadowMediaPlayer> clips(int resId) {
		List<ShadowMediaPlayer> clips = new ArrayList<ShadowMediaPlayer>();
		for (ShadowMediaPlayer player : players) {
			if (player.getSourceResId() == resId) {
				clips.add(player);
			}
		}
		return clips;
	}

	@Test
	public void clipReplaysTenSecondsAfterItEndsUntilSoundIsTurnedOff() throws Exception {
		open(8);
		// The 1000 ms clip ends, and 9900 ms later it has not replayed. 100 ms after that a second
		// player starts, so the replay comes 10 s after the end.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(9900, TimeUnit.MILLISECONDS);
		assertEquals(1, clips(R.raw.supplication_screen_8).size());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(2, clips(R.raw.supplication_screen_8).size());
		assertEquals(ShadowMediaPlayer.State.STARTED, clips(R.raw.supplication_screen_8).get(1).getState());

		View sound = activity.findViewById(R.id.audioImageBtn);
		// Turning sound off plays the water sound once and shows red, and no replay follows in the
		// next 30 s.
		sound.performClick();
		assertEquals(RED, shade(sound));
		assertEquals(1, clips(R.raw.water_drip).size());
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(2, clips(R.raw.supplication_screen_8).size());

		// Turning sound back on starts the clip again at once.
		sound.performClick();
		assertEquals(GREEN, shade(sound));
		assertEquals(3, clips(R.raw.supplication_screen_8).size());
		assertEquals(ShadowMediaPlayer.State.STARTED, clips(R.raw.supplication_screen_8).get(2).getState());
	}

	@Test
	public void interstitialFromTheThirdVisitAndBannerFromTheFifth() throws Exception {
		// All five visits run in one test, so the visit count kept in preferences builds up.
		// Clearing the log keeps each check to that visit alone.
		for (int visit = 1; visit <= 5; visit++) {
			ShadowLog.clear();
			open(visit);
			LinearLayout banner = activity.findViewById(R.id.mainBannerLinearLayout);
			// The banner is an AdView from the fifth visit on.
			assertEquals("visit " + visit, visit >= 5, banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
			controller.pause().stop().destroy();
			boolean shown = false;
			// The interstitial is logged under the tag Ads by the time the screen is destroyed,
			// from the third visit on.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
				shown |= item.msg.startsWith("interstitial shown");
			}
			assertEquals("visit " + visit, visit >= 3, shown);
		}
	}

	private static int renderThreads() {
		int running = 0;
		// Counts threads with ColorGFX.run anywhere on their stack; the break counts each thread
		// only once.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(ColorGFX.class.getName()) && frame.getMethodName().equals("run")) {
					running++;
					break;
				}
			}
		}
		return running;
	}

	private static void waitForRenderThreads(int count) throws InterruptedException {
		// Up to 200 polls 10 ms apart, about 2 s, before the count is asserted.
		for (int wait = 0; wait < 200 && renderThreads() != count; wait++) {
			Thread.sleep(10);
		}
		assertEquals(count, renderThreads());
	}

	@Test
	public void leavingStopsTheRenderThreadAndComingBackStartsOne() throws Exception {
		open(9);
		waitForRenderThreads(1);
		// The push channel is the screen's simple class name.
		assertTrue(ColoringPageSelectorActivityTest.waitForChannel("SketchColoringActivity"));
		controller.pause().stop();
		waitForRenderThreads(0);
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
		// The stop hit is last and the start hit comes right before it.
		assertEquals("activity start: " + SketchColoringActivity.class.getName(), hits.get(hits.size() - 2).msg);
		assertEquals("activity stop: " + SketchColoringActivity.class.getName(), hits.get(hits.size() - 1).msg);
		controller.restart().resume();
		waitForRenderThreads(1);
		// Quick pause and resume cycles must still leave exactly one render thread. The 100 ms
		// sleep gives any extra thread time to appear first.
		controller.pause().resume().pause().resume();
		Thread.sleep(100);
		waitForRenderThreads(1);
	}
}
