/*
 * Checks both pull-to-refresh list views: setRefreshing called before any layout still reaches
 * each view's refresh listener, in call order, and once an adapter is set the first item sits at
 * position 1 of the inner ListView.
 */
package com.lordero.local.book.refresh.view;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordero.local.book.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshListViewTest extends AppTest {
	@Test
	public void setRefreshingBeforeLayoutRefreshesAndRowsStartAtPositionOne() {
		List<String> calls = new ArrayList<>();
		PullToRefreshListView plain = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		plain.setOnRefreshListener(v -> calls.add("plain"));
		PullToRefreshBookListView book = new PullToRefreshBookListView(RuntimeEnvironment.getApplication());
		book.setonRefreshLoadListener(new PullToRefreshBookListView.onRefreshLoadListener() {
			public void onRefreshing() {
				calls.add("book");
			}

			public void onLoadMore() {
			}
		});
		plain.setRefreshing();
		book.setRefreshing();
		// The listeners have run by the time each setRefreshing returns, so the recorded order
		// matches the call order.
		assertEquals(List.of("plain", "book"), calls);
		for (PullToRefreshListView view : new PullToRefreshListView[] { plain, book }) {
			view.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, List.of("a", "b")));
			ListView list = view.getRefreshableView();
			// Position 1, not 0, holds a, the first adapter item, for the plain view and for the
			// PullToRefreshBookListView subclass alike.
			assertEquals("a", list.getItemAtPosition(1));
		}
	}
}
