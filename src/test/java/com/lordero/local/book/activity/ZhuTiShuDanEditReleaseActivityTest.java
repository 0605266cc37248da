/*
 * Drives the 主题书单 screens under Robolectric through chained static helpers, each taking the
 * activity the previous step started. The chain opens the list screen at a given user level, picks
 * a header-menu entry, fills the editor's name and description, adds books through
 * BookSearchActivity and hands its result back, then publishes. `published` runs the whole chain
 * with a reason on every book. The tests check the level and four-book limits on publishing, that
 * the author can reopen and edit a list with its reasons kept, and that reasons typed before more
 * books are added survive.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.click;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.page;
import static com.lordero.local.book.activity.PaiHangBangActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.vo.BaseBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ZhuTiShuDanEditReleaseActivityTest extends AppTest {
	/** 主题书单 signed in as openId at the given level. */
	static ZhuTiShuDanActivity lists(String openId, int level) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// any button on it is clicked.
		ZhuTiShuDanActivity lists = Robolectric.buildActivity(ZhuTiShuDanActivity.class).setup().get();
		level(lists, openId, level);
		return lists;
	}

	/** Picks from the header menu of 主题书单 (我的书单 or 创建书单). */
	static <T extends Activity> T menu(ZhuTiShuDanActivity lists, int button) {
		// The header operate button opens a menu dialog, and the button id is looked up in the
		// latest dialog, so no other dialog may open in between.
		lists.findViewById(R.id.header_item_operate_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return started(lists);
	}

	/** Types the name and description and presses next. */
	static void next(ZhuTiShuDanEditActivity edit, String title) {
		type(edit, R.id.activity_zhuti_shudan_edit_title_et, title);
		// The description is the title plus a fixed suffix, so each list gets its own description
		// without a second parameter.
		type(edit, R.id.activity_zhuti_shudan_edit_content_et, title + "：值得一读的小说");
		// The header operate button acts as next; whether the release screen then starts depends
		// on the user's level, as the first test shows.
		edit.findViewById(R.id.header_item_operate_bt).performClick();
	}

	/** Adds the books of these names through the search screen and comes back with them. */
	static void add(ZhuTiShuDanEditReleaseActivity release, String... names) {
		// The add button starts the search screen, and its intent is kept so the search result can
		// later be delivered against that same request.
		release.findViewById(R.id.activity_zhuti_shudan_edit_release_add_bt).performClick();
		Intent request = shadowOf(release).getNextStartedActivity();
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class, request).setup().get();
		ListView found = search.findViewById(R.id.activity_book_search_book_lv);
		// Names are searched and tapped one at a time, so the books are added in argument order.
		for (String name : names) {
			type(search, R.id.activity_book_search_book_et, name);
			search.findViewById(R.id.header_item_operate_bt).performClick();
			// Waits for a single row carrying the name just searched, so a stale row from the
			// previous search is never tapped.
			waitFor(() -> found.getAdapter().getCount() == 1 && ((BaseBook) found.getAdapter().getItem(0)).getName().equals(name));
			click(found, 0);
		}
		search.findViewById(R.id.header_item_back_bt).performClick();
		// The search and release screens are built separately, so the search result code and
		// intent are handed to the release screen by hand.
		shadowOf(release).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/** Book row i of the release screen or of the list detail. */
	static View row(Activity a, int i) {
		// The release screen and the detail screen keep their book rows in different layouts; the
		// release layout is tried first and the detail one is used when it is absent, so one
		// helper serves both.
		View books = a.findViewById(R.id.activity_zhuti_shudan_edit_release_books_layout);
		return ((LinearLayout) (books != null ? books : a.findViewById(R.id.activity_zhuti_shudan_detail_books_layout))).getChildAt(i);
	}

	static EditText reason(Activity a, int i) {
		// The detail screen's rows use the same item id, which is why the first test can read a
		// reason back from the detail.
		return row(a, i).findViewById(R.id.list_zhuti_release_book_item_tuijian_et);
	}

	static void publish(ZhuTiShuDanEditReleaseActivity release) {
		release.findViewById(R.id.header_item_operate_bt).performClick();
	}

	/** A list published by openId (level 2) with these books, each with a reason. */
	static void published(String openId, String title, String... names) {
		// Level 2 is the level the first test shows is enough to publish.
		ZhuTiShuDanEditActivity edit = menu(lists(openId, 2), R.id.dialog_zhuti_menu_create_shudan_bt);
		next(edit, title);
		ZhuTiShuDanEditReleaseActivity release = started(edit);
		add(release, names);
		// Reasons are typed only after every book is added, one per row, each reading 推荐 followed
		// by the book name.
		for (int i = 0; i < names.length; i++) reason(release, i).setText("推荐" + names[i]);
		publish(release);
		waitFor(release::isFinishing);
	}

	/** The newest list of 主题书单 (tab 最新发布), its detail opened. */
	static ZhuTiShuDanDetailActivity newest(ZhuTiShuDanActivity lists, int row) {
		lists.findViewById(R.id.activity_zhutishudan_zuixinfabu_rb).performClick();
		click(rows(page((ViewPager) lists.findViewById(R.id.activity_zhutishudan_vp), 1), row), row);
		ZhuTiShuDanDetailActivity detail = started(lists);
		// The content layout turning visible marks the detail as loaded, so the assertions that
		// follow read server data.
		waitFor(() -> detail.findViewById(R.id.activity_zhuti_shudan_detail_content_layout).getVisibility() == View.VISIBLE);
		return detail;
	}

	static int books(Activity detail) {
		return ((LinearLayout) detail.findViewById(R.id.activity_zhuti_shudan_detail_books_layout)).getChildCount();
	}

	@Test
	public void aListNeedsLevelTwoAndFourBooksAndItsAuthorEditsIt() {
		// At level 1, next shows the level toast and starts nothing; raising the level on the same
		// open editor lets the second press go on.
		ZhuTiShuDanActivity lists = lists("lister", 1);
		ZhuTiShuDanEditActivity edit = menu(lists, R.id.dialog_zhuti_menu_create_shudan_bt);
		next(edit, "修仙书单");
		assertEquals("你的等级不够,请通过每天启动应用来增加经验值来升级。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());
		level(edit, "lister", 2);
		next(edit, "修仙书单");
		ZhuTiShuDanEditReleaseActivity release = started(edit);
		assertEquals("修仙书单", text(release, R.id.activity_zhuti_shudan_edit_release_title_tv));
		// Three books are refused with the too-few toast; adding a fourth reaches the minimum and
		// publishing succeeds.
		add(release, "星河剑主", "万古神炉", "风雪刀客行");
		publish(release);
		assertEquals("太少了,单个书单至少需要4本小说哦", ShadowToast.getTextOfLatestToast());
		add(release, "都市灵医");
		reason(release, 0).setText("剑修必读");
		publish(release);
		waitFor(release::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		ZhuTiShuDanDetailActivity detail = newest(lists, 1);
		assertEquals("修仙书单", text(detail, R.id.activity_zhuti_shudan_detail_title_tv));
		assertEquals(4, books(detail));
		assertEquals("剑修必读", reason(detail, 0).getText().toString());
		// For its author the detail's header button reads 编辑 and reopens the editor.
		assertEquals("编辑", text(detail, R.id.header_item_operate_bt));
		detail.findViewById(R.id.header_item_operate_bt).performClick();
		ZhuTiShuDanEditActivity again = started(detail);
		next(again, "修仙书单二");
		release = started(again);
		// The reason typed at first publishing is carried into the reopened release screen.
		assertEquals("剑修必读", reason(release, 0).getText().toString());
		// Deleting row 3 leaves three books and adding two gives five, the count checked after
		// publishing again.
		row(release, 3).findViewById(R.id.list_zhuti_release_book_item_delete_ib).performClick();
		add(release, "锦绣医女", "暖阳微甜");
		publish(release);
		waitFor(release::isFinishing);
		detail = newest(lists, 1);
		assertEquals("修仙书单二", text(detail, R.id.activity_zhuti_shudan_detail_title_tv));
		assertEquals(5, books(detail));
	}

	@Test
	public void reasonsTypedBeforeAddingMoreBooksStay() {
		// Books are added in two batches with reasons typed in between, so the checks show that
		// appending rows keeps the text already in rows 0 and 1.
		ZhuTiShuDanEditActivity edit = menu(lists("reasons", 2), R.id.dialog_zhuti_menu_create_shudan_bt);
		next(edit, "言情书单");
		ZhuTiShuDanEditReleaseActivity release = started(edit);
		add(release, "凤栖梧桐", "暖阳微甜");
		reason(release, 0).setText("宫斗精彩");
		reason(release, 1).setText("甜而不腻");
		add(release, "锦绣医女", "月下仙缘");
		assertEquals("宫斗精彩", reason(release, 0).getText().toString());
		assertEquals("甜而不腻", reason(release, 1).getText().toString());
	}
}
