package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordero.local.book.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LauncherActivityTest extends AppTest {
	@Test
	public void notLoggedInGoesToMainAfterOneSecond() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainActivity main = started(launcher);
		assertEquals(MainActivity.class, main.getClass());
	}
}
