/*
 * Exercises the community post detail screen against the seeded server: paged comments and replies
 * naming a floor, likes, collecting and reporting, voting, and links on book titles in the post
 * text. Each test gets its screen from BbsTest.post, whose list holds a refresh header, the post
 * header and then the comments, newest first. comment() and the inherited waits keep each step in
 * line with background answers delivered through the main looper.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordero.local.book.view.SideslipItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BbsDetailActivityTest extends BbsTest {
	/**
	 * Sends one comment and waits for its success toast; the reset afterwards keeps the next call
	 * from matching this call's toast.
	 */
	static void comment(BbsDetailActivity d, String text) {
		// More than two rows means the post header has loaded and the input can be used.
		waitFor(() -> list(d, R.id.activity_bbs_detail_list_rlv).getCount() > 2);
		type(d, R.id.activity_bbs_detail_send_content_et, text);
		d.findViewById(R.id.activity_bbs_detail_send_bt).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void commentsArePagedAndAReplyNamesTheFloor() {
		BbsDetailActivity d = post("floors", "盖楼", "一起来盖楼");
		// Twenty-one comments are one more than a page, so the reopened screen needs a second load
		// to show them all.
		for (int i = 1; i <= 21; i++)
			comment(d, "第" + i + "条");
		// A fresh screen on the same intent starts again from the first page.
		d = Robolectric.buildActivity(BbsDetailActivity.class, d.getIntent()).setup().get();
		ListView lv = list(d, R.id.activity_bbs_detail_list_rlv);
		assertEquals("共21条评论", text(shown(lv, 1), R.id.bbs_detail_header_item_comment_num_tv));
		// Refresh header, post header, the first 20 comments and one last row: 1 + 1 + 20 + 1 =
		// 23.
		assertEquals(1 + 1 + 20 + 1, lv.getCount());
		// Scrolling to the last row fetches the next page, which holds only the twenty-first
		// comment.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getCount() == 1 + 1 + 21 + 1);
		// Newest first, so the oldest comment, 第1条, lands at position 22, the last comment row.
		assertEquals("第1条", text(shown(lv, 22), R.id.list_sideslip_item_content_tv));

		lv.setSelection(0);
		// Position 2 is the first comment row, which is the newest, 第21条.
		View floor21 = shown(lv, 2);
		assertEquals("第21条", text(floor21, R.id.list_sideslip_item_content_tv));
		SideslipItemLayout slide = floor21.findViewById(R.id.list_sideslip_item_user_reply_slil);
		// A tap on the content slides the row open to show its buttons.
		slide.getChildAt(0).performClick();
		assertTrue(slide.getScrollX() > 0);
		floor21.findViewById(R.id.list_sideslip_item_reply_bt).performClick();
		// Replying to a comment puts its author into the input hint.
		assertEquals("回复 书友floors:", ((EditText) d.findViewById(R.id.activity_bbs_detail_send_content_et)).getHint().toString());
		// once opened, a tap on the content closes the row back to its start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Settles the slide so the row rests fully open before the closing tap.
		slide.computeScroll();
		slide.getChildAt(0).performClick();
		assertEquals(0, slide.getScrollX());
		comment(d, "楼上说得对");
		// The reply is now the newest row and names the floor it answered, 21, and that floor's
		// author.
		assertEquals("回复 21楼 书友floors", text(shown(lv, 2), R.id.list_sideslip_item_reply_tv));
		assertEquals("楼上说得对", text(shown(lv, 2), R.id.list_sideslip_item_content_tv));
	}

	@Test
	public void likeCollectAndReportThePostAndLikeAndReportAComment() {
		BbsDetailActivity d = post("opsA", "同感帖", "说点什么");
		comment(d, "沙发");
		// Switches to a second account before reacting to opsA's post and comment.
		as(d, "opsB");
		ListView lv = list(d, R.id.activity_bbs_detail_list_rlv);
		View header = shown(lv, 1);
		header.findViewById(R.id.bbs_detail_header_item_shuping_like_rb).performClick();
		// The second tap on like is refused with 已同感, so one user's like counts once.
		header.findViewById(R.id.bbs_detail_header_item_shuping_like_rb).performClick();
		assertEquals("已同感", ShadowToast.getTextOfLatestToast());
		header.findViewById(R.id.bbs_detail_header_item_more_ib).performClick();
		// Item 0 of the post's more menu collects it; a second try reports it as already
		// collected.
		choose(0);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		header.findViewById(R.id.bbs_detail_header_item_more_ib).performClick();
		choose(0);
		assertEquals("你已经收藏过了～", ShadowToast.getTextOfLatestToast());
		header.findViewById(R.id.bbs_detail_header_item_more_ib).performClick();
		choose(1);
		// Item 1 opens the list of reasons and this second choice picks one of them.
		choose(1);
		assertEquals("举报成功,我们会尽快处理", ShadowToast.getTextOfLatestToast());

		View row = shown(lv, 2);
		RadioButton like = row.findViewById(R.id.list_sideslip_item_tonggan_rbt);
		like.performClick();
		// The count rises from 0 to 1 with the like.
		assertEquals("1同感", like.getText().toString());
		like.performClick();
		assertEquals("已同感", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.list_sideslip_item_more_bt).performClick();
		choose(0);
		// For a comment, item 0 of its menu leads to the reasons and item 2 is picked.
		choose(2);
		assertEquals("举报成功,我们会尽快处理", ShadowToast.getTextOfLatestToast());

		// A fresh screen shows the post's like and the comment's single like as the server now
		// stores them.
		d = Robolectric.buildActivity(BbsDetailActivity.class, d.getIntent()).setup().get();
		ListView again = list(d, R.id.activity_bbs_detail_list_rlv);
		assertTrue(((RadioButton) shown(again, 1).findViewById(R.id.bbs_detail_header_item_shuping_like_rb)).isChecked());
		assertEquals("1同感", text(shown(again, 2), R.id.list_sideslip_item_tonggan_rbt));
	}

	@Test
	public void aVoteIsCastOnceAndItsResultsStay() {
		// Two options make post() write a vote instead of a plain topic.
		BbsDetailActivity d = post("voteA", "哪本好看", "选一个", "星河剑主", "万古神炉");
		as(d, "voteB");
		ListView lv = list(d, R.id.activity_bbs_detail_list_rlv);
		ViewGroup box = shown(lv, 1).findViewById(R.id.bbs_detail_header_item_vote_item_layout);
		assertEquals("共0人投票", text(shown(lv, 1), R.id.bbs_detail_header_item_vote_num_tv));
		// Voting for the second option, index 1, turns its row into a result row once the answer
		// arrives.
		box.getChildAt(1).findViewById(R.id.not_vote_item_vote_bt).performClick();
		waitFor(() -> box.getChildAt(1).findViewById(R.id.yes_vote_item_piaoshu_tv) != null);
		assertEquals("1 票", text(box.getChildAt(1), R.id.yes_vote_item_piaoshu_tv));
		// With one vote in all, the chosen option's share is 1 / 1 = 100% and the other's 0 / 1 =
		// 0%.
		assertEquals("100%", text(box.getChildAt(1), R.id.yes_vote_item_percent_tv));
		assertEquals("0%", text(box.getChildAt(0), R.id.yes_vote_item_percent_tv));
		d.findViewById(R.id.activity_bbs_detail_send_bt).performClick();
		// A level 1 account may vote but may not comment; the send is refused with this level
		// message.
		assertEquals("你的等级不够,请通过每天启动应用来增加经验值来升级。", ShadowToast.getTextOfLatestToast());
		// Raising voteB to level 2 lets the comment go through.
		level(d, "voteB", 2);
		comment(d, "我投了万古神炉");
		View header = shown(lv, 1);
		ViewGroup shownBox = header.findViewById(R.id.bbs_detail_header_item_vote_item_layout);
		assertEquals("共1人投票", text(header, R.id.bbs_detail_header_item_vote_num_tv));
		// The user who voted sees no vote button any more, only the result rows.
		assertEquals(null, shownBox.getChildAt(1).findViewById(R.id.not_vote_item_vote_bt));
		assertEquals("1 票", text(shownBox.getChildAt(1), R.id.yes_vote_item_piaoshu_tv));
	}

	@Test
	public void bookTitlesInTheTextOpenTheSearch() {
		// Only 《星河剑主》 is fully bracketed; the lone 》 near the start and the unclosed 《 at the end
		// must not become links.
		BbsDetailActivity d = post("linkA", "推荐", "开头》说明，推荐《星河剑主》，另一本《待定");
		TextView content = shown(list(d, R.id.activity_bbs_detail_list_rlv), 1).findViewById(R.id.bbs_detail_header_item_content_tv);
		assertEquals("开头》说明，推荐《星河剑主》，另一本《待定", content.getText().toString());
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		// Exactly one span proves that only the complete title was linked.
		assertEquals(1, links.length);
		links[0].onClick(content);
		Intent search = shadowOf(d).getNextStartedActivity();
		assertEquals(MainBookSearchActivity.class.getName(), search.getComponent().getClassName());
		// The search opens with the title alone, brackets stripped.
		assertEquals("星河剑主", search.getStringExtra("name"));
	}
}
