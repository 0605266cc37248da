/*
 * Checks the two tabs of the topics screen: mtMe's released posts and the posts mtMe collected,
 * each showing one row with its title and author. The collected post belongs to mtOther and is
 * collected from its detail screen before mtMe posts its own.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyTopicActivityTest extends BbsTest {
	@Test
	public void releasedAndCollectedTopicsOpenTheirPost() {
		BbsDetailActivity other = post("mtOther", "别人的帖", "收藏一下");
		as(other, "mtMe");
		ListView lv = list(other, R.id.activity_bbs_detail_list_rlv);
		shown(lv, 1).findViewById(R.id.bbs_detail_header_item_more_ib).performClick();
		// Entry 0 of the more menu collects the post shown.
		choose(0);
		BbsDetailActivity mine = post("mtMe", "我的话题", "我发的");

		MyTopicActivity topics = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
		ListView released = fragmentList(topics, 0);
		waitFor(() -> released.getCount() > 2);
		// One topic sits between the two framing rows.
		assertEquals(1 + 1 + 1, released.getCount());
		View row = shown(released, 1);
		assertEquals("我的话题", text(row, R.id.list_my_topic_item_bbs_name_tv));
		assertEquals("书友mtMe", text(row, R.id.list_my_topic_item_user_name_tv));
		tap(released, 0);
		// The two defaults differ, 0 and -1, so the check fails if either intent lacks the extra.
		assertEquals(mine.getIntent().getLongExtra("bbsId", 0), started(topics).getIntent().getLongExtra("bbsId", -1));

		topics.findViewById(R.id.activity_my_topic_collect_rb).performClick();
		ListView collected = fragmentList(topics, 1);
		waitFor(() -> collected.getCount() > 2);
		assertEquals(1 + 1 + 1, collected.getCount());
		assertEquals("别人的帖", text(shown(collected, 1), R.id.list_my_topic_item_bbs_name_tv));
		assertEquals("书友mtOther", text(shown(collected, 1), R.id.list_my_topic_item_user_name_tv));
	}
}
