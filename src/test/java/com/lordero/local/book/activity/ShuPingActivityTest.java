/*
 * Builds a set of reviews and checks how the review list orders, filters and pages them.
 * Twenty-one reviews of book 8 and one of book 1 are published. The list is then sorted, filtered
 * by category and by type, paged, and two posts are opened and voted useful or useless. The review
 * helper skips the book and star screens by starting the last edit step with the extras the star
 * step passes. The stored helper polls the server because votes are sent in the background.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.BookCollect;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShuPingActivityTest extends BbsTest {
	/** Publishes a review of the shelf book from the last writing step, started as the star step starts it. */
	static void review(BaseActivity from, long bookId, String title) {
		// get() throws if the book is not on the shelf, so callers shelve the book id before
		// reviewing it.
		BookCollect book = Tools.getBookCollects(from).stream().filter(b -> b.getId() == bookId).findFirst().get();
		Intent intent = new Intent(from, ShupingEditTwoActivity.class).putExtra("bookCollect", book).putExtra("star", 3);
		ShupingEditTwoActivity two = Robolectric.buildActivity(ShupingEditTwoActivity.class, intent).setup().get();
		type(two, R.id.activity_shuping_edit_two_title_et, title);
		type(two, R.id.activity_shuping_edit_two_content_et, ShupingEditActivityTest.TEXT);
		two.findViewById(R.id.header_item_operate_bt).performClick();
		// Waiting for the screen to finish lets each publish complete before the next review is
		// started.
		waitFor(two::isFinishing);
	}

	static String title(ListView lv, int i) {
		return text(row(lv, i), R.id.list_item_shuping_bbs_name_tv);
	}

	/** Waits until the server's detail of the opened post holds the text (the app posts operations in the background). */
	static void stored(BbsDetailActivity post, String text) {
		// bbsId defaults to 0 when the extra is missing, which would query a post that is not the
		// opened one.
		String url = "http://203.0.113.10:8090/app/api/bbs/" + post.getIntent().getLongExtra("bbsId", 0) + "/detail";
		waitFor(() -> call("GET", url, null, null).getResult().contains(text));
	}

	@Test
	public void reviewsAreFilteredSortedByCategoryPagedAndOpenTheirPost() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Publishing needs level 2; below it, the edit test shows the level refusal.
		level(main, "critic", 2);
		shelve(8);
		// i runs from 0 to 20, giving 21 reviews titled 月下0 to 月下20.
		for (int i = 0; i <= 20; i++)
			review(main, 8, "月下" + i);
		shelve(1);
		review(main, 1, "星河");
		main.findViewById(R.id.activity_main_shequ_rb).performClick();
		idle();
		main.findViewById(R.id.view_shequ_shuping_tv).performClick();
		// The tab starts the review screen only after its view is ready, so the test waits for the
		// started intent.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ShuPingActivity s = started(main);
		ListView lv = list(s, R.id.activity_shuping_list_rlv);

		s.findViewById(R.id.activity_shuping_list_paixu_layout).performClick();
		choose(1);
		// Sort option 1 puts 星河, the last review published, first.
		waitFor(() -> title(lv, 0).equals("星河"));
		s.findViewById(R.id.activity_shuping_list_all_type_layout).performClick();
		// Category option 5 holds only book 8's reviews, newest first, so the top row becomes
		// 月下20.
		choose(5);
		assertEquals("幻想言情", text(s, R.id.activity_shuping_list_all_type_tv));
		waitFor(() -> title(lv, 0).equals("月下20"));
		// One header, the first page of 20 reviews and one footer give 22 items, so a page holds
		// 20 reviews.
		assertEquals(1 + 20 + 1, lv.getCount());
		// Selecting the footer loads the next page; the 21st review, 月下0, then appears at row 20.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getCount() > 1 + 21);
		assertEquals("月下0", title(lv, 20));

		lv.setSelection(0);
		// In newest-first order, rows 0 to 3 are 月下20, 月下19, 月下18 and 月下17, so row 3 opens 月下17.
		tap(lv, 3);
		BbsDetailActivity post = started(s);
		View header = shown(list(post, R.id.activity_bbs_detail_list_rlv), 1);
		assertEquals("月下17", text(header, R.id.bbs_detail_header_item_title_tv));
		// Useful is clicked first; the useless count stays at 0, so a user's second vote on the
		// same post is not counted.
		header.findViewById(R.id.bbs_detail_header_item_use_off_layout).performClick();
		header.findViewById(R.id.bbs_detail_header_item_use_no_layout).performClick();
		assertEquals("1", text(header, R.id.bbs_detail_header_item_use_off_tv));
		assertEquals("0", text(header, R.id.bbs_detail_header_item_use_no_tv));
		stored(post, "\"useful\":1");
		// Row 4 is 月下16, which gets only a useless vote.
		tap(lv, 4);
		post = started(s);
		header = shown(list(post, R.id.activity_bbs_detail_list_rlv), 1);
		header.findViewById(R.id.bbs_detail_header_item_use_no_layout).performClick();
		assertEquals("1", text(header, R.id.bbs_detail_header_item_use_no_tv));
		stored(post, "\"useless\":1");

		s.findViewById(R.id.activity_shuping_list_type_layout).performClick();
		// Type option 1 leaves one review: the header, that review and the footer give three
		// items. The review is 月下17, the post voted useful.
		choose(1);
		waitFor(() -> lv.getCount() == 1 + 1 + 1);
		assertEquals("月下17", title(lv, 0));
		assertEquals("1人推荐", text(row(lv, 0), R.id.list_item_shuping_tuijian_tv));
		s.findViewById(R.id.activity_shuping_list_type_layout).performClick();
		choose(0);
		s.findViewById(R.id.activity_shuping_list_all_type_layout).performClick();
		choose(0);
		assertEquals("全部类型", text(s, R.id.activity_shuping_list_all_type_tv));
		waitFor(() -> title(lv, 0).equals("星河"));
		// Returning every filter to its first option brings both books back, so there are more
		// than the 21 reviews of a single page.
		assertTrue(lv.getCount() > 1 + 20);
	}
}
