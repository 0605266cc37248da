/*
 * Tests theme lists opened from the side menu. A list is published by themeA and viewed while
 * logged in as themeB. The detail shows its title, creator, four books with reasons, a book's id
 * on click, the favourite button and the share popup. The most-favourited tab then shows the list
 * with a count starting at 1, and clicking it opens the detail again.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.click;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.page;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.rows;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.books;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.newest;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.published;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.reason;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.view.ShareWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ZhuTiShuDanActivityTest extends AppTest {
	@Test
	public void menuThemeListsShowTabsAndAListsBooksAuthorFavouriteAndShare() {
		published("themeA", "江湖书单", "风雪刀客行", "星河剑主", "万古神炉", "都市灵医");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		sideMenu(main, R.id.dialog_menu_zhutishudan_bt);
		ZhuTiShuDanActivity lists = started(main);
		// The viewer themeB is not the creator, so the header button offers to favourite the list.
		login(lists, "themeB");
		ZhuTiShuDanDetailActivity detail = newest(lists, 1);
		assertEquals("江湖书单", text(detail, R.id.activity_zhuti_shudan_detail_title_tv));
		assertEquals("创建自 书友themeA", text(detail, R.id.activity_zhuti_shudan_detail_user_tv));
		// All four published books are listed, in the order given.
		assertEquals(4, books(detail));
		assertEquals("风雪刀客行", text(row(detail, 0), R.id.list_zhuti_release_book_item_name_tv));
		assertEquals("推荐风雪刀客行", reason(detail, 0).getText().toString());
		row(detail, 0).performClick();
		// The first book, 风雪刀客行, opens with bookId 3.
		assertEquals(3, shadowOf(detail).getNextStartedActivity().getLongExtra("bookId", 0));
		assertEquals("收藏", text(detail, R.id.header_item_operate_bt));
		detail.findViewById(R.id.header_item_operate_bt).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.activity_zhuti_shudan_detail_shared_bt).performClick();
		// Share opens a ShareWindow popup instead of starting an activity.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareWindow);

		lists.findViewById(R.id.activity_zhutishudan_zuiduoshoucang_rb).performClick();
		// Page 2 of the pager is the most-favourited tab; the test waits for one row there.
		ListView most = rows(page((ViewPager) lists.findViewById(R.id.activity_zhutishudan_vp), 2), 1);
		// The favourite count starts with 1 after the favourite above.
		assertTrue(text(most.getAdapter().getView(1, null, most), R.id.list_item_zhutishudan_favo_tv).startsWith("1"));
		// Position 1 is the first row after the refresh header.
		click(most, 1);
		assertEquals(ZhuTiShuDanDetailActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
	}
}
