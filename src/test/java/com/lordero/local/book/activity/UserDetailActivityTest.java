/*
 * Opens the user profile from the side menu's user area and checks what it shows. The profile
 * helper waits for the points text, which fills only after the server answers. The test checks the
 * name with level, the experience, the stored login level, the two tab colours and the three link
 * buttons. It then logs out through the confirm dialog and checks that the login is cleared
 * locally and its token is refused by the server.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.AppTest;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import replacement.AppServer;

public class UserDetailActivityTest extends AppTest {
	/** The profile, opened from the menu's user area, once the server's details show. */
	public static ActivityController<UserDetailActivity> profile(MainActivity main) {
		sideMenu(main, R.id.dialog_menu_user_layout);
		// The activity is built from the intent the menu started, so it gets the same extras.
		ActivityController<UserDetailActivity> c = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		TextView points = c.get().findViewById(R.id.activity_user_detail_integral_tv);
		waitFor(() -> points.getText().length() > 0);
		return c;
	}

	@Test
	public void profileShowsServerDetailsAndLogoutRevokesTheLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse lr = login(main, "profile");
		// The level is raised on the server after login, so reading 3 from the stored login shows
		// the profile refreshed it from the server.
		AppServer.level("profile", 3);
		UserDetailActivity detail = profile(main).get();
		assertEquals("书友profile(等级 lv.3)", text(detail, R.id.activity_user_detail_name_level_tv));
		// At level 3 the experience reads 200 of the 300 needed for the next level.
		assertEquals("升级经验:200/300", text(detail, R.id.activity_user_detail_integral_tv));
		assertEquals(3, Tools.getLoginResponse(detail).getLevel());
		TextView discuss = detail.findViewById(R.id.activity_user_detail_discuss_tv);
		TextView portrait = detail.findViewById(R.id.activity_user_detail_portrait_tv);
		// The discuss tab starts in green and the portrait tab in grey.
		assertEquals(Color.parseColor("#5fb14d"), discuss.getCurrentTextColor());
		assertEquals(Color.parseColor("#bdbdbd"), portrait.getCurrentTextColor());
		int[] links = { R.id.activity_user_detail_msg_bt, R.id.activity_user_detail_topic_bt, R.id.activity_user_detail_book_mark_bt };
		Class<?>[] screens = { MyMessageActivity.class, MyTopicActivity.class, MyZhuTiShuDanActivity.class };
		// links and screens are parallel arrays: button i must start screens[i].
		for (int i = 0; i < links.length; i++) {
			detail.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}

		detail.findViewById(R.id.activity_user_detail_logout_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_confirm_bt).performClick();
		waitFor(detail::isFinishing);
		assertNull(Tools.getLoginResponse(main));
		// After logout, a request with the old token gets 401, so the token was revoked on the
		// server and not only removed locally.
		assertEquals(401, call("GET", Constants.FIND_USER_DETAIL, lr.getAuthToken(), null).getCode());
		Dialog menu = sideMenu(main, R.id.dialog_menu_user_layout);
		assertEquals("点击登录", ((TextView) menu.findViewById(R.id.dialog_menu_user_name_tv)).getText().toString());
		// With no login, the menu's user area shows the login prompt text and a MaterialDialog is
		// the latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
	}
}
