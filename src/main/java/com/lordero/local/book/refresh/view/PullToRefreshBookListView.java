/*
 * Adds a load-more footer to a pull-to-refresh list, with one listener that receives both pull
 * refreshes and end-of-list load requests. Every constructor runs init, which adds a hidden footer
 * row, registers the view for last-item events and installs a refresh handler. A pull sets the
 * refresh flag, re-enables loading and calls onRefreshing. Reaching the last item while loading is
 * enabled clears the flag, shows the footer and calls onLoadMore. onRefreshCompleteAll ends either
 * kind of request and hides the footer again.
 */
package com.lordero.local.book.refresh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;

import com.lordero.local.book.activity.R;

public class PullToRefreshBookListView extends PullToRefreshListView implements PullToRefreshBase.OnLastItemVisibleListener {

	static final int ROTATION_ANIMATION_DURATION = 1200;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private onRefreshLoadListener listener;
	private boolean canLoadMore = true;
	/**
	 * Records whether the latest request was a pull (true) or a load-more (false); it starts true.
	 */
	private boolean isRefersh = true;

	public PullToRefreshBookListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshBookListView(Context context, Mode mode) {
		super(context, mode);
		init(context);
	}

	public PullToRefreshBookListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init(context);
	}

	public interface onRefreshLoadListener {
		void onRefreshing();

		void onLoadMore();
	}

	public void setonRefreshLoadListener(onRefreshLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLastItemVisible() {
		// This runs each time the last item shows, and canLoadMore is the only check here;
		// setCanLoadMore(false) stops further calls and hides the footer.
		if (canLoadMore) {
			isRefersh = false;
			footView.setVisibility(View.VISIBLE);
			listener.onLoadMore();
		}
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (!canLoadMore) {
			footView.setVisibility(View.GONE);
		}
	}

	public boolean isRefersh() {
		return isRefersh;
	}

	public void setRefersh(boolean isRefersh) {
		this.isRefersh = isRefersh;
	}

	/**
	 * Built in init; every constructor calls init, so the footer exists before any method here
	 * touches it.
	 */
	private View footView;

	@SuppressLint("InflateParams")
	private void init(Context context) {
		ListView cotentListView = getRefreshableView();
		footView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_buttom, null);
		footView.setVisibility(View.GONE);
		cotentListView.addFooterView(footView);
		setOnLastItemVisibleListener(this);
		setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no listener set, a pull leaves both flags unchanged.
				if (null != listener) {
					isRefersh = true;
					// Re-enabling here lets a refreshed list page again after an earlier
					// setCanLoadMore(false).
					setCanLoadMore(true);
					listener.onRefreshing();
				}
			}
		});
	}

	/**
	 * Passes the flag to onRefreshComplete, then hides the footer whichever request was running.
	 */
	public void onRefreshCompleteAll(boolean isRefresh) {
		onRefreshComplete(isRefresh);
		footView.setVisibility(View.GONE);

	}
}
