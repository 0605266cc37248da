/*
 * Drives the reader screen through book 1 against the test server and the local Library store.
 * open starts ReadActivity the way a shelf screen does: it calls ReadActivity.luanch with a
 * BookCollect that holds only the id, then builds the activity from the intent that call started.
 * shows and toast put the chapter-title and latest-toast checks into waitFor. The single test
 * depends on its steps running in order, because the cached chapters, the lengthened fourth
 * chapter, the chapter-list jump and the scroll offset all feed the reopen check at the end.
 */
package com.lordero.readbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.lordero.local.book.AppTest;
import com.lordero.readbook.sqlite.Library;
import com.lordero.readbook.vo.BookChapter;
import com.lordero.readbook.vo.BookCollect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ReadActivityTest extends AppTest {
	static ActivityController<ReadActivity> open(long bookId) {
		BaseActivity shelf = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ReadActivity.luanch(shelf, new Gson().fromJson("{\"id\":" + bookId + "}", BookCollect.class));
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		return Robolectric.buildActivity(ReadActivity.class, intent).setup();
	}

	static void shows(ReadActivity read, String chapter) {
		waitFor(() -> chapter.equals(text(read, R.id.tv_read_chapter_name)));
	}

	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void readsTurnsJumpsCachesShowsSourcesAndReopensAtTheLastChapter() {
		ActivityController<ReadActivity> controller = open(1);
		ReadActivity read = controller.get();
		shows(read, "第一章 断剑");
		assertTrue(text(read, R.id.readingBoard).startsWith("青云镇外有一座废弃的剑冢"));
		read.findViewById(R.id.btn2).performClick();
		shows(read, "第二章 剑灵");

		read.findViewById(R.id.rea_menu_tab_download).performClick();
		choose(ShadowDialog.getLatestDialog(), 1);// 后面全部: chapter 2 was read, 3 and 4 are downloaded
		toast("缓存完成");
		assertEquals(2, Library.findCacheBookCount(1));
		List<String> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.map(i -> i.getAction() + i.getStringExtra("bookId")).collect(Collectors.toList());
		// Each entry joins the broadcast action with its bookId extra, so "cacheIng1" is action
		// cacheIng for book "1". Three cacheIng broadcasts come before the single stopCache.
		assertEquals(List.of("cacheIng1", "cacheIng1", "cacheIng1", "stopCache1"), sent);

		BookChapter fourth = Library.loadBookChapter(1, 4);
		// Repeating the stored text 200 times makes chapter 4 tall enough that the 600-pixel
		// scroll below stays inside it.
		fourth.setContent(String.join("\n", Collections.nCopies(200, fourth.getContent())));
		Library.insertBookChapter(fourth, 1);// a long chapter, to leave inside it
		ListView list = read.findViewById(R.id.layout_readborad_chapterlist);
		read.findViewById(R.id.rea_menu_tab_chapter).performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 4);
		// Position 3 is the fourth row, chapter 4. Choosing a chapter hides the list again.
		list.performItemClick(null, 3, 3);
		shows(read, "第四章 外门");
		assertEquals(View.GONE, list.getVisibility());

		read.findViewById(R.id.readmenu_change_source).performClick();
		// The same ListView is reused for the two book sources, so the wait checks a count of 2
		// rather than 4.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 2);
		idle();
		// The row's name id comes from the com.lordero.local.book R class, not from this package's
		// R.
		assertEquals("书友阁", text(list.getChildAt(1), com.lordero.local.book.activity.R.id.list_book_source_item_name_tv));

		ScrollView scroll = read.findViewById(R.id.scrollview);
		scroll.scrollTo(0, 600);
		controller.pause().stop().destroy();
		read = open(1).get();
		shows(read, "第四章 外门");
		ScrollView reopened = read.findViewById(R.id.scrollview);
		// After reopening, both chapter 4 and the 600 offset saved before destroy come back.
		// Stepping back with btn1 then opens chapter 3 at offset 0.
		waitFor(() -> reopened.getScrollY() == 600);
		read.findViewById(R.id.btn1).performClick();
		shows(read, "第三章 入门");
		assertEquals(0, reopened.getScrollY());
	}
}
