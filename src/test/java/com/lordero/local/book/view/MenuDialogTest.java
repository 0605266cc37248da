/*
 * Checks the overflow menu dialog of MainActivity before and after login. Signed out, the list,
 * category and settings entries start their screens, while the user entry and the sync, message
 * and private message entries ask to log in. After login, broadcasts set new-message flags, the
 * entries show their on icons, and opening them clears the flags. `menu` clicks the overflow
 * button and takes the latest dialog, and `opened` consumes the next started intent, so each check
 * reads only the click just made.
 */
package com.lordero.local.book.view;

import static com.lordero.local.book.activity.MainActivityTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.AppTest;
import com.lordero.local.book.activity.FenLeiActivity;
import com.lordero.local.book.activity.MainActivity;
import com.lordero.local.book.activity.MyMessageActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserDetailActivity;
import com.lordero.local.book.activity.UserSettingActivity;
import com.lordero.local.book.activity.ZhuTiShuDanActivity;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.utils.Tools;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuDialogTest extends AppTest {
	static MenuDialog menu(MainActivity main) {
		main.findViewById(R.id.activity_main_moreoverflow_ib).performClick();
		// The cast holds only while the latest dialog is the menu just opened.
		return (MenuDialog) ShadowDialog.getLatestDialog();
	}

	static String opened(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Returns null when nothing was started, so a missing start fails the comparison instead
		// of throwing.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static void assertAsksLogin() {
		assertEquals("登录", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
	}

	@Test
	public void entriesOpenTheirScreensOrAskToLogIn() {
		MainActivity main = main();
		MenuDialog menu = menu(main);
		assertEquals("点击登录", text(menu.findViewById(R.id.dialog_menu_user_layout), R.id.dialog_menu_user_name_tv));
		menu.findViewById(R.id.dialog_menu_zhutishudan_bt).performClick();
		assertEquals(ZhuTiShuDanActivity.class.getName(), opened(main));
		menu.findViewById(R.id.dialog_menu_fenlei_bt).performClick();
		assertEquals(FenLeiActivity.class.getName(), opened(main));
		menu.findViewById(R.id.dialog_menu_setting_bt).performClick();
		assertEquals(UserSettingActivity.class.getName(), opened(main));
		// After these clicks the dialog is no longer showing, so the later checks open the menu
		// again.
		assertFalse(menu.isShowing());
		menu(main).findViewById(R.id.dialog_menu_user_layout).performClick();
		assertAsksLogin();
		// Each of these entries shows the login toast and then the login dialog.
		for (int id : new int[] { R.id.dialog_menu_sync_bt, R.id.dialog_menu_msg_bt, R.id.dialog_menu_private_msg_bt }) {
			menu(main).findViewById(id).performClick();
			assertEquals("登录后才可操作!", ShadowToast.getTextOfLatestToast());
			assertAsksLogin();
		}

		login(main, "menu");
		// The addNewMsg broadcast, handled after idle, sets the flag that shows the message icon
		// as msg_icon_on.
		main.sendBroadcast(new Intent("addNewMsg"));
		idle();
		menu = menu(main);
		// The user name reads 书友 followed by the login name.
		assertEquals("书友menu", text(menu.findViewById(R.id.dialog_menu_user_layout), R.id.dialog_menu_user_name_tv));
		RoundedImageView avatar = menu.findViewById(R.id.dialog_menu_user_img_riv);
		// Waits until the avatar bitmap no longer comes from the default user_icon resource.
		waitFor(() -> shadowOf(((RoundedDrawable) avatar.getDrawable()).getSourceBitmap()).getCreatedFromResId() != R.drawable.user_icon);
		Button msg = menu.findViewById(R.id.dialog_menu_msg_bt);
		assertEquals(R.drawable.msg_icon_on, shadowOf(msg.getCompoundDrawables()[0]).getCreatedFromResId());
		msg.performClick();
		// Opening messages starts MyMessageActivity and, after idle, clears the new-message flag;
		// private messages follow the same path with their own broadcast, icon and flag.
		assertEquals(MyMessageActivity.class.getName(), opened(main));
		idle();
		assertFalse(Tools.getNewMsg(main));
		main.sendBroadcast(new Intent("addNewPrivateMsg"));
		idle();
		Button privateMsg = menu(main).findViewById(R.id.dialog_menu_private_msg_bt);
		assertEquals(R.drawable.private_msg_icon_on, shadowOf(privateMsg.getCompoundDrawables()[0]).getCreatedFromResId());
		privateMsg.performClick();
		idle();
		assertFalse(Tools.getNewPrivateMsg(main));
		// Once logged in, the user entry opens UserDetailActivity instead of the login prompt.
		menu(main).findViewById(R.id.dialog_menu_user_layout).performClick();
		assertEquals(UserDetailActivity.class.getName(), opened(main));
		assertTrue(Tools.getLoginResponse(main) != null);
	}
}
