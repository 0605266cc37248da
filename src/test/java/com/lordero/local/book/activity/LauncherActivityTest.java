/*
 * Checks the two paths out of the launcher screen. Without a login it starts the main screen after
 * a one second delay; with a login it posts the daily task before moving on.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LauncherActivityTest extends AppTest {
	@Test
	public void notLoggedInGoesToMainAfterOneSecond() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Nothing is started at creation; only advancing the main looper by one second starts the
		// main screen.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainActivity main = started(launcher);
		assertEquals(MainActivity.class, main.getClass());
	}

	@Test
	public void loggedInPostsTheDailyTaskAndKeepsLevelAndPoints() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int points = login(main, "launcher").getPoints();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> shadowOf(launcher).getNextStartedActivity() != null);
		// The daily task adds ten points to the stored login by the time the launcher has started
		// its next screen.
		assertEquals(points + 10, Tools.getLoginResponse(launcher).getPoints());
	}
}
