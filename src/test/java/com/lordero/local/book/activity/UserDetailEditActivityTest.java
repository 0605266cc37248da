/*
 * Tests the profile edit screen. The save helper opens it from the profile, types a name and an
 * optional icon, saves, and waits for either the success toast or the error toast. The first test
 * checks the new name on the server, in the stored login with an unchanged token, and on the
 * profile after it resumes. The second checks that the icon field is disabled at level 1 and
 * enabled from level 4, where a new icon is saved.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.UserDetailActivityTest.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;

public class UserDetailEditActivityTest extends AppTest {
	/** Opens the edit screen from the profile's edit button, enters name and icon and saves. */
	static UserDetailEditActivity save(UserDetailActivity detail, String name, String icon) {
		detail.findViewById(R.id.header_item_operate_bt).performClick();
		UserDetailEditActivity edit = started(detail);
		type(edit, R.id.activity_user_detail_edit_name_et, name);
		// A null icon leaves the field alone, as is needed while the field is disabled.
		if (icon != null)
			type(edit, R.id.activity_user_detail_edit_icon_et, icon);
		edit.findViewById(R.id.activity_user_detail_edit_save_bt).performClick();
		// Waiting for either toast lets a failed save return too, so the caller's asserts report
		// the failure instead of the wait hanging.
		waitFor(() -> ShadowToast.showedToast("修改成功") || ShadowToast.showedToast(edit.getString(R.string.error_title)));
		return edit;
	}

	static String server(long userId) {
		// The server's public record for the user is read without a token.
		return call("GET", Constants.USER_COMMON + userId, null, null).getResult();
	}

	@Test
	public void nameIsSavedOnTheServerAndInTheLoginAndShownOnTheProfile() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse lr = login(main, "editor");
		ActivityController<UserDetailActivity> profile = profile(main);
		UserDetailEditActivity edit = save(profile.get(), "新昵称", null);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals("新昵称", Tools.getLoginResponse(main).getName());
		// Saving keeps the same auth token in the stored login.
		assertEquals(lr.getAuthToken(), Tools.getLoginResponse(main).getAuthToken());
		assertTrue(server(lr.getId()).contains("\"name\":\"新昵称\""));
		// Pausing and resuming makes the profile reload, so it shows the new name at the default
		// level 1.
		profile.pause().resume();
		assertEquals("新昵称(等级 lv.1)", text(profile.get(), R.id.activity_user_detail_name_level_tv));
	}

	@Test
	public void iconCanBeChangedFromLevelFourOnly() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse lr = login(main, "portrait");
		String icon = "http://203.0.113.10:8090/app/img/portrait.png";
		UserDetailEditActivity edit = save(profile(main).get(), "书友", null);
		assertFalse(edit.findViewById(R.id.activity_user_detail_edit_icon_et).isEnabled());
		AppServer.level("portrait", 4);
		// showedToast matches any toast shown earlier, so the list is cleared; otherwise the first
		// save's success toast would end the second wait at once.
		ShadowToast.reset();
		edit = save(profile(main).get(), "书友", icon);
		assertTrue(edit.findViewById(R.id.activity_user_detail_edit_icon_et).isEnabled());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(icon, Tools.getLoginResponse(main).getIcon());
		assertTrue(server(lr.getId()).contains(icon));
	}
}
