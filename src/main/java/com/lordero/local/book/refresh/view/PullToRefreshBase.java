/*
 * Vertical container that places a subclass-built view inside a wrapper and lets the user pull
 * down from its top to trigger a refresh. The header sits in headerLayout, which subclasses must
 * put inside their view, and it is shown by changing its height. Touches are intercepted only
 * after a downward move passes the touch slop, while no refresh is running and the subclass
 * reports it is at the top. onTouchEvent then sizes the header to half the drag; releasing beyond
 * the threshold calls setRefreshing, which notifies the listener, and the header stays open until
 * onRefreshComplete hides it.
 */
package com.lordero.local.book.refresh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordero.local.book.activity.R;

/**
 * 下拉刷新基类：在顶部下拉超过一定距离松开即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only one mode and one style exist, and the constructors that take them ignore the values.
	 */
	public enum Mode {
		PULL_FROM_START
	}

	public enum AnimationStyle {
		ROTATE
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private T refreshableView;
	/** 刷新头，由子类放入可刷新视图 **/
	protected FrameLayout headerLayout;
	/**
	 * Holds the refreshable view, plus any empty view a subclass layers over it.
	 */
	protected FrameLayout refreshableViewWrapper;
	private View headerContent;
	private TextView headerTv;
	private ProgressBar headerPb;
	private OnRefreshListener<T> onRefreshListener;
	/**
	 * True from setRefreshing until onRefreshComplete; while true, new pulls are blocked.
	 */
	private boolean refreshing;
	/**
	 * Y of the last ACTION_DOWN, used as the origin of the drag distance.
	 */
	private float downY;
	/**
	 * Header height in pixels during a drag, reset to 0 on release.
	 */
	private int pullHeight;
	private int touchSlop;
	/**
	 * Pull height in pixels beyond which a release starts a refresh.
	 */
	private int releaseHeight;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp converted to pixels; for example, 120 at density 2.0.
		releaseHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = new FrameLayout(context);
		// Inflated with headerLayout as parent to get its layout params, then attached explicitly,
		// so setHeaderHeight can edit those params.
		headerContent = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, headerLayout, false);
		headerTv = (TextView) headerContent.findViewById(R.id.pull_to_refresh_text);
		headerPb = (ProgressBar) headerContent.findViewById(R.id.pull_to_refresh_progress);
		headerLayout.addView(headerContent);
		// Starts collapsed to zero height until it is pulled or a refresh begins.
		setHeaderHeight(0);
		// Runs inside the base constructor, before subclass field initializers, so subclasses must
		// not rely on their own fields here. headerLayout is already built for them to attach.
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否已在顶部 **/
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/**
	 * 显示刷新头并通知刷新
	 */
	public final void setRefreshing() {
		refreshing = true;
		// WRAP_CONTENT lets the header take its natural height while a refresh runs.
		setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		headerPb.setVisibility(VISIBLE);
		headerTv.setText(R.string.pull_to_refresh_refreshing_label);
		if (onRefreshListener != null) {
			// The listener is called synchronously, so a refresh started from code notifies it
			// too.
			onRefreshListener.onRefresh(this);
		}
	}

	/**
	 * Ends a refresh: it clears the flag so pulls are allowed again, collapses the header and
	 * restores the pull prompt.
	 */
	public final void onRefreshComplete(boolean isRefresh) {
		refreshing = false;
		setHeaderHeight(0);
		headerPb.setVisibility(GONE);
		headerTv.setText(R.string.pull_to_refresh_pull_label);
	}

	private void setHeaderHeight(int height) {
		// Edits the header content's own params; headerLayout wraps it and follows its height.
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	private boolean canPull() {
		return !refreshing && isReadyForPull();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes over the gesture only on a downward move larger than the slop, and only when
			// canPull holds. With a 16 px slop the finger must move more than 16 px down; upward
			// moves never intercept.
			return ev.getY() - downY > touchSlop && canPull();
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				downY = ev.getY();
				// Consumes the stream only when a pull can start, so later MOVE and UP events
				// reach this view.
				return canPull();
			case MotionEvent.ACTION_MOVE :
				// Half the finger travel becomes the header height, clamped at 0. Dragging 300 px
				// down gives 150 px, which passes a 120 px threshold, so the text switches to the
				// release label.
				pullHeight = (int) Math.max(0, (ev.getY() - downY) / 2);
				setHeaderHeight(pullHeight);
				headerTv.setText(pullHeight > releaseHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				return true;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				// A release above the threshold starts a refresh; otherwise the header closes
				// again.
				if (pullHeight > releaseHeight) {
					setRefreshing();
				} else {
					onRefreshComplete(false);
				}
				// Reset so that a later tap without a drag cannot reuse an old height.
				pullHeight = 0;
				return true;
		}
		return false;
	}
}
