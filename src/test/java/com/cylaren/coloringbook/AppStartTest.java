/*
 * Drives a cold start under Robolectric. It asks the package manager for the launcher intent,
 * builds that activity, and advances the main looper across the splash timer. It then builds
 * whatever activity the splash started and reads the first pager page. tearDown destroys Parse
 * state so the next test initialises Parse afresh.
 */
package com.cylaren.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a tap on its icon does: the manifest's launcher activity under the
 * manifest's Application. Also the README's start command, which prints where the app lands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	@Test
	public void launcherSplashTimesOutIntoPageSelector() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ColoringBookApplication);
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the launcher through the package manager, instead of naming a class, keeps the
		// test following whatever the manifest declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		assertNotNull(((ImageView) splash.findViewById(R.id.darussalamLogoImageView)).getDrawable());
		// Nothing has started at 2900 ms and something has by 3000 ms, which pins the splash delay
		// inside that last 100 ms of looper time.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		Intent next = shadowOf(splash).getNextStartedActivity();
		// The splash must finish itself, so Back does not return to it.
		assertTrue(splash.isFinishing());
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ViewPager pager = screen.findViewById(R.id.SketchViewpager);
		// Pager pages are tagged with their 1-based page number, so tag 1 is the page at index 0.
		TextView caption = pager.findViewWithTag(Integer.valueOf(1)).findViewById(R.id.sketchEngilshText);
		System.out.println("Landed on " + screen.getClass().getSimpleName() + ", first page: " + caption.getText());
		assertEquals(ColoringPageSelectorActivity.class, screen.getClass());
		assertEquals("Coloring page 1", caption.getText().toString());
	}
}
