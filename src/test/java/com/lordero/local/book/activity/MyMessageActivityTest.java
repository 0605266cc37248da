/*
 * Sets up a comment and a follow from msgB on msgA's post, then checks msgA's message screen: each
 * message's text, its unread marker, and what a tap opens. The order of logins matters, because
 * the comment and the follow use msgB's session and the messages are read as msgA.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.page;
import static com.lordero.local.book.activity.UserRetweenListActivityTest.page;
import static com.lordero.local.book.activity.UserRetweenListActivityTest.post;
import static com.lordero.local.book.activity.UserRetweenListActivityTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.lordero.local.book.AppTest;
import com.lordero.readbook.vo.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import replacement.AppServer;

import static org.robolectric.Shadows.shadowOf;

public class MyMessageActivityTest extends AppTest {
	/** The list of the given tab, once it has loaded. */
	static ListView tab(MyMessageActivity messages, int i) {
		ListView list = page((ViewPager) messages.findViewById(R.id.activity_my_message_vp), i);
		waitFor(() -> list.getCount() > 2);
		return list;
	}

	/**
	 * Reads the message view of the first message row, at list position 1.
	 */
	static TextView message(ListView list) {
		return shown(list, 1).findViewById(R.id.list_my_message_item_msg_tv);
	}

	@Test
	public void commentAndFollowOfAnotherUserShowReadStateAndOpenTheirTargets() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse a = login(main, "msgA");
		post(a, "我的动态");
		long bbsId = posts(a.getId()).get(0).getId();
		LoginResponse b = login(main, "msgB");
		AppServer.level("msgB", 2);
		// The comment is sent straight to the server with msgB's token, not through a screen.
		call("POST", "http://203.0.113.10:8090/app/api/bbs/" + bbsId + "/comment", b.getAuthToken(), "{\"comment\":\"写得好\"}");
		// Still signed in as msgB, so this follow on msgA's page comes from msgB.
		TextView follow = shown(UserRetweenListActivityTest.list(page(a.getId())), 1).findViewById(R.id.list_simple_user_item_user_operate_tv);
		follow.performClick();
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		// Signs back in as msgA, whose messages are read from here on.
		login(main, "msgA");

		sideMenu(main, R.id.dialog_menu_msg_bt);
		MyMessageActivity messages = started(main);
		ListView list = tab(messages, 0);
		assertEquals("书友msgB 评论了你的动态", message(list).getText().toString());
		assertEquals("写得好", text(shown(list, 1), R.id.list_my_message_item_sub_tv));
		// Index 2 of the compound drawables is the right one; it is set while the message is
		// unread and cleared by the tap.
		assertNotNull(message(list).getCompoundDrawables()[2]);
		list.performItemClick(shown(list, 1), 1, 0);
		assertNull(message(list).getCompoundDrawables()[2]);
		Intent post = shadowOf(messages).getNextStartedActivity();
		assertEquals(BbsDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(bbsId, post.getLongExtra("bbsId", 0));

		messages.findViewById(R.id.activity_my_message_notice_rb).performClick();
		ListView notices = tab(messages, 1);
		assertEquals("书友msgB 关注了你", message(notices).getText().toString());
		notices.performItemClick(shown(notices, 1), 1, 0);
		Intent user = shadowOf(messages).getNextStartedActivity();
		assertEquals(UserRetweenListActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(b.getId(), user.getLongExtra("userId", 0));

		sideMenu(main, R.id.dialog_menu_msg_bt);
		// A fresh message screen still shows no marker, so the read state lasts beyond the screen
		// that set it.
		assertNull(message(tab(started(main), 0)).getCompoundDrawables()[2]);
	}
}
