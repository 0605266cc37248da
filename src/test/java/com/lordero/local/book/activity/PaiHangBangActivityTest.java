/*
 * Drives the ranking screens from the discover tab through to a book. The path goes from the
 * built-in rankings to one ranking's books and a book's detail, then to the expandable third-party
 * rankings, their book rows and the search those rows open. The static helpers click, rows and
 * page are reused by other tests in the package for pull-to-refresh lists inside pagers. A second
 * test checks that an unknown third-party rank id hides the loading dialog with the error toast,
 * and that a valid id still loads afterwards.
 */
package com.lordero.local.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.adapter.GeneralListPagerAdapter;
import com.lordero.local.book.fragment.GeneralListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaiHangBangActivityTest extends AppTest {
	/** Clicks row i of a list (the pull-to-refresh lists count their header: row i is position i+1). */
	static void click(ListView list, int position) {
		// performItemClick needs a row view, so one is built from the adapter; this works whether
		// or not the row is laid out on screen. The position also serves as the item id argument's
		// neighbour, with id 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** The pull-to-refresh list, once it shows at least n rows (besides its header and footer). */
	static ListView rows(ListView list, int n) {
		// The adapter counts the header and the footer too, so the wait is for n + 2 items; for
		// example, rows(list, 8) waits for 10.
		waitFor(() -> list.getAdapter().getCount() >= n + 2);
		return list;
	}

	static ListView rows(Activity a, int n) {
		return rows((ListView) a.findViewById(android.R.id.list), n);
	}

	/** The list of a pager's page i. */
	static ListView page(ViewPager pager, int i) {
		// The casts assume the pager's adapter is a GeneralListPagerAdapter holding
		// GeneralListFragment pages; getRefreshableView unwraps the inner ListView.
		return ((GeneralListFragment) ((GeneralListPagerAdapter) pager.getAdapter()).getItem(i)).getRefreshListView().getRefreshableView();
	}

	@Test
	public void discoverTabOpensRankingsTheirBooksAndTheThirdPartyRankings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_bangdan_rb).performClick();
		main.findViewById(R.id.fragment_faxian_paihangbang_tv).performClick();
		PaiHangBangActivity ranks = started(main);
		LinearLayout content = ranks.findViewById(R.id.activity_paihangbang_content_layout);
		// The ranking buttons are added once loading finishes; the first of the five is expected
		// to be the hottest ranking.
		waitFor(() -> content.getChildCount() == 5);
		Button hot = content.getChildAt(0).findViewById(R.id.paihangbang_list_item_button);
		assertEquals("追书最热榜", hot.getText().toString());
		hot.performClick();
		PaiHangBangListActivity list = started(ranks);
		// The test waits for eight books before clicking position 1, the first book after the
		// header.
		click(rows(list, 8), 1);
		BookDetailActivity detail = started(list);
		waitFor(() -> detail.findViewById(R.id.activity_book_detail_content_layout).getVisibility() == View.VISIBLE);
		assertEquals("万古神炉", text(detail, R.id.activity_book_detail_name_tv));

		AnimatedExpandableListView other = ranks.findViewById(R.id.expandable_list_view);
		waitFor(() -> other.getExpandableListAdapter() != null);
		assertEquals("全网榜单(女)", text(other.getExpandableListAdapter().getGroupView(1, false, null, other), R.id.textTitle));
		// Flat position 0 is the first group's header, so clicking it expands that group; its
		// first child then sits at flat position 1, and clicking it opens the third-party ranking.
		click(other, 0);
		assertEquals(2, other.getExpandableListAdapter().getChildrenCount(0));
		click(other, 1);
		PaiHangBangOtherListActivity books = started(ranks);
		assertEquals("男生最热榜", text(books, R.id.header_item_content_tv));
		LinearLayout bookRows = books.findViewById(R.id.activity_paihangbang_content_layout);
		waitFor(() -> bookRows.getChildCount() == 4);
		// The trace line ends with the reader count and the retention percentage, so only its
		// ending is compared.
		assertTrue(text(bookRows.getChildAt(0), R.id.list_item_fenlei_trace_tv).endsWith("人在追  |  70.1%读者存留"));
		bookRows.getChildAt(0).performClick();
		MainBookSearchActivity search = started(books);
		ListView found = search.findViewById(R.id.activity_main_book_search_book_lv);
		waitFor(() -> found.getAdapter().getCount() == 1);
		click(found, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		// getLongExtra defaults to 0, so a missing bookId extra would fail this check rather than
		// pass.
		assertEquals(4, intent.getLongExtra("bookId", 0));
	}

	@Test
	public void anUnknownThirdPartyRankingClosesTheLoadingDialogAndTheNextOneLoads() {
		// Only the rank id and the title are supplied, so no other extras are read.
		Intent intent = new Intent().putExtra("rank_id", "none").putExtra("title", "榜单");
		Robolectric.buildActivity(PaiHangBangOtherListActivity.class, intent).setup();
		// Taken right after setup, the latest dialog is the loading dialog; once it hides, the
		// failed request has finished.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(loading.getContext().getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
		// The same intent is reused with rank_id replaced, so the title extra carries over to the
		// second activity.
		intent.putExtra("rank_id", "f-end");
		PaiHangBangOtherListActivity next = Robolectric.buildActivity(PaiHangBangOtherListActivity.class, intent).setup().get();
		LinearLayout bookRows = next.findViewById(R.id.activity_paihangbang_content_layout);
		waitFor(() -> bookRows.getChildCount() == 2);
	}
}
