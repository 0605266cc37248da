/*
 * Exercises the bookshelf on MainActivity: a shelf saved as JSON is loaded, its opening refresh is
 * awaited, and rows are read, tapped and long-pressed through the MainActivityTest helpers.
 * Long-press entries 0 to 4 pin a book, open its detail, read it, cache it whole and delete it.
 * `holdServer` occupies the proxy with a request whose body is still missing, so later requests
 * stay pending until `release` sends the body. The tests cover new-chapter marks, the three-book
 * cache limit, the exit prompt while caching, and that a refresh failing after the screen is
 * destroyed shows no toast.
 */
package com.lordero.local.book.fragment;

import static com.lordero.local.book.activity.MainActivityTest.exits;
import static com.lordero.local.book.activity.MainActivityTest.main;
import static com.lordero.local.book.activity.MainActivityTest.pull;
import static com.lordero.local.book.activity.MainActivityTest.row;
import static com.lordero.local.book.activity.MainActivityTest.saveShelf;
import static com.lordero.local.book.activity.MainActivityTest.shelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.activity.BookDetailActivity;
import com.lordero.local.book.activity.MainActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.activity.ReadActivity;
import com.lordero.readbook.application.BookApplication;
import com.lordero.readbook.sqlite.Library;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

public class BookshelfTest extends AppTest {
	/**
	 * BOOK1 names an older last chapter than the refresh returns, so its row gets the new-chapter
	 * mark, while BOOK5 already names its latest chapter and gets none.
	 */
	static final String BOOK1 = "{\"id\":1,\"name\":\"星河剑主\",\"cover\":\"http://203.0.113.10:8090/app/img/book1.png\",\"lastChapter\":\"第一章 断剑\",\"updateTime\":\"2026-01-01 08:00:00\"}",
			BOOK5 = "{\"id\":5,\"name\":\"凤栖梧桐\",\"cover\":\"http://203.0.113.10:8090/app/img/book5.png\",\"lastChapter\":\"第四章 梧桐\",\"updateTime\":\"2026-11-20 21:45:00\"}";

	/** MainActivity on a saved shelf, once the shelf's opening refresh has answered. */
	static MainActivity opened(String... books) {
		// The shelf is saved before MainActivity is built so the shelf loads it on creation.
		saveShelf("[" + String.join(",", books) + "]");
		MainActivity main = main();
		// Any toast marks the opening refresh as answered; resetting toasts afterwards leaves
		// later assertions to see only newer ones.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		ShadowToast.reset();
		return main;
	}

	static void longPress(MainActivity main, int row, int item) {
		ListView list = shelf(main).getRefreshableView();
		// The listener is called directly with position and id row + 1, the position of a book row
		// in the pull-to-refresh list.
		list.getOnItemLongClickListener().onItemLongClick(list, row(main, row), row + 1, row + 1);
		choose(ShadowDialog.getLatestDialog(), item);
	}

	static ImageView spinner(MainActivity main, long bookId) {
		// Each book's download indicator is tagged download followed by its id.
		return shelf(main).findViewWithTag("download" + bookId);
	}

	/** Keeps the server busy with a request whose body has not come yet. */
	static Socket holdServer() throws Exception {
		// Connects to the port in the http.proxyPort system property, where the app's HTTP
		// requests go.
		Socket socket = new Socket("127.0.0.1", Integer.getInteger("http.proxyPort"));
		// The request declares a two-byte body but sends none, so the server stays busy waiting
		// for it; the 300 ms sleep lets the server accept it before the test goes on.
		socket.getOutputStream().write("POST http://203.0.113.10:8090/app/api/user/login HTTP/1.1\r\nHost: 203.0.113.10:8090\r\nContent-Length: 2\r\n\r\n".getBytes());
		Thread.sleep(300);
		return socket;
	}

	static void release(Socket socket) throws IOException {
		// Writing the two missing bytes completes the request, and reading one byte waits until
		// the server starts answering before the socket closes.
		socket.getOutputStream().write("{}".getBytes());
		socket.getInputStream().read();
		socket.close();
	}

	@Test
	public void shelfShowsSavedBooksRefreshMarksNewChaptersAndTapReads() {
		MainActivity main = opened(BOOK1, BOOK5);
		TextView first = row(main, 0).findViewById(R.id.list_item_zhuishu_tag_tv);
		// Row 0 (BOOK1) shows the newer chapter from the refresh with a right-hand drawable
		// marking it; row 1 (BOOK5) keeps its chapter and has no drawable.
		assertTrue(first.getText().toString().endsWith("更新 ：第四章 外门"));
		assertNotNull(first.getCompoundDrawables()[2]);
		assertTrue(text(row(main, 1), R.id.list_item_zhuishu_tag_tv).endsWith("前更新 ：第四章 梧桐"));
		assertNull(((TextView) row(main, 1).findViewById(R.id.list_item_zhuishu_tag_tv)).getCompoundDrawables()[2]);
		RoundedImageView cover = row(main, 0).findViewById(R.id.list_item_zhuishu_book_bg_riv);
		// Waits until the cover bitmap no longer comes from the default resource, so the
		// downloaded image has been set.
		waitFor(() -> shadowOf(((RoundedDrawable) cover.getDrawable()).getSourceBitmap()).getCreatedFromResId() != R.drawable.defult_book_bg);

		ListView list = shelf(main).getRefreshableView();
		// Tapping the first book starts ReadActivity with bookId 1, and after idle the new-chapter
		// mark on that row is gone.
		list.performItemClick(row(main, 0), 1, 1);
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1, read.getLongExtra("bookId", 0));
		idle();
		assertNull(((TextView) row(main, 0).findViewById(R.id.list_item_zhuishu_tag_tv)).getCompoundDrawables()[2]);

		pull(shelf(main));
		// A second pull finds nothing new, so the toast is one of the no_update_note texts.
		waitFor(() -> Arrays.asList(GeneralListFragment.no_update_note).contains(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRefreshFailingAfterLeavingTheShelfIsDropped() throws Exception {
		saveShelf("[" + BOOK1 + "]");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		ShadowToast.reset();
		// The progress view is taken before destroy so it can still be checked once the screen is
		// gone.
		View progress = shelf(screen.get()).findViewById(R.id.pull_to_refresh_progress);
		serverDown();
		pull(shelf(screen.get()));
		// The screen is destroyed while the refresh against the down server is pending; the
		// progress view hiding marks that the failure arrived, and the null toast shows it was not
		// reported.
		screen.pause().stop().destroy();
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressPinsOpensDetailAndReads() {
		MainActivity main = opened(BOOK1, BOOK5);
		// Pinning row 1 (id 5) moves it to row 0 and to the head of the saved collection; row 1 is
		// then id 1, whose detail opens, and row 0 is read as id 5.
		longPress(main, 1, 0);
		waitFor(() -> "凤栖梧桐".equals(text(row(main, 0), R.id.list_item_zhuishu_name_tv)));
		assertEquals(5, Tools.getBookCollects(main).get(0).getId());
		longPress(main, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getLongExtra("bookId", 0));
		longPress(main, 0, 2);
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(5, read.getLongExtra("bookId", 0));
	}

	@Test
	public void cacheWholeBookThenDeleteRemovesItsChapters() {
		MainActivity main = opened(BOOK1);
		// Caching book 1 queues it and then reports completion, leaving 4 stored chapters and a
		// hidden spinner.
		longPress(main, 0, 3);
		assertEquals("已加入缓存列队!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "缓存完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, Library.findCacheBookCount(1));
		assertEquals(View.GONE, spinner(main, 1).getVisibility());
		// Deleting the only book empties both the saved collection and its cached chapters, and
		// the empty row's add button appears.
		longPress(main, 0, 4);
		assertTrue(Tools.getBookCollects(main).isEmpty());
		assertEquals(0, Library.findCacheBookCount(1));
		waitFor(() -> row(main, 0).findViewById(R.id.view_zhuishu_empty_add_button) != null);
	}

	@Test
	public void atMostThreeBooksCacheAtOnceAndBackAsksFirst() throws Exception {
		// Ids 2, 3 and 6 sit in rows 0 to 2 and id 7 in row 3.
		MainActivity main = opened("{\"id\":2,\"name\":\"都市灵医\"}", "{\"id\":3,\"name\":\"风雪刀客行\"}", "{\"id\":6,\"name\":\"暖阳微甜\"}", "{\"id\":7,\"name\":\"锦绣医女\"}");
		// Each of rows 0 to 2 is first cached to completion, so the second run below starts from
		// stored chapters.
		for (int i = 0; i < 3; i++) {
			longPress(main, i, 3);
			waitFor(() -> "缓存完成".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		// the cached chapters come at once, the next one waits for the server
		Socket held = holdServer();
		try {
			for (int i = 0; i < 3; i++)
				longPress(main, i, 3);
			// With the server held, the second run of all three stays in progress: the
			// notification map has three entries and each spinner is visible and animating.
			waitFor(() -> BookApplication.getInstance().downLoadNotifiMap.size() == 3);
			for (long id : new long[] { 2, 3, 6 }) {
				assertEquals(View.VISIBLE, spinner(main, id).getVisibility());
				assertTrue(((AnimationDrawable) spinner(main, id).getBackground()).isRunning());
			}
			// A fourth book is refused by the three-book limit, and asking again for a book
			// already caching names that book in the toast.
			longPress(main, 3, 3);
			assertEquals("同时缓存书籍数量不能超过三本", ShadowToast.getTextOfLatestToast());
			longPress(main, 0, 3);
			assertEquals("《都市灵医》正在缓存中，请等候缓存完成", ShadowToast.getTextOfLatestToast());

			// Back is sent as a down and an up event; while downloads run it opens a confirmation
			// dialog instead of finishing.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(main.isFinishing());
			View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			assertEquals("退出应用缓存将被中止,是否退出?", text(ask, R.id.dialog_message_content_tv));
			assertTrue(exits(() -> ask.findViewById(R.id.dialog_message_confirm_bt).performClick()));
			assertTrue(main.isFinishing());
		} finally {
			// Releasing in finally frees the server even when an assertion above fails.
			release(held);
		}
		// Once the server answers, the downloads end, the map empties and the spinner for id 2 is
		// hidden again.
		waitFor(() -> BookApplication.getInstance().downLoadNotifiMap.isEmpty());
		assertEquals(View.GONE, spinner(main, 2).getVisibility());
	}
}
