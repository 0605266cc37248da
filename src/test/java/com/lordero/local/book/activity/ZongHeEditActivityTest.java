/*
 * Checks posting from the discussion list: `edit` opens the topic or vote editor through the
 * header menu and fills its title and content. A topic is refused below level 3 and then
 * published. The vote path continues into ZongHeVoteEditActivity, which caps options at seven and
 * needs two filled before publishing. Results are handed back by hand from the vote screen to the
 * editor to the list, and each new post is expected at the top.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ZongHeEditActivityTest extends BbsTest {
	/** Opens the topic (which 0) or vote (which 1) editor from the discussion list's edit button. */
	static ZongHeEditActivity edit(ZongHeActivity list, int which, String title, String content) {
		// The header button opens a choice dialog; which selects entry 0 or 1 before the editor
		// starts.
		list.findViewById(R.id.header_item_operate_bt).performClick();
		choose(which);
		ZongHeEditActivity edit = started(list);
		type(edit, R.id.activity_zonghe_edit_title_et, title);
		type(edit, R.id.activity_zonghe_edit_content_et, content);
		return edit;
	}

	static void option(ViewGroup box, int i, String text) {
		// Option rows come either as a bare EditText or as a group whose first child is the
		// EditText, so both forms are handled.
		View v = box.getChildAt(i);
		((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(0))).setText(text);
	}

	@Test
	public void newTopicAndVoteWithTwoToSevenOptionsAreListedNewestFirst() {
		ZongHeActivity list = Robolectric.buildActivity(ZongHeActivity.class).setup().get();
		login(list, "topic");
		ZongHeEditActivity edit = edit(list, 0, "新话题", "大家来聊聊");
		int input = ((EditText) edit.findViewById(R.id.activity_zonghe_edit_content_et)).getInputType();
		// Only the class bits of the input type are compared, masking out variation and flag bits.
		assertEquals(InputType.TYPE_CLASS_TEXT, input & InputType.TYPE_MASK_CLASS);
		// Without a level the first publish shows the level toast; level 3 lets the second press
		// publish.
		edit.findViewById(R.id.header_item_operate_bt).performClick();
		assertEquals("你的等级不够,请通过每天启动应用来增加经验值来升级。", ShadowToast.getTextOfLatestToast());
		level(edit, "topic", 3);
		edit.findViewById(R.id.header_item_operate_bt).performClick();
		waitFor(edit::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		result(list, edit);
		assertEquals("最新发布", text(list, R.id.activity_zonghe_list_paixu_tv));
		ListView rows = list(list, R.id.activity_zonghe_list_rlv);
		waitFor(() -> text(row(rows, 0), R.id.list_item_zonghe_bbs_name_tv).equals("新话题"));

		edit = edit(list, 1, "选哪本", "投一票");
		edit.findViewById(R.id.header_item_operate_bt).performClick();
		ZongHeVoteEditActivity vote = started(edit);
		ViewGroup box = vote.findViewById(R.id.activity_zonghe_vote_edit_layout);
		// Six presses end at seven rows, the cap, and the limit toast shows a press past it was
		// refused.
		for (int i = 0; i < 6; i++)
			vote.findViewById(R.id.activity_zonghe_vote_edit_add_bt).performClick();
		assertEquals(7, box.getChildCount());
		assertEquals("最多支持7个投票选项", ShadowToast.getTextOfLatestToast());
		// Deleting the row at index 2 leaves six, and the hints renumber so the last row, index 5,
		// reads 6.
		box.getChildAt(2).findViewById(R.id.vote_edit_item_delete_ib).performClick();
		assertEquals(6, box.getChildCount());
		assertEquals("6.", ((EditText) ((ViewGroup) box.getChildAt(5)).getChildAt(0)).getHint().toString());
		option(box, 0, "星河剑主");
		// With only option 0 filled, confirming is refused; filling index 5 as well gives two
		// options and publishes.
		vote.findViewById(R.id.activity_zonghe_vote_edit_confrim_bt).performClick();
		assertEquals("至少需要两个投票项", ShadowToast.getTextOfLatestToast());
		option(box, 5, "万古神炉");
		vote.findViewById(R.id.activity_zonghe_vote_edit_confrim_bt).performClick();
		waitFor(vote::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		result(edit, vote);
		// The vote result reaching the editor finishes it too; the editor's result then makes the
		// list reload with the vote on top and 0 in its reply/vote field.
		assertTrue(edit.isFinishing());
		result(list, edit);
		waitFor(() -> text(row(rows, 0), R.id.list_item_zonghe_bbs_name_tv).equals("选哪本"));
		assertEquals("0", text(row(rows, 0), R.id.list_item_zonghe_reply_vote_tv));
	}
}
