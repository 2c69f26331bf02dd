/*
 * Robolectric tests of the page selector screen: arrow paging and captions, taps that open the
 * colouring screen with a page number, a banner gated on the launch count, analytics hits and push
 * registration, and image scaling. setUp gives every MediaPlayer a short clip and records each one
 * created, so tests can count sounds. The frames and waitForChannel helpers are static because
 * SketchColoringActivityTest reuses them.
 */
package com.cylaren.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.parse.ParseInstallation;

import org.junit.Before;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ColoringPageSelectorActivityTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		// Each player reports a 300 ms duration and no preparation delay, so playback can finish
		// within simulated looper time.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private ColoringPageSelectorActivity open() {
		// setupActivity runs create, start and resume. Idling afterwards runs whatever the
		// activity posted to the main looper during that startup.
		ColoringPageSelectorActivity activity = Robolectric.setupActivity(ColoringPageSelectorActivity.class);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Robolectric's window draws no frames: draw it as the device's frames would, running the
	 * pager's smooth scroll and view animations.
	 */
	static void frames(Activity activity, int millis) {
		View decor = activity.getWindow().getDecorView();
		// The canvas matches the decor view's size; draw needs a target, and its pixels are never
		// read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Steps of 16 ms are roughly one 60 Hz frame: 1000 ms gives 63 iterations, at elapsed 0,
		// 16, and so on up to 992.
		for (int elapsed = 0; elapsed < millis; elapsed += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			decor.draw(canvas);
		}
	}

	@Test
	public void pagesThroughTwentyThreeCaptionedPagesWithTheArrows() {
		ColoringPageSelectorActivity activity = open();
		ViewPager pager = activity.findViewById(R.id.SketchViewpager);
		TextView number = activity.findViewById(R.id.imageNumberTextView);
		// 23 pages, so valid indexes run from 0 to 22.
		assertEquals(23, pager.getAdapter().getCount());
		View first = pager.findViewWithTag(Integer.valueOf(1));
		assertEquals("Coloring page 1", ((TextView) first.findViewById(R.id.sketchEngilshText)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.sketchPreviewImageView)).getDrawable());
		assertEquals("1", number.getText().toString());

		// On the first page the left arrow has nowhere to go, and the index stays 0.
		activity.findViewById(R.id.moveLeftSketchImageView).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());

		// Both taps come before any frame. Index 2 afterwards shows that each tap moves one page
		// on even while the previous scroll is still running.
		activity.findViewById(R.id.moveRightSketchImageView).performClick();
		activity.findViewById(R.id.moveRightSketchImageView).performClick();
		frames(activity, 1000);
		assertEquals(2, pager.getCurrentItem());
		// The number label is the pager index plus one.
		assertEquals("3", number.getText().toString());
		assertEquals("Coloring page 3", ((TextView) pager.findViewWithTag(Integer.valueOf(3))
				.findViewById(R.id.sketchEngilshText)).getText().toString());

		activity.findViewById(R.id.moveLeftSketchImageView).performClick();
		frames(activity, 1000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2", number.getText().toString());
		assertEquals(4, players.size());
	}

	@Test
	public void aTapOnTheFrameOrOnAPageOpensThatPageForColouring() {
		ColoringPageSelectorActivity activity = open();
		ViewPager pager = activity.findViewById(R.id.SketchViewpager);

		// The default of 0 in getIntExtra tells a missing extra apart from page 1.
		activity.findViewById(R.id.sketchScreenLinearLayout).performClick();
		Intent frameTap = shadowOf(activity).getNextStartedActivity();
		assertEquals(SketchColoringActivity.class.getName(), frameTap.getComponent().getClassName());
		assertEquals(1, frameTap.getIntExtra(SketchColoringActivity.IMG_ID_INTENT_KEY, 0));

		// After moving to index 1, both a tap on the page's caption and a tap on the pager itself
		// carry page 2.
		pager.setCurrentItem(1);
		frames(activity, 1000);
		pager.findViewWithTag(Integer.valueOf(2)).findViewById(R.id.sketchEngilshText).performClick();
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra(SketchColoringActivity.IMG_ID_INTENT_KEY, 0));
		pager.performClick();
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra(SketchColoringActivity.IMG_ID_INTENT_KEY, 0));
	}

	@Test
	public void bannerFromTheSecondLaunchOn() {
		// Both opens run in the same test, so the shared preferences carry over and the second
		// open counts as a second launch. The banner appears only then.
		LinearLayout banner = open().findViewById(R.id.mainBannerLinearLayout);
		assertEquals(0, banner.getChildCount());

		banner = open().findViewById(R.id.mainBannerLinearLayout);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void tracksTheScreenAndRegistersForPush() throws Exception {
		// Stopping the activity is what produces the stop hit. Hits are read back from log lines
		// under the tag Analytics.
		ActivityController<ColoringPageSelectorActivity> controller = Robolectric.buildActivity(ColoringPageSelectorActivity.class).setup();
		controller.pause().stop();
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			hits.add(item.msg);
		}
		String name = ColoringPageSelectorActivity.class.getName();
		assertTrue(hits.toString(), hits.contains("activity start: " + name));
		// The stop hit must be the very last one logged, after the start hit and the screen view.
		assertTrue(hits.toString(), hits.get(hits.size() - 1).equals("activity stop: " + name));
		// A screen view hit carries the full class name followed by " Showing: ".
		assertTrue(hits.toString(), hits.toString().contains("screen=" + name + " Showing: "));

		// The push channel is the screen's simple class name.
		assertTrue(waitForChannel("ColoringPageSelectorActivity"));
	}

	/**
	 * Parse subscribes on its own threads; the installation holds the channel once it has.
	 */
	static boolean waitForChannel(String channel) throws InterruptedException {
		// Up to 250 tries, 20 ms apart, gives Parse about 5 s.
		for (int wait = 0; wait < 250; wait++) {
			List<Object> channels = ParseInstallation.getCurrentInstallation().getList("channels");
			if (channels != null && channels.contains(channel)) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void artIsScaledForTheScreenOnceWhateverItsDensity() {
		// NATIVE graphics decodes and scales real pixels. The xhdpi qualifier makes 360 x 640 dp
		// come out as 720 x 1280 pixels.
		ColoringPageSelectorActivity activity = open();
		BitmapFactory.Options original = new BitmapFactory.Options();
		// Turning inScaled off reads the file's own pixel width, the base that Scaler scales from,
		// so the density bucket holding the image cancels out.
		original.inScaled = false;
		int width = BitmapFactory.decodeResource(activity.getResources(), R.drawable.back_default, original).getWidth();
		// 720 x 1280 pixels against the 1200 x 1920 reference: the smaller ratio is 0.6
		ImageView back = activity.findViewById(R.id.moveLeftSketchImageView);
		// The drawable's intrinsic width equals the scaled bitmap width only if it was not scaled
		// for density a second time.
		assertEquals(Math.round(width * 0.6f), back.getDrawable().getIntrinsicWidth());
	}
}
