/*
 * Checks the discussion list opened from a book's detail screen: a level-3 user posts 21 topics,
 * the list is paged, then sorted and filtered, and a post and its author's page are opened.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lordero.local.book.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ZongHeActivityTest extends BbsTest {
	static String title(ListView lv, int i) {
		return text(row(lv, i), R.id.list_item_zonghe_bbs_name_tv);
	}

	@Test
	public void aBooksDiscussionsAreFilteredSortedPagedAndOpenPostAndAuthor() {
		// bookId 3 picks the book whose title the discussion header must show.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", 3L);
		BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		level(book, "talker", 3);
		waitFor(() -> book.findViewById(R.id.activity_book_detail_content_layout).getVisibility() == View.VISIBLE);
		book.findViewById(R.id.activity_book_detail_bbs_layout).performClick();
		ZongHeActivity z = started(book);
		assertEquals("风雪刀客行", text(z, R.id.header_item_content_tv));
		// i from 0 to 20 makes 21 posts; each result is handed back to the list so it reloads.
		for (int i = 0; i <= 20; i++) {
			ZongHeEditActivity edit = ZongHeEditActivityTest.edit(z, 0, "刀客" + i, "聊聊这本书");
			edit.findViewById(R.id.header_item_operate_bt).performClick();
			waitFor(edit::isFinishing);
			result(z, edit);
		}
		ListView lv = list(z, R.id.activity_zonghe_list_rlv);
		waitFor(() -> title(lv, 0).equals("刀客20"));
		// The first page holds 20 of the 21 posts, with one extra row on each side; selecting the
		// last row loads the next page, and the oldest post, 刀客0, lands at index 20.
		assertEquals(1 + 20 + 1, lv.getCount());
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getCount() == 1 + 21 + 1);
		assertEquals("刀客0", title(lv, 20));

		lv.setSelection(0);
		// Posts are newest first from 刀客20 at index 0, so index 5 is 刀客15, the post that gets one
		// comment and one like.
		tap(lv, 5);
		BbsDetailActivity post = started(z);
		BbsDetailActivityTest.comment(post, "好看");
		shown(list(post, R.id.activity_bbs_detail_list_rlv), 1).findViewById(R.id.bbs_detail_header_item_shuping_like_rb).performClick();
		z.findViewById(R.id.activity_zonghe_list_paixu_layout).performClick();
		// Sort option 2 puts 刀客15 first with a reply count of 1; type option 1 then leaves a
		// single post, 1 + 1 + 1 rows, whose like count is 1.
		choose(2);
		waitFor(() -> title(lv, 0).equals("刀客15"));
		assertEquals("1", text(row(lv, 0), R.id.list_item_zonghe_reply_vote_tv));
		z.findViewById(R.id.activity_zonghe_list_type_layout).performClick();
		choose(1);
		waitFor(() -> lv.getCount() == 1 + 1 + 1);
		assertEquals("1", text(row(lv, 0), R.id.list_item_zonghe_like_tv));

		// The avatar on the first post row opens UserRetweenListActivity with the logged-in
		// author's id.
		shown(lv, 1).findViewById(R.id.list_item_zonghe_user_icon_riv).performClick();
		Intent user = shadowOf(z).getNextStartedActivity();
		assertEquals(UserRetweenListActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(Tools.getLoginResponse(z).getId(), user.getLongExtra("userId", 0));
	}
}
