/*
 * Tests the settings screen with JPush tag calls recorded by a Robolectric shadow. The test
 * shelves book 1 for update reminders from its detail screen. It sets the shelf sort to update
 * time and checks that the choice persists. It toggles reminders and checks the tags, checks the
 * shelf order on a new main screen, and checks that reading a book moves it to the front of the
 * saved shelf. It then turns on saving mode and checks that a user page shows the default icon.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.UserRetweenListActivityTest.page;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lordero.local.book.AppTest;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.LoginResponse;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/**
 * instrumentedPackages lets Robolectric apply the shadow to classes in the JPush package.
 */
@Config(shadows = UserSettingActivityTest.ShadowJPushInterface.class, instrumentedPackages = "cn.jpush.android.api")
public class UserSettingActivityTest extends AppTest {
	/** Keeps the tags last given to the JPush stand-in. */
	@Implements(JPushInterface.class)
	public static class ShadowJPushInterface {
		/**
		 * The field is static so the test can read the tags after the app's call; it holds only
		 * the last set given.
		 */
		static Set<String> tags;

		@Implementation
		protected static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
			ShadowJPushInterface.tags = tags;
			// Answering the callback with code 0 at once lets the app handle success without a
			// real push service.
			callback.gotResult(0, null, tags);
		}
	}

	@Test
	public void sortOrdersTheShelfRemindersSetTheTagsAndSavingStopsImageDownloads() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginResponse lr = login(main, "settings");
		BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, new Intent(main, BookDetailActivity.class).putExtra("bookId", 1L)).setup().get();
		waitFor(() -> text(book, R.id.activity_book_detail_name_tv).length() > 0);
		book.findViewById(R.id.activity_book_detail_add_update_ib).performClick();
		// Adding to updates also shelves the book, so the test waits for the shelf to hold it.
		waitFor(() -> Tools.getBookCollects(main).size() == 1);

		sideMenu(main, R.id.dialog_menu_setting_bt);
		UserSettingActivity settings = started(main);
		settings.findViewById(R.id.activity_user_settting_sork_layout).performClick();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		// Option 1 is sorting by update time, shown on the screen once confirmed.
		choose(dialog, 1);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("按更新时间", text(settings, R.id.activity_user_settting_sork_tv));
		sideMenu(main, R.id.dialog_menu_setting_bt);
		// A newly started settings screen reads the saved choice back.
		assertEquals("按更新时间", text(started(main), R.id.activity_user_settting_sork_tv));

		CheckBox reminders = settings.findViewById(R.id.activity_user_settting_update_msg_cb);
		reminders.performClick();
		// The first click leaves only the user's message tag; the second adds a tag for shelved
		// book 1.
		assertEquals(Set.of("message_" + lr.getId()), ShadowJPushInterface.tags);
		reminders.performClick();
		assertEquals(Set.of("book_1_main", "message_" + lr.getId()), ShadowJPushInterface.tags);

		// The saved shelf lists book 2 first, but book 1 has the later updateTime.
		MainActivityTest.saveShelf("[{\"id\":2,\"name\":\"都市灵医\",\"updateTime\":\"2026-11-28 09:15:00\"},"
				+ "{\"id\":1,\"name\":\"星河剑主\",\"updateTime\":\"2026-12-10 20:30:00\"}]");
		MainActivity sorted = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivityTest.row(sorted, 1) != null);
		// Sorting by update time puts book 1, 星河剑主, first.
		assertEquals("星河剑主", text(MainActivityTest.row(sorted, 0), R.id.list_item_zhuishu_name_tv));
		ListView shelf = MainActivityTest.shelf(sorted).getRefreshableView();
		// Row 1 is book 2; its list position is 2 because of the refresh header.
		shelf.performItemClick(MainActivityTest.row(sorted, 1), 2, 0);
		assertEquals(2, Tools.getBookCollects(main).get(0).getId());// 读过的书排到保存的书架最前

		((CheckBox) settings.findViewById(R.id.activity_user_settting_saving_cb)).performClick();
		// A separate user is created through the login endpoint, and that user's page is opened to
		// check the icon.
		String body = call("POST", Constants.USER_LOGIN, null, "{\"platform\":\"QQ\",\"openId\":\"saver\",\"name\":\"\",\"icon\":\"\"}").getResult();
		ListView list = UserRetweenListActivityTest.list(page(new Gson().fromJson(body, LoginResponse.class).getId()));
		ImageView icon = shown(list, 1).findViewById(R.id.list_simple_user_item_icon_riv);
		waitFor(() -> icon.getDrawable() != null);
		Bitmap shown = ((RoundedDrawable) icon.getDrawable()).getSourceBitmap();
		// The same width as the bundled user_icon shows the default image was shown instead of a
		// downloaded icon.
		assertEquals(BitmapFactory.decodeResource(settings.getResources(), R.drawable.user_icon).getWidth(), shown.getWidth());
	}
}
