/*
 * Robolectric tests checking that the splash screen opens the coloring-page selector exactly once.
 * A tap launches the selector at once and finishes the splash. Idling the main looper afterwards
 * must start nothing more. A recreated splash, left to idle, must also start the selector only
 * once.
 */
package com.cylaren.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	@Test
	public void tapOpensSelectorAtOnceAndCancelsTheTimer() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		ShadowActivity shadow = shadowOf(splash);

		splash.findViewById(R.id.splashLayout).performClick();
		assertEquals(ColoringPageSelectorActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Runs five seconds of queued main-looper work, so any launch still pending would show up
		// as a second started activity.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void recreatedSplashOpensTheSelectorOnce() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Recreate tears down the first instance and builds another.
		splash.recreate();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ShadowActivity shadow = shadowOf(splash.get());
		assertEquals(ColoringPageSelectorActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		// Each call takes one started intent, so null here means no duplicate launch.
		assertNull(shadow.getNextStartedActivity());
	}
}
