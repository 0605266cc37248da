/*
 * Tests a user's page, whose list has a user row above that user's dynamics. The helpers post and
 * read dynamics directly through the server API, open the page as an author avatar does, and
 * unwrap its ListView. The main test has B retweet A's post and write 20 dynamics, then checks the
 * user row, following and unfollowing, paging to 21 dynamics, the retweet row, and avatar and row
 * clicks. The second test checks the refusals when viewing one's own page and when logged out.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordero.local.book.AppTest;
import com.lordero.local.book.adapter.UserRetweenAdapter;
import com.lordero.local.book.vo.DynamicJson;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.IntStream;

public class UserRetweenListActivityTest extends AppTest {
	/** What DongTaiEditActivity sends for a new dynamic. */
	static void post(LoginResponse author, String content) {
		assertEquals(200, call("POST", "http://203.0.113.10:8090/app/api/bbs/dynamic", author.getAuthToken(), "{\"content\":\"" + content + "\"}").getCode());
	}

	static List<DynamicJson> posts(long userId) {
		// The anonymous TypeToken subclass keeps the generic List<DynamicJson> type, so Gson
		// builds DynamicJson elements.
		return new Gson().fromJson(call("GET", Constants.USER_COMMON_BBS + userId, null, null).getResult(), new TypeToken<List<DynamicJson>>() {
		}.getType());
	}

	/** The user page as an author avatar opens it, once its list has loaded. */
	static UserRetweenListActivity page(long userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRetweenListActivity.class).putExtra("userId", userId);
		UserRetweenListActivity page = Robolectric.buildActivity(UserRetweenListActivity.class, intent).setup().get();
		// The list counts the refresh header, the user row and the footer, so a count over 2 means
		// the user row has loaded.
		waitFor(() -> list(page).getCount() > 2);
		return page;
	}

	static ListView list(android.app.Activity a) {
		return ((PullToRefreshBookListView) a.findViewById(R.id.activity_user_retween_list_rlv)).getRefreshableView();
	}

	@Test
	public void headerPostsPagingFollowAndPrivateChat() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse b = login(main, "pageB");
		// pageA logs in last and is the session user, so B's page is viewed and followed by A.
		LoginResponse a = login(main, "pageA");
		post(a, "A的动态");
		long aPost = posts(a.getId()).get(0).getId();
		// Operation type 3 by B on A's post is the retweet that later shows in B's list.
		call("POST", "http://203.0.113.10:8090/app/api/bbs/" + aPost + "/operate", b.getAuthToken(), "{\"type\":3}");
		for (int i = 1; i <= 20; i++)
			post(b, "动态" + i);
		UserRetweenListActivity page = page(b.getId());
		ListView list = list(page);
		View header = shown(list, 1);
		assertEquals("书友pageB", text(header, R.id.list_simple_user_item_user_name_tv));
		assertEquals("0", text(header, R.id.list_simple_user_item_user_fans_tv));
		assertEquals("关注", text(header, R.id.list_simple_user_item_user_operate_tv));
		String fans = "http://203.0.113.10:8090/app/api/common/user/" + b.getId() + "/follows/fans/2/details";
		TextView operate = shown(list, 1).findViewById(R.id.list_simple_user_item_user_operate_tv);
		operate.performClick();
		waitFor(() -> "取消关注".equals(operate.getText().toString()));
		assertTrue(call("GET", fans, null, null).getResult().contains("书友pageA"));
		// Following also sends B a type 2 message that names the follower.
		assertTrue(call("GET", Constants.USER_MESSAGES + "?type=2", b.getAuthToken(), null).getResult().contains("书友pageA 关注了你"));
		operate.performClick();
		waitFor(() -> "关注".equals(operate.getText().toString()));
		// After the unfollow, B's fan list is empty.
		assertEquals("{\"results\":[]}", call("GET", fans, null, null).getResult());

		shown(list, 1).findViewById(R.id.list_simple_user_item_private_msg_tv).performClick();
		// The private message button starts no activity here.
		assertNull(shadowOf(page).getNextStartedActivity());
		// B has 21 dynamics (20 posts and the retweet), but the first page shows 20: the count
		// minus the header, user row and footer.
		assertEquals(20, list.getAdapter().getCount() - 3);
		// Position 2 is the first dynamic after the refresh header and the user row, the newest
		// post.
		assertEquals("动态20", text(shown(list, 2), R.id.list_item_dongtai_bbs_name_tv));
		list.setSelection(list.getCount() - 1);
		shown(list, 2);
		// Selecting the last item loads the next page, bringing the count to 21 dynamics.
		waitFor(() -> list.getAdapter().getCount() - 3 == 21);
		UserRetweenAdapter adapter = (UserRetweenAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// In the wrapped adapter, item 0 is the user row, so items 1 to 21 are dynamics; the
		// retweet's place is searched for rather than assumed.
		int r = IntStream.rangeClosed(1, 21).filter(i -> ((DynamicJson) adapter.getItem(i)).isRetweet()).findFirst().getAsInt();
		assertEquals(aPost, ((DynamicJson) adapter.getItem(r)).getId());
		assertEquals("书友pageB 转发了这条动态", text(adapter.getView(r, null, list), R.id.list_item_dongtai_retween_title_tv));
		adapter.getView(r, null, list).findViewById(R.id.list_item_dongtai_user_icon_riv).performClick();
		// The avatar in the retweet row opens the retweeter B's page, not the author A's.
		assertEquals(b.getId(), shadowOf(page).getNextStartedActivity().getLongExtra("userId", 0));
		list.setSelection(0);
		// List position 2 maps to wrapped item 1, the first dynamic, whose id is passed as bbsId.
		list.performItemClick(shown(list, 2), 2, 0);
		assertEquals(((DynamicJson) adapter.getItem(1)).getId(), shadowOf(page).getNextStartedActivity().getLongExtra("bbsId", 0));
	}

	@Test
	public void followNeedsALoginAndAnotherUser() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse me = login(main, "self");
		post(me, "我的动态");
		ListView list = list(page(me.getId()));
		shown(list, 1).findViewById(R.id.list_simple_user_item_user_operate_tv).performClick();
		assertEquals("哟哟,不能关注自己哦", ShadowToast.getTextOfLatestToast());
		shown(list, 1).findViewById(R.id.list_simple_user_item_private_msg_tv).performClick();
		assertEquals("哟哟,不能发私信给自己哦", ShadowToast.getTextOfLatestToast());
		// Clearing the user config logs out, so the reopened page asks for a login on follow.
		Tools.clearUserConfig(main);
		list = list(page(me.getId()));
		shown(list, 1).findViewById(R.id.list_simple_user_item_user_operate_tv).performClick();
		assertEquals("登录后才可操作!", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
	}
}
