/*
 * Checks the Library chapter store. The helper chapter inserts a chapter and reloads it, so every
 * write is checked through loadBookChapter. A flag of 1 marks a chapter cached, findCacheBookCount
 * counts cached chapters per book, and a later insert with flag 0 leaves the mark in place. The
 * stored position picks what loadBookChapter(bookId) returns, and deleting book 1 leaves book 2
 * untouched.
 */
package com.lordero.readbook.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordero.local.book.AppTest;
import com.lordero.readbook.vo.BookChapter;

import org.junit.Test;

public class LibraryTest extends AppTest {
	private static BookChapter chapter(long bookId, int num, String content, int flag) {
		BookChapter c = new BookChapter();
		// Ids follow the server's scheme of bookId * 1000 + num, so book 1, chapter 2 is 1002.
		c.setId(bookId * 1000 + num);
		c.setBookId(bookId);
		c.setChapterNum(num);
		c.setName("第" + num + "章");
		c.setContent(content);
		Library.insertBookChapter(c, flag);
		return Library.loadBookChapter(bookId, num);
	}

	@Test
	public void chaptersPositionCacheCountAndDelete() {
		chapter(1, 1, "a", 1);
		chapter(1, 2, "b", 0);
		chapter(2, 1, "c", 1);
		assertEquals(1, Library.findCacheBookCount(1));
		BookChapter second = chapter(1, 2, "b2", 1);
		assertEquals("b2", second.getContent());
		assertEquals(1002, second.getId());
		chapter(1, 1, "a2", 0);// a chapter read again stays cached
		assertEquals(2, Library.findCacheBookCount(1));
		assertNull(Library.loadBookChapter(1));
		Library.storePosition(1, Library.findNumOneBookChapter(1).getLocalId(), 10);
		Library.storePosition(1, second.getLocalId(), 20);
		// With positions stored for both chapters, the last storePosition call decides the
		// chapter, so chapter 2 is returned.
		assertEquals("第2章", Library.loadBookChapter(1).getName());
		assertNull(Library.loadBookChapter(2));
		Library.insertBookLog(1, "[]");
		Library.deleteBookChapter(1);
		Library.deleteBookState(1);
		assertNull(Library.loadBookChapter(1, 1));
		assertNull(Library.findBookCatalogs(1));
		assertEquals(0, Library.findCacheBookCount(1));
		assertEquals("c", Library.loadBookChapter(2, 1).getContent());
	}
}
