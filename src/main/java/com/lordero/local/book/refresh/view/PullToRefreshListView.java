/*
 * Pull-to-refresh list built on a ListView whose first header is the shared refresh header. It
 * tells the base when a pull can start, fires a last-item listener when scrolling reaches the end,
 * and forwards adapter and click setup to the inner list. Empty views go into the wrapper over the
 * list, and an inner ListView subclass routes both objects' setEmptyView through the same path.
 */
package com.lordero.local.book.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新列表，列表第一个头部为刷新头
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	/**
	 * Whether the end was visible on the previous onScroll, so the listener fires only on the
	 * change, not on every scroll callback.
	 */
	private boolean lastItemVisible;
	private View emptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// The id makes the list findable as android.R.id.list.
		lv.setId(android.R.id.list);
		// Not selectable, so tapping the header gives no item click. Item positions still count
		// the header, which shifts them by one.
		lv.addHeaderView(headerLayout, null, false);
		lv.setOnScrollListener(this);
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		// Ready when the list is hidden, or when the first row is the first item and its top has
		// not scrolled above the top padding. An empty list also counts as ready.
		return lv.getVisibility() != VISIBLE || lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end counts as visible one row early. With 20 items, 15 first and 4 visible, 19 >= 19
		// passes; totalItemCount includes the header.
		boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		// 列表滚动后最后一项出现
		if (visible && !lastItemVisible && firstVisibleItem > 0 && onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
		lastItemVisible = visible;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}

	/**
	 * 列表无数据时显示的视图
	 */
	public final void setEmptyView(View newEmptyView) {
		// The previous empty view is removed from the wrapper first, so this method leaves at most
		// one attached.
		if (emptyView != null) {
			refreshableViewWrapper.removeView(emptyView);
		}
		emptyView = newEmptyView;
		if (newEmptyView != null) {
			// A view can have only one parent, so it is detached from its current one before being
			// added here.
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			refreshableViewWrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(newEmptyView);
	}

	public void removeEmptyView() {
		setEmptyView(null);
	}

	/**
	 * setEmptyView on the inner list goes back to the outer method, while setEmptyViewInternal
	 * reaches the real ListView behaviour. This keeps the two from calling each other endlessly.
	 */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}
	}
}
