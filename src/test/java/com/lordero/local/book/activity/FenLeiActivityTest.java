/*
 * Opens the categories screen from the side menu, picks the first girl category and walks the
 * three tabs of its book list. It ends with a row that opens book 5. Each tab's list is read
 * through the pager page of the same index.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.click;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.page;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.vo.BookForChannel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FenLeiActivityTest extends AppTest {
	/**
	 * Reads the row's name from the adapter item, which must be a BookForChannel.
	 */
	static String name(ListView list, int row) {
		return ((BookForChannel) list.getAdapter().getItem(row)).getName();
	}

	@Test
	public void menuCategoriesShowTheChannelGridAndItsThreeTabsOfBooks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		sideMenu(main, R.id.dialog_menu_fenlei_bt);
		FenLeiActivity fenLei = started(main);
		LinearLayout girl = fenLei.findViewById(R.id.activity_fenlei_girl_layout);
		// The girl layout is filled only after loading, so this wait must come before either
		// layout is read.
		waitFor(() -> girl.getChildCount() == 1);
		LinearLayout boy = fenLei.findViewById(R.id.activity_fenlei_boy_layout);
		assertEquals("武侠", text(boy.getChildAt(0), R.id.linear_fenlei_item_three_tv));
		girl.getChildAt(0).findViewById(R.id.linear_fenlei_item_one_tv).performClick();
		FenLeiListActivity list = started(fenLei);
		assertEquals("古言", text(list, R.id.header_item_content_tv));
		ViewPager pager = list.findViewById(R.id.activity_fenlei_list_vp);
		ListView hot = rows(page(pager, 0), 2);
		assertEquals("凤栖梧桐", name(hot, 1));
		// Each radio button switches the pager page; the second and third tabs are only read after
		// their buttons are clicked.
		list.findViewById(R.id.activity_fenlei_list_xinshu_rb).performClick();
		assertEquals("锦绣医女", name(rows(page(pager, 1), 2), 1));
		list.findViewById(R.id.activity_fenlei_list_wanjie_rb).performClick();
		ListView finished = rows(page(pager, 2), 1);
		// The third tab's adapter holds three entries, and entry 1 opens book 5.
		assertEquals(3, finished.getAdapter().getCount());
		click(finished, 1);
		assertEquals(5, shadowOf(list).getNextStartedActivity().getLongExtra("bookId", 0));
	}
}
