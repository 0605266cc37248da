package com.lordero.local.book.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lordero.local.book.AppTest;
import com.lordero.local.book.refresh.view.PullToRefreshListView;
import com.lordero.local.book.utils.Tools;

import org.robolectric.Robolectric;

/** Helpers of the community tests. */
public abstract class BbsTest extends AppTest {
	/** The list of a pull-to-refresh view, once its first load has ended. */
	static ListView list(Activity a, int id) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// Either rows beyond the first two, or an empty view for a list with nothing in it.
		waitFor(() -> lv.getCount() > 2 || lv.getEmptyView() != null);
		return lv;
	}

	/** Row i of a list shown under the refresh header (position i + 1). */
	static View row(ListView lv, int i) {
		idle();
		// Position i + 1 skips the refresh header. The view is built anew from the adapter rather
		// than taken from the screen.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	static void tap(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i + 1, i + 1);
	}

	/** Delivers the result of the activity that from started last. */
	static void result(Activity from, Activity done) {
		// Robolectric doesn't deliver results by itself, so the finished activity's code and data
		// are handed to the one that started it.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** A topic (or, with options, a vote) written by openId at level 3 through the discussion screens, opened from the list. */
	static BbsDetailActivity post(String openId, String title, String content, String... options) {
		ZongHeActivity list = Robolectric.buildActivity(ZongHeActivity.class).setup().get();
		// Level 3 before writing. At level 1 even commenting is refused.
		level(list, openId, 3);
		// Kind 1 writes a vote and 0 a plain topic.
		ZongHeEditActivity edit = ZongHeEditActivityTest.edit(list, options.length > 0 ? 1 : 0, title, content);
		edit.findViewById(R.id.header_item_operate_bt).performClick();
		if (options.length > 0) {
			ZongHeVoteEditActivity vote = started(edit);
			ViewGroup box = vote.findViewById(R.id.activity_zonghe_vote_edit_layout);
			// One edit box per option, in order. Options may not outnumber the boxes in the
			// layout.
			for (int i = 0; i < options.length; i++)
				((EditText) box.getChildAt(i)).setText(options[i]);
			vote.findViewById(R.id.activity_zonghe_vote_edit_confrim_bt).performClick();
			waitFor(vote::isFinishing);
			// The vote's result is handed back to the editor before the editor is waited on to
			// finish.
			result(edit, vote);
		}
		waitFor(edit::isFinishing);
		result(list, edit);
		ListView rows = list(list, R.id.activity_zonghe_list_rlv);
		// The new topic must reach the top row before it is opened.
		waitFor(() -> text(row(rows, 0), R.id.list_item_zonghe_bbs_name_tv).equals(title));
		tap(rows, 0);
		BbsDetailActivity d = started(list);
		ListView lv = list(d, R.id.activity_bbs_detail_list_rlv);
		waitFor(() -> lv.getCount() > 2);
		return d;
	}

	/** Puts the book on the shelf with the detail screen's add button. */
	static void shelve(long bookId) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId);
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		// The shelf count is taken before the tap, so the wait sees exactly this book being added.
		int n = Tools.getBookCollects(detail).size();
		waitFor(() -> detail.findViewById(R.id.activity_book_detail_content_layout).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.activity_book_detail_add_update_ib).performClick();
		waitFor(() -> Tools.getBookCollects(detail).size() > n);
	}
}
