/*
 * Checks that tapping a tag chip on the detail screen of book 1 opens the list of books with that
 * tag, and that a row of that list opens its own book. The chip is reached through the detail
 * screen's nested layouts: the first child row, then its first chip.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.click;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordero.local.book.AppTest;

import org.junit.Test;

public class BookTagListActivityTest extends AppTest {
	@Test
	public void aTagChipListsTheBooksOfThatTag() {
		BookDetailActivity detail = BookDetailActivityTest.open(1);
		LinearLayout tags = detail.findViewById(R.id.activity_book_detail_tags_layout);
		((LinearLayout) tags.getChildAt(0)).getChildAt(0).performClick();
		BookTagListActivity tag = started(detail);
		assertEquals("热血", text(tag, R.id.header_item_content_tv));
		ListView list = rows(tag, 2);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("江湖 | 热血", text(list.getAdapter().getView(2, null, list), R.id.list_book_tag_item_tags_tv));
		click(list, 2);
		// The click on adapter position 2 must carry that book's id, 3, in the "bookId" extra.
		assertEquals(3, shadowOf(tag).getNextStartedActivity().getLongExtra("bookId", 0));
	}
}
