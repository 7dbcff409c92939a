/*
 * Covers both ways Splash can exit. Without a stored authkey it finishes, starts Wellcome and
 * leaves a non-empty registration_id preference. With registration_id and authkey preset it starts
 * MainActivity, which the second test builds from that intent before waiting until Home fills the
 * content frame.
 */
package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.flwi.util.ActivityUtil;

/**
 * The start job: Splash registers for push, then opens the log-in screen or, with a stored token,
 * the main screen on Home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashWithoutTokenRegistersAndOpensWellcome() throws Exception {
		final Splash splash = Robolectric.setupActivity(Splash.class);

		// Splash finishes only after its start-up work completes, so the test idles the looper
		// until then.
		waitFor("Splash to finish", () -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Wellcome.class.getName(), next.getComponent().getClassName());
		assertTrue(ActivityUtil.getSharedPreferenceString(splash, "registration_id").length() > 0);
	}

	@Test
	public void splashWithTokenOpensMainActivityOnHome() throws Exception {
		// Both preferences are preset, and the next intent is read right after setup with no wait.
		ActivityUtil.setSharedPreference(RuntimeEnvironment.getApplication(), "registration_id", "id-1");
		ActivityUtil.setSharedPreference(RuntimeEnvironment.getApplication(), "authkey", "token-1");
		Splash splash = Robolectric.setupActivity(Splash.class);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor("Home on screen", () -> main.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof Home);
	}
}
