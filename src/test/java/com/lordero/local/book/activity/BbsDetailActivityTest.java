package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BbsDetailActivityTest extends BbsTest {
	static void comment(BbsDetailActivity d, String text) {
		type(d, R.id.activity_bbs_detail_send_content_et, text);
		d.findViewById(R.id.activity_bbs_detail_send_bt).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void commentsArePagedAndAReplyNamesTheFloor() {
		BbsDetailActivity d = post("floors", "盖楼", "一起来盖楼");
		for (int i = 1; i <= 21; i++)
			comment(d, "第" + i + "条");
		d = Robolectric.buildActivity(BbsDetailActivity.class, d.getIntent()).setup().get();
		ListView lv = list(d, R.id.activity_bbs_detail_list_rlv);
		assertEquals("共21条评论", text(shown(lv, 1), R.id.bbs_detail_header_item_comment_num_tv));
		assertEquals(1 + 1 + 20 + 1, lv.getCount());
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getCount() == 1 + 1 + 21 + 1);
		assertEquals("第1条", text(shown(lv, 22), R.id.list_sideslip_item_content_tv));

		lv.setSelection(0);
		View floor21 = shown(lv, 2);
		assertEquals("第21条", text(floor21, R.id.list_sideslip_item_content_tv));
		((ViewGroup) floor21.findViewById(R.id.list_sideslip_item_user_reply_slil)).getChildAt(0).performClick();
		floor21.findViewById(R.id.list_sideslip_item_reply_bt).performClick();
		assertEquals("回复 书友floors:", ((EditText) d.findViewById(R.id.activity_bbs_detail_send_content_et)).getHint().toString());
		comment(d, "楼上说得对");
		assertEquals("回复 21楼 书友floors", text(shown(lv, 2), R.id.list_sideslip_item_reply_tv));
		assertEquals("楼上说得对", text(shown(lv, 2), R.id.list_sideslip_item_content_tv));
	}
}
