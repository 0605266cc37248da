/*
 * Covers the main screen: tab swiping with its cursor, search, the message badge, the double back
 * exit, the first run gender choice, the update download and shelf sync. Several static helpers
 * here are reused by other tests to reach dialogs, shelf rows and touch gestures, and to run code
 * that calls System.exit without ending the test JVM.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordero.local.book.AppTest;
import com.lordero.local.book.fragment.GeneralListFragment;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.BookCollect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {
	/** MainActivity started, once its version check has answered. */
	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait only ends once the update dialog is shown, so callers rely on the version check
		// reporting a new version.
		waitFor(() -> dialog("新版本更新") != null);
		return main;
	}

	/** The shown MaterialDialog with this title, the latest first. */
	public static MaterialDialog dialog(String title) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walking backwards returns the most recently shown match when several dialogs share a
		// title; dialogs that are not MaterialDialogs are skipped.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof MaterialDialog && title.equals(((MaterialDialog) shown.get(i)).getTitleView().getText().toString()))
				return (MaterialDialog) shown.get(i);
		return null;
	}

	public static PullToRefreshBookListView shelf(MainActivity main) {
		for (Object f : main.getSupportFragmentManager().getFragments())
			if (f instanceof GeneralListFragment)
				return ((GeneralListFragment) f).getRefreshListView();
		return null;
	}

	/** The shown view of shelf row i (list position i+1), null when the list has no such row. */
	public static View row(MainActivity main, int i) {
		ListView list = shelf(main).getRefreshableView();
		// Position 0 and the last position are not shelf rows, so row i exists only when i+2 is
		// below the count; a count of 3 allows only i = 0. The child index is made relative to the
		// first visible position, because getChildAt counts only the views on screen.
		return i + 2 < list.getCount() ? list.getChildAt(i + 1 - list.getFirstVisiblePosition()) : null;
	}

	public static void saveShelf(String json) {
		ArrayList<BookCollect> books = new Gson().fromJson(json, new TypeToken<ArrayList<BookCollect>>() {
		}.getType());
		Tools.saveBookCollects(RuntimeEnvironment.getApplication(), books);
	}

	/** Pulls the view down and lets go, as a finger does. */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// A down at y 10, moves to 60 and 400, and an up at 400, all at x 100 with one timestamp:
		// a 390 pixel downward drag in four events.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 60, 400, 400 };
		for (int i = 0; i < 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
	}

	static boolean back(MainActivity main) {
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Runs the action; true when it called System.exit (which is stopped). */
	@SuppressWarnings("removal")
	public static boolean exits(Runnable action) {
		// The replacement allows every permission check so the action runs as normal, and turns
		// only System.exit into a SecurityException.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The manager is removed even when the action throws, so later code in the JVM can
			// exit normally.
			System.setSecurityManager(null);
		}
	}

	static float cursorX(MainActivity main) {
		float[] m = new float[9];
		((ImageView) main.findViewById(R.id.activity_main_cursor_iv)).getImageMatrix().getValues(m);
		// Index 2 of the 3 by 3 matrix is its x translation, which is where the cursor image has
		// been moved.
		return m[2];
	}

	@Test
	public void tabsSwipeAndTapWithTheCursorSearchAndMessageBadge() {
		MainActivity main = main();
		ViewPager pager = main.findViewById(R.id.activity_main_vp);
		// The cursor travels one tab per page, so half a page of drag should move it half a tab.
		// With a 900 pixel pager that is 150 pixels, checked to within 1.
		float tab = pager.getWidth() / 3f, start = cursorX(main);
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		assertEquals(start + tab / 2, cursorX(main), 1);
		pager.fakeDragBy(-pager.getWidth() / 4f);
		// At three quarters of a page, ending the drag settles on page 1, which also checks its
		// radio button.
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_bangdan_rb)).isChecked());
		main.findViewById(R.id.activity_main_shequ_rb).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.activity_main_zhuishu_rb).performClick();
		assertEquals(0, pager.getCurrentItem());
		// the empty shelf's button goes to the discover tab
		waitFor(() -> row(main, 0) != null);
		row(main, 0).findViewById(R.id.view_zhuishu_empty_add_button).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());

		main.findViewById(R.id.activity_main_search_ib).performClick();
		assertEquals(MainBookSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ImageView more = main.findViewById(R.id.activity_main_moreoverflow_ib);
		main.sendBroadcast(new Intent("addNewMsg"));
		// The broadcast reaches the screen's receiver only once the looper runs, so the icon is
		// checked after idle.
		idle();
		assertEquals(R.drawable.moreoverflow_alpha_msg_on, shadowOf(more.getDrawable()).getCreatedFromResId());
		assertTrue(Tools.getNewMsg(main));
		main.sendBroadcast(new Intent("clearNewMsg"));
		idle();
		assertEquals(R.drawable.moreoverflow_alpha, shadowOf(more.getDrawable()).getCreatedFromResId());
		assertFalse(Tools.getNewMsg(main));
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = main();
		assertTrue(back(main));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Because the trapped exit ends the key handler, isFinishing being true afterwards shows
		// the screen is finished before System.exit is called.
		assertTrue(exits(() -> back(main)));
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstRunChoiceLoadsTheRecommendedShelfForTheGender() {
		MainActivity main = main();
		MaterialDialog choice = dialog("选择性别，为您推荐好书");
		// Picks entry 1 of the gender list before confirming; the shelf then holds the four
		// recommended books in this order.
		choose(choice, 1);
		choice.getActionButton(DialogAction.POSITIVE).performClick();
		waitFor(() -> Tools.getBookCollects(main).size() == 4 && row(main, 3) != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 4; i++)
			names.add(text(row(main, i), R.id.list_item_zhuishu_name_tv));
		assertEquals(List.of("凤栖梧桐", "暖阳微甜", "锦绣医女", "月下仙缘"), names);
		// Clearing the recorded dialogs and opening a second main screen shows that the choice is
		// asked only once.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(dialog("选择性别，为您推荐好书"));
	}

	@Test
	public void newVersionDownloadsTheApkAndAsksToInstallIt() throws IOException {
		MainActivity main = main();
		MaterialDialog update = dialog("新版本更新");
		assertEquals("1.新增主题书单收藏\n2.修复阅读页偶尔闪退的问题", update.getContentView().getText().toString());
		update.getActionButton(DialogAction.POSITIVE).performClick();
		// peek leaves the intent in place, so the next line can take it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream apk = main.getContentResolver().openInputStream(install.getData())) {
			// copyOf pads the four bytes with zeros to a length of 22, so the downloaded file must
			// be exactly those 22 bytes.
			assertArrayEquals(Arrays.copyOf(new byte[] { 'P', 'K', 5, 6 }, 22), apk.readAllBytes());
		}
	}

	@Test
	public void syncSendsTheShelfAndShowsTheMergedOne() {
		MainActivity main = main();
		login(main, "sync");
		saveShelf("[{\"id\":2,\"name\":\"都市灵医\"}]");
		main.sync();
		// Waiting for the success toast makes the first upload finish before the local shelf is
		// overwritten below.
		waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		// another device of the same user sends its own shelf: the server keeps both
		saveShelf("[{\"id\":5,\"name\":\"凤栖梧桐\"}]");
		main.sync();
		// The local shelf held only book 5, so a second entry can only come from the server's
		// merge.
		waitFor(() -> Tools.getBookCollects(main).size() == 2 && row(main, 1) != null);
		assertEquals("凤栖梧桐", text(row(main, 0), R.id.list_item_zhuishu_name_tv));
		assertEquals("都市灵医", text(row(main, 1), R.id.list_item_zhuishu_name_tv));
		assertTrue(text(row(main, 1), R.id.list_item_zhuishu_tag_tv).endsWith("：第三章 急诊"));
	}
}
