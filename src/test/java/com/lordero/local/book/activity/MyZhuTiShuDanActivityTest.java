/*
 * Checks that the screen of one's own theme lists shows created lists on its first pager page and
 * favourited lists on its second. Two lists are published by different users, and the list opened
 * with newest(lists, 2) is favourited. The own page must then show the second published list and
 * the favourites page the favourited one, each as the only row.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.page;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.rows;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.menu;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.newest;
import static com.lordero.local.book.activity.ZhuTiShuDanEditReleaseActivityTest.published;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lordero.local.book.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyZhuTiShuDanActivityTest extends AppTest {
	/**
	 * Reads adapter position 1 because position 0 is the pull-to-refresh header, so this is the
	 * first real row.
	 */
	static String name(ListView list) {
		return text(list.getAdapter().getView(1, null, list), R.id.list_item_zhutishudan_name_tv);
	}

	@Test
	public void myListsShowMineAndMyFavourites() {
		published("mineA", "甲的书单", "凤栖梧桐", "暖阳微甜", "锦绣医女", "月下仙缘");
		published("mineB", "乙的书单", "星河剑主", "都市灵医", "风雪刀客行", "万古神炉");
		ZhuTiShuDanActivity lists = Robolectric.buildActivity(ZhuTiShuDanActivity.class).setup().get();
		ZhuTiShuDanDetailActivity other = newest(lists, 2);
		other.findViewById(R.id.header_item_operate_bt).performClick();
		// The favourite is stored in the background, so the test waits for the success toast
		// before opening the favourites page.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		MyZhuTiShuDanActivity mine = menu(lists, R.id.dialog_zhuti_menu_my_shudan_bt);
		ViewPager pager = mine.findViewById(R.id.activity_my_zhuti_shudan_vp);
		ListView own = rows(page(pager, 0), 1);
		// Three adapter items are the header, one row and the footer, so exactly one own list is
		// shown.
		assertEquals(3, own.getAdapter().getCount());
		assertEquals("乙的书单", name(own));
		// The radio button switches the pager to page 1, the favourites page, whose list loads
		// separately.
		mine.findViewById(R.id.activity_my_zhuti_shudan_fav_rb).performClick();
		ListView favs = rows(page(pager, 1), 1);
		assertEquals(3, favs.getAdapter().getCount());
		assertEquals("甲的书单", name(favs));
	}
}
