/*
 * Tests the book detail screen: the book's text, tags and best reviews, where each part leads, and
 * the shelf button whose icon follows adds, removals, a full cache and a deletion made from the
 * shelf. open() waits until the content layout is visible, meaning the book's data has arrived,
 * before a test reads the screen. icon() tells the shelf state by the drawable resource the button
 * shows, and shelf() lists the ids of the books saved on the shelf.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.click;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.ShareWindow;
import com.lordero.local.book.vo.TagJson;
import com.lordero.readbook.activity.ReadActivity;
import com.lordero.readbook.sqlite.Library;
import com.lordero.readbook.vo.BookCollect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookDetailActivityTest extends AppTest {
	/**
	 * Returns the controller so a test can later pause, stop and restart the same screen.
	 */
	static ActivityController<BookDetailActivity> open(Intent intent) {
		ActivityController<BookDetailActivity> c = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
		waitFor(() -> c.get().findViewById(R.id.activity_book_detail_content_layout).getVisibility() == View.VISIBLE);
		return c;
	}

	static BookDetailActivity open(long bookId) {
		return open(new Intent().putExtra("bookId", bookId)).get();
	}

	static int icon(BookDetailActivity d) {
		return shadowOf(((ImageButton) d.findViewById(R.id.activity_book_detail_add_update_ib)).getDrawable()).getCreatedFromResId();
	}

	static long[] shelf(BookDetailActivity d) {
		return Tools.getBookCollects(d).stream().mapToLong(BookCollect::getId).toArray();
	}

	@Test
	public void detailShowsTheBookTagsAndTwoBestReviewsAndOpensWhatItLinks() {
		// The seeded book 8 supplies the name, the author, category and size line, and 完结 as its
		// status.
		BookDetailActivity detail = open(8);
		assertEquals("月下仙缘", text(detail, R.id.activity_book_detail_name_tv));
		assertEquals("云裳  |  幻情  |  少于1万字", text(detail, R.id.activity_book_detail_tag_tv));
		assertEquals("完结", text(detail, R.id.activity_book_detail_update_time_tv));
		LinearLayout tags = detail.findViewById(R.id.activity_book_detail_tags_layout);
		// Child 1 of the first tag row holds the first tag text.
		TextView tag = (TextView) ((LinearLayout) tags.getChildAt(0)).getChildAt(1);
		assertEquals("穿越", tag.getText().toString());
		tag.performClick();
		// A tag tap starts a screen carrying that tag as the parcelable tagJson.
		assertEquals("穿越", ((TagJson) shadowOf(detail).getNextStartedActivity().getParcelableExtra("tagJson")).getName());

		// no good review yet: the write-review image opens the review editor for this book
		LinearLayout reviews = detail.findViewById(R.id.activity_book_detail_shuping_layout);
		reviews.getChildAt(0).performClick();
		Intent write = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShupingEditActivity.class.getName(), write.getComponent().getClassName());
		// The reviews are written as detail at level 2, the level later shown as lv.2 beside the
		// author.
		level(detail, "detail", 2);
		for (String title : new String[] { "仙缘一评", "仙缘二评" }) {
			// Each review goes straight to the second editor step, with the book taken from the
			// write intent and four stars.
			Intent two = new Intent().putExtra("bookCollect", (BookCollect) write.getParcelableExtra("bookCollect")).putExtra("star", 4);
			ShupingEditTwoActivity edit = Robolectric.buildActivity(ShupingEditTwoActivity.class, two).setup().get();
			type(edit, R.id.activity_shuping_edit_two_title_et, title);
			type(edit, R.id.activity_shuping_edit_two_content_et, "狐妖与仙君的故事写得细腻动人，" .repeat(5));
			edit.findViewById(R.id.header_item_operate_bt).performClick();
			// Waiting for each editor to finish keeps the two reviews written in order.
			waitFor(edit::isFinishing);
		}
		// the author finds them under 我的话题 and marks both useful
		MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
		for (int i = 1; i <= 2; i++) {
			// Opens the topics at positions 1 and 2 in turn.
			click(rows(mine, 2), i);
			BbsDetailActivity post = started(mine);
			ListView list = rows(post, 1);
			// Adapter position 1 is the post header, where the useful mark sits.
			list.getAdapter().getView(1, null, list).findViewById(R.id.bbs_detail_header_item_use_off_layout).performClick();
		}
		// Each open fetches anew, so the wait retries until the detail lists both reviews.
		waitFor(() -> ((LinearLayout) open(8).findViewById(R.id.activity_book_detail_shuping_layout)).getChildCount() == 2);
		detail = open(8);
		reviews = detail.findViewById(R.id.activity_book_detail_shuping_layout);
		// 仙缘二评 comes first; the second entry shows the author at level 2 and one recommendation.
		assertEquals("仙缘二评", text(reviews.getChildAt(0), R.id.book_detail_bbs_item_title_tv));
		assertEquals("书友detail lv.2", text(reviews.getChildAt(1), R.id.book_detail_bbs_item_name_level_tv));
		assertEquals("1人推荐", text(reviews.getChildAt(1), R.id.book_detail_bbs_item_tuijian_tv));
		reviews.getChildAt(1).performClick();
		// A review tap opens its post by a positive bbsId.
		assertTrue(shadowOf(detail).getNextStartedActivity().getLongExtra("bbsId", 0) > 0);

		detail.findViewById(R.id.activity_book_detail_more_tv).performClick();
		BookDetailActivity d = detail;
		// The more link starts its screen asynchronously, hence the wait; its intent carries six
		// category entries.
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals(6, shadowOf(detail).getNextStartedActivity().getParcelableArrayListExtra("categoryKeyValues").size());
		detail.findViewById(R.id.activity_book_detail_bbs_layout).performClick();
		Intent bbs = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZongHeActivity.class.getName(), bbs.getComponent().getClassName());
		// The discussion screen and, below, the reading screen both receive bookId 8.
		assertEquals(8, bbs.getLongExtra("bookId", 0));
		detail.findViewById(R.id.activity_book_detail_start_read_ib).performClick();
		Intent read = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(8, read.getLongExtra("bookId", 0));
		detail.findViewById(R.id.header_item_share_bt).performClick();
		// Share shows its popup window instead of starting a screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareWindow);
	}

	@Test
	public void shelfButtonAddsRemovesAndFollowsCacheAllAndAShelfDeletion() {
		BookDetailActivity detail = open(3);
		// add_update means the book is off the shelf and no_update that it is on it.
		assertEquals(R.drawable.add_update, icon(detail));
		detail.findViewById(R.id.activity_book_detail_add_update_ib).performClick();
		// Adding runs in the background; the icon switch marks that it finished.
		waitFor(() -> icon(detail) == R.drawable.no_update);
		assertEquals(3, shelf(detail)[0]);
		detail.findViewById(R.id.activity_book_detail_add_update_ib).performClick();
		waitFor(() -> icon(detail) == R.drawable.add_update);
		assertEquals(0, shelf(detail).length);

		// Caching the whole book also shelves it, as the icon shows once
		// Library.loadBookChapter(3, 3) finds a stored chapter.
		detail.findViewById(R.id.header_item_cache_all_bt).performClick();
		assertEquals("已加入缓存列队!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> Library.loadBookChapter(3, 3) != null);
		assertEquals(R.drawable.no_update, icon(detail));

		// the book is deleted from the shelf (long-press 删除) while its detail waits behind
		ActivityController<BookDetailActivity> c = open(new Intent().putExtra("bookId", 3L));
		// Pausing and stopping leaves this screen waiting behind the shelf, as when a user returns
		// to it later.
		c.pause().stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView books = rows(main, 1);
		// Long-pressing position 1, the first book under the list header, opens its menu, whose
		// item 4 deletes the book.
		books.getOnItemLongClickListener().onItemLongClick(books, null, 1, 0);
		choose(ShadowDialog.getLatestDialog(), 4);
		assertEquals(0, shelf(detail).length);
		c.restart().resume();
		// Restarting must read the shelf again, so the icon is add_update without any tap.
		assertEquals(R.drawable.add_update, icon(c.get()));
		c.get().findViewById(R.id.activity_book_detail_add_update_ib).performClick();
		waitFor(() -> icon(c.get()) == R.drawable.no_update);
		// Adding from the restarted screen leaves exactly one book on the shelf.
		assertEquals(1, shelf(detail).length);
	}
}
