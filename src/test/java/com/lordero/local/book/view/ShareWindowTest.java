/*
 * Checks the share popup on the book detail screen for book 2 while signed in as "sharer". For
 * each of the five share buttons, in a fixed order, it opens the popup from the header share
 * button, taps the button, and expects the popup to close and the matching success toast. It then
 * expects the signed-in user's profile to show both the share_book and share_huati text views in
 * #5fb14d.
 */
package com.lordero.local.book.view;

import static com.lordero.local.book.activity.UserDetailActivityTest.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.activity.BookDetailActivity;
import com.lordero.local.book.activity.MainActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareWindowTest extends AppTest {
	@Test
	public void sharesShowSuccessAndCreditTheDaysShareTask() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, "sharer");
		BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, new Intent(main, BookDetailActivity.class).putExtra("bookId", 2L)).setup().get();
		// The two arrays pair up by index, so buttons[i] must produce toasts[i]. Reordering one
		// array needs the same change in the other.
		int[] buttons = { R.id.window_share_weixin_moments_bt, R.id.window_share_weixin_bt, R.id.window_share_sina_bt, R.id.window_share_qq_zone_bt, R.id.window_share_qq_bt };
		String[] toasts = { "朋友圈分享成功", "微信好友分享成功", "新浪微博分享成功", "QQ空间分享成功", "QQ好友分享成功" };
		for (int i = 0; i < buttons.length; i++) {
			book.findViewById(R.id.header_item_share_bt).performClick();
			// The popup is fetched again on every pass, so each assertion checks the popup opened
			// by this pass's click rather than one left from an earlier pass.
			PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			share.getContentView().findViewById(buttons[i]).performClick();
			idle();
			assertFalse(share.isShowing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		UserDetailActivity detail = profile(main).get();
		assertEquals(Color.parseColor("#5fb14d"), ((TextView) detail.findViewById(R.id.activity_user_detail_share_book_tv)).getCurrentTextColor());
		assertEquals(Color.parseColor("#5fb14d"), ((TextView) detail.findViewById(R.id.activity_user_detail_share_huati_tv)).getCurrentTextColor());
	}
}
