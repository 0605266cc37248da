/*
 * Checks the community tab of MainActivity: the dynamics entry needs a login, the reviews entry
 * loads categories from the server before starting ShuPingActivity with them, and the discussions
 * entry starts ZongHeActivity. The last part holds the server with BookshelfTest.holdServer so the
 * category request is still pending when the screen is destroyed. It then releases the server and
 * checks that nothing is started.
 */
package com.lordero.local.book.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.activity.DongTaiActivity;
import com.lordero.local.book.activity.MainActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.ShuPingActivity;
import com.lordero.local.book.activity.ZongHeActivity;
import com.lordero.local.book.vo.KeyValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;

public class SheQuFragmentTest extends AppTest {
	@Test
	public void communityTabOpensDynamicsReviewsAndDiscussions() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		main.findViewById(R.id.activity_main_shequ_rb).performClick();
		idle();
		// Starts queued while opening the tab are cleared, so each later getNextStartedActivity
		// reads the entry just clicked.
		shadowOf(main).clearNextStartedActivities();

		main.findViewById(R.id.view_shequ_dongtai_tv).performClick();
		// Without a login the dynamics entry shows the login toast and starts nothing.
		assertEquals("登录后才可操作!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		login(main, "shequ");
		main.findViewById(R.id.view_shequ_dongtai_tv).performClick();
		assertEquals(DongTaiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.view_shequ_shuping_tv).performClick();
		// The wait ends on either a started activity or the error toast, so a failed category
		// request fails the assertion below rather than timing out.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || main.getString(R.string.error_title).equals(ShadowToast.getTextOfLatestToast()));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShuPingActivity.class.getName(), intent.getComponent().getClassName());
		// The categories travel as a parcelable list extra under categoryKeyValues and must not be
		// empty.
		ArrayList<KeyValue> categories = intent.getParcelableArrayListExtra("categoryKeyValues");
		assertFalse(categories.isEmpty());

		main.findViewById(R.id.view_shequ_zonghe_taolun_tv).performClick();
		assertEquals(ZongHeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the categories answer after the main screen has gone: nothing opens
		Socket held = BookshelfTest.holdServer();
		main.findViewById(R.id.view_shequ_shuping_tv).performClick();
		// The latest dialog is the loading dialog shown while categories load; its hiding marks
		// that the answer was handled.
		Dialog loading = ShadowDialog.getLatestDialog();
		// Destroying the screen before releasing the server makes the answer arrive only after the
		// screen is gone.
		screen.pause().stop().destroy();
		BookshelfTest.release(held);
		waitFor(() -> !loading.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
