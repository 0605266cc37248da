/*
 * Builds a user with 21 fans through direct API calls, then checks three things: the fan list
 * pages twenty at a time, a fan row opens that fan's page, and the fan's follow list leads back to
 * star. Each fan is created by a QQ login request and then follows star with its own token.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.UserRetweenListActivityTest.page;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.Gson;
import com.lordero.local.book.AppTest;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.Constants;
import com.lordero.readbook.vo.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FanOrFollwsListActivityTest extends AppTest {
	@Test
	public void fansArePagedAndOpenTheirPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse star = login(main, "star");
		long first = 0;
		for (int i = 1; i <= 21; i++) {
			String body = call("POST", Constants.USER_LOGIN, null, "{\"platform\":\"QQ\",\"openId\":\"fan" + i + "\",\"name\":\"粉丝" + i + "\",\"icon\":\"\"}").getResult();
			LoginResponse fan = new Gson().fromJson(body, LoginResponse.class);
			call("POST", Constants.USER_FOLLOW_OPERATE + star.getId(), fan.getAuthToken(), null);
			// Keeps the id of the first fan created, which the first row's click must carry later.
			first = i == 1 ? fan.getId() : first;
		}
		UserRetweenListActivity page = page(star.getId());
		assertEquals("21", text(shown(UserRetweenListActivityTest.list(page), 1), R.id.list_simple_user_item_user_fans_tv));
		shown(UserRetweenListActivityTest.list(page), 1).findViewById(R.id.list_simple_user_item_user_fans_tv).performClick();
		FanOrFollwsListActivity fans = started(page);
		assertEquals("粉丝", text(fans.getWindow().getDecorView(), R.id.header_item_content_tv));
		ListView list = list(fans);
		waitFor(() -> list.getCount() > 2);
		// Two of the list's rows are not fans, so 20 here is the first page of the 21.
		assertEquals(20, list.getCount() - 2);
		assertEquals("粉丝1", text(shown(list, 1), R.id.list_item_fans_follows_user_name_tv));
		// Fan 1 follows only star and has no fans of its own, hence 1 and 0.
		assertEquals("关注 1  |  粉丝 0", text(shown(list, 1), R.id.list_item_fans_follows_tag_tv));
		// Scrolling to the last position asks for the next page; the wait ends when the 21st fan
		// arrives.
		list.setSelection(list.getCount() - 1);
		shown(list, 2);
		waitFor(() -> list.getCount() - 2 == 21);

		list.setSelection(0);
		list.performItemClick(shown(list, 1), 1, 0);
		UserRetweenListActivity fanPage = started(fans);
		assertEquals(first, fanPage.getIntent().getLongExtra("userId", 0));
		waitFor(() -> UserRetweenListActivityTest.list(fanPage).getCount() > 2);
		shown(UserRetweenListActivityTest.list(fanPage), 1).findViewById(R.id.list_simple_user_item_user_follows_label_tv).performClick();
		FanOrFollwsListActivity follows = started(fanPage);
		assertEquals("关注", text(follows.getWindow().getDecorView(), R.id.header_item_content_tv));
		waitFor(() -> list(follows).getCount() > 2);
		// The fan follows only star, so star is the first row of its follow list.
		assertEquals("书友star", text(shown(list(follows), 1), R.id.list_item_fans_follows_user_name_tv));
	}

	static ListView list(FanOrFollwsListActivity a) {
		return ((PullToRefreshBookListView) a.findViewById(R.id.list_general_prlv)).getRefreshableView();
	}
}
