/*
 * Walks the review publishing flow from the review list through three edit steps. It checks the
 * empty-shelf refusal, then picks a shelf book, a star rating, a title and text. The level check
 * and the 50-character minimum are tested before a publish succeeds. The published result is
 * handed back so each earlier step closes, and a new review list shows the review at the top with
 * the book's category.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShupingEditActivityTest extends BbsTest {
	/**
	 * substring(0, 50) must not throw, so the text keeps at least 50 characters; 49 and 50 are
	 * used to test the minimum.
	 */
	static final String TEXT = "这本书的故事很好看，人物写得鲜活，情节一波三折，让人读了还想再读，推荐给喜欢这一类小说的书友们，值得一看。";

	@Test
	public void pickShelfBookStarsTitleAndTextPublishesTheReview() {
		ShuPingActivity list = Robolectric.buildActivity(ShuPingActivity.class).setup().get();
		login(list, "reviewer");
		list.findViewById(R.id.header_item_operate_bt).performClick();
		assertEquals("您的书架是空的，不能发表书评", ShadowToast.getTextOfLatestToast());
		shelve(5);
		list.findViewById(R.id.header_item_operate_bt).performClick();
		ShupingEditActivity pick = started(list);
		ListView books = pick.findViewById(R.id.activity_shuping_edit_lv);
		// Idling lets the book list lay out its rows so getChildAt(0) is not null.
		idle();
		books.getChildAt(0).performClick();
		pick.findViewById(R.id.header_item_operate_bt).performClick();
		ShupingEditOneActivity one = started(pick);
		one.findViewById(R.id.activity_shuping_edit_one_four_rb).performClick();
		one.findViewById(R.id.header_item_operate_bt).performClick();
		ShupingEditTwoActivity two = started(one);
		type(two, R.id.activity_shuping_edit_two_title_et, "凤栖梧桐读后");
		type(two, R.id.activity_shuping_edit_two_content_et, TEXT.substring(0, 50));
		two.findViewById(R.id.header_item_operate_bt).performClick();
		// Fifty characters already meet the minimum, so this refusal comes from the user's level
		// alone.
		assertEquals("你的等级不够,请通过每天启动应用来增加经验值来升级。", ShadowToast.getTextOfLatestToast());

		level(two, "reviewer", 2);
		// Forty-nine characters is one short of the minimum.
		type(two, R.id.activity_shuping_edit_two_content_et, TEXT.substring(0, 49));
		two.findViewById(R.id.header_item_operate_bt).performClick();
		assertEquals("请输入书评正文并且不能少于50个字", ShadowToast.getTextOfLatestToast());
		type(two, R.id.activity_shuping_edit_two_content_et, TEXT.substring(0, 50));
		two.findViewById(R.id.header_item_operate_bt).performClick();
		waitFor(two::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Passing the last step's result back finishes each earlier step in turn.
		result(one, two);
		assertTrue(one.isFinishing());
		result(pick, one);
		assertTrue(pick.isFinishing());

		ListView rows = list(Robolectric.buildActivity(ShuPingActivity.class).setup().get(), R.id.activity_shuping_list_rlv);
		assertEquals("凤栖梧桐读后", text(row(rows, 0), R.id.list_item_shuping_bbs_name_tv));
		// The book line shows the book name followed by its category in brackets.
		assertEquals("凤栖梧桐[古代言情]", text(row(rows, 0), R.id.list_item_shuping_book_name_tv));
	}
}
