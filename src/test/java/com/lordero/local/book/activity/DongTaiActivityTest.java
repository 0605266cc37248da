/*
 * Drives the dynamics feature across three users. dtA posts, dtB follows dtA and retweets the
 * post, and dtV follows dtB and sees the retweet. Then the retweet and the post are deleted and
 * the feeds shrink to match. The static helpers build a fresh screen on each call, so every read
 * reflects whoever is signed in at that moment.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lordero.local.book.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DongTaiActivityTest extends BbsTest {
	/**
	 * Title of dtB's retweet, checked both in dtB's own tab and in dtV's followed tab.
	 */
	static final String RETWEETED = "书友dtB 转发了这条动态";

	/** The dynamics screen of the signed-in user on tab 0 (followed users) or 1 (mine), loaded. */
	static ListView feed(int tab) {
		// A new activity is built on each call, so the list is loaded for the current login and is
		// never reused from an earlier user.
		DongTaiActivity d = Robolectric.buildActivity(DongTaiActivity.class).setup().get();
		if (tab == 1)
			d.findViewById(R.id.activity_dongtai_list_wode_rb).performClick();
		ListView lv = fragmentList(d, tab);
		// The empty view is the only way out of the wait when the tab has nothing but its two
		// framing rows, as dtV's followed tab does near the end of the test.
		waitFor(() -> lv.getCount() > 2 || lv.getEmptyView() != null);
		return lv;
	}

	/** Follows the user from his page, opened as an avatar opens it. */
	static void follow(long userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRetweenListActivity.class).putExtra("userId", userId);
		ListView lv = list(Robolectric.buildActivity(UserRetweenListActivity.class, intent).setup().get(), R.id.activity_user_retween_list_rlv);
		// Position 1 holds the user's own row, where the follow button sits; the wait ends when
		// its label flips to 取消关注.
		View head = shown(lv, 1);
		head.findViewById(R.id.list_simple_user_item_user_operate_tv).performClick();
		waitFor(() -> text(head, R.id.list_simple_user_item_user_operate_tv).equals("取消关注"));
	}

	static void delete(ListView lv, int position) {
		// The count is taken before the click so the wait can check for exactly one row fewer. The
		// confirm button is taken from the latest dialog, so no other dialog may open in between.
		int n = lv.getCount();
		shown(lv, position).findViewById(R.id.list_item_dongtai_delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_confirm_bt).performClick();
		waitFor(() -> lv.getCount() == n - 1);
	}

	@Test
	public void followedUsersDynamicsAndMinePostedRetweetedAndRemoved() {
		// Serves only as a context for signing in and reading the login; its own screen is not
		// used.
		DongTaiEditActivity host = Robolectric.buildActivity(DongTaiEditActivity.class).setup().get();
		as(host, "dtA");
		long a = Tools.getLoginResponse(host).getId();
		DongTaiActivity d = Robolectric.buildActivity(DongTaiActivity.class).setup().get();
		d.findViewById(R.id.header_item_operate_bt).performClick();
		DongTaiEditActivity edit = started(d);
		// With no text typed, the send is refused with a toast, so this first click posts nothing.
		edit.findViewById(R.id.header_item_operate_bt).performClick();
		assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.activity_dongtai_edit_content_et, "今天读完了一本好书");
		edit.findViewById(R.id.header_item_operate_bt).performClick();
		waitFor(edit::isFinishing);
		// Hands the finished editor's result to the dynamics screen before its mine tab is read.
		result(d, edit);
		ListView mine = fragmentList(d, 1);
		waitFor(() -> mine.getCount() > 2);
		assertEquals("书友dtA", text(shown(mine, 1), R.id.list_simple_user_item_user_name_tv));
		assertEquals("今天读完了一本好书", text(shown(mine, 2), R.id.list_item_dongtai_bbs_name_tv));

		as(host, "dtB");
		long b = Tools.getLoginResponse(host).getId();
		follow(a);
		ListView followed = feed(0);
		assertEquals("书友dtA lv.1", text(shown(followed, 1), R.id.list_item_dongtai_user_name_tv));
		tap(followed, 0);
		BbsDetailActivity post = started((android.app.Activity) followed.getContext());
		View header = shown(list(post, R.id.activity_bbs_detail_list_rlv), 1);
		assertEquals("转发", text(header, R.id.bbs_detail_header_item_shuping_like_rb));
		header.findViewById(R.id.bbs_detail_header_item_shuping_like_rb).performClick();
		header.findViewById(R.id.bbs_detail_header_item_shuping_like_rb).performClick();
		assertEquals("已转发", ShadowToast.getTextOfLatestToast());
		assertEquals(RETWEETED, text(shown(feed(1), 2), R.id.list_item_dongtai_retween_title_tv));

		as(host, "dtV");
		follow(b);
		View retweet = shown(feed(0), 1);
		assertEquals(RETWEETED, text(retweet, R.id.list_item_dongtai_retween_title_tv));
		assertEquals("今天读完了一本好书", text(retweet, R.id.list_item_dongtai_bbs_name_tv));

		as(host, "dtB");
		// dtB's retweet is row 2 of its mine tab. Once it is gone, dtV's followed tab keeps only
		// its two framing rows.
		delete(feed(1), 2);
		as(host, "dtV");
		assertEquals(1 + 1, feed(0).getCount());
		as(host, "dtA");
		// Deleting dtA's only post leaves three rows in the mine tab: the two framing rows and the
		// user row at position 1.
		delete(feed(1), 2);
		assertEquals(1 + 1 + 1, feed(1).getCount());
	}
}
