/*
 * Exercises BookCatchManager's chapter and catalog lookups for book 1, which has four chapters on
 * the test server. Every answer lands in got, either through the listener or through the catalog
 * callback. next removes the oldest entry once the waitFor condition sees the list non-empty, so
 * each call is checked before the next one is made. The second test takes the server down partway
 * through and calls AppServer.start at its end.
 */
package com.lordero.readbook.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordero.local.book.AppTest;
import com.lordero.readbook.activity.BaseActivity;
import com.lordero.readbook.reader.ChapterListenerAdapter;
import com.lordero.readbook.vo.BookCatalog;
import com.lordero.readbook.vo.BookChapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import replacement.AppServer;

public class BookCatchManagerTest extends AppTest {
	private final BookCatchManager manager = new BookCatchManager(Robolectric.buildActivity(BaseActivity.class).setup().get());
	private final List<Object> got = new ArrayList<>();
	private final ChapterListenerAdapter listener = new ChapterListenerAdapter() {
		public void getBookChapter(BookChapter chapter) {
			got.add(chapter.getName());
		}

		public void onError() {
			got.add("error");
		}

		public void onLast() {
			got.add("last");
		}

		public void onFrist() {
			got.add("first");
		}
	};

	private Object next() {
		waitFor(() -> !got.isEmpty());
		return got.remove(0);
	}

	@Test
	public void chapterEndsAnswerLastFirstOrError() {
		// Asking for the chapter after 3 returns chapter 4. After 4 the manager reports last,
		// before 1 it reports first, and a previous chapter beyond the end reports error.
		manager.getNextChapter(1, 3, listener);
		assertEquals("第四章 外门", next());
		manager.getNextChapter(1, 4, listener);
		assertEquals("last", next());
		manager.getPreviousChapter(1, 1, listener);
		assertEquals("first", next());
		manager.getPreviousChapter(1, 6, listener);// chapter 5 is past the end
		assertEquals("error", next());
		manager.initBook(1, null, listener);// the fetched catalog goes to a reader screen, which this one is not
		assertEquals("error", next());
	}

	@Test
	public void withoutServerStoredChaptersAndCatalogAreUsed() throws Exception {
		manager.getPreviousChapter(1, 3, listener);
		assertEquals("第二章 剑灵", next());
		manager.loadBookCatalog(1, list -> got.add(list));
		assertEquals(4, ((List<?>) next()).size());
		// Once the server is down, chapter 2 (stored by the earlier call) still loads. Chapter 3
		// was never fetched, so it errors. Book 1's catalog comes from storage, while book 2,
		// never loaded, gives null.
		serverDown();
		manager.getPreviousChapter(1, 3, listener);
		assertEquals("第二章 剑灵", next());
		manager.getPreviousChapter(1, 4, listener);
		assertEquals("error", next());
		manager.loadBookCatalog(1, list -> got.add(list));
		List<BookCatalog> stored = (List<BookCatalog>) next();
		assertEquals("第四章 外门", stored.get(3).getName());
		manager.loadBookCatalog(2, list -> got.add(list));
		assertNull(next());
		AppServer.start();
	}
}
