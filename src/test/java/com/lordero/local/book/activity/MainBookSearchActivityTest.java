/*
 * Opens search from the main screen and checks that the header button and the keyboard's go action
 * both run a search. Matches fill the list and open their book, and no match shows the no result
 * view.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.PaiHangBangActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lordero.local.book.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainBookSearchActivityTest extends AppTest {
	@Test
	public void searchShowsMatchingBooksOrTheNoResultViewAndOpensTheDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_search_ib).performClick();
		MainBookSearchActivity search = started(main);
		EditText name = search.findViewById(R.id.activity_main_book_search_book_et);
		ListView found = search.findViewById(R.id.activity_main_book_search_book_lv);
		View none = search.findViewById(R.id.view_main_search_no_result);
		name.setText("医");
		search.findViewById(R.id.header_item_operate_bt).performClick();
		// The query 医 matches two books; row 1's tag must end with the follower label and the
		// author.
		waitFor(() -> found.getAdapter().getCount() == 2);
		assertTrue(text(found.getAdapter().getView(1, null, found), R.id.list_zhuti_book_item_tag_tv).endsWith("人在追 | 苏木"));
		click(found, 0);
		assertEquals(2, shadowOf(search).getNextStartedActivity().getLongExtra("bookId", 0));

		name.setText("没有这本书");
		// The go action from the keyboard runs the search without the header button.
		name.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor(() -> found.getAdapter().getCount() == 0);
		// An empty result empties the list and makes the no result view visible.
		assertEquals(View.VISIBLE, none.getVisibility());
	}
}
