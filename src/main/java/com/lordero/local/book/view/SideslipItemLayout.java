package com.lordero.local.book.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 侧滑的View
 */
@SuppressLint("NewApi")
public class SideslipItemLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * 滚动显示和隐藏菜单
	 */
	private Scroller scroller;
	/**
	 * 屏幕显示区域
	 */
	private View contentView;
	/**
	 * 屏幕隐藏区域
	 */
	private View actionView;
	/**
	 * 拖动距离
	 */
	private int dragDistance;

	public SideslipItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public SideslipItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public SideslipItemLayout(Context context) {
		super(context);
		initData(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initData(Context context) {
		// 初使化Scroller
		this.scroller = new Scroller(context);
	}

	/**
	 * 当 View 中所有的子控件均被映射成 xml 后触发
	 */
	@Override
	protected void onFinishInflate() {
		// 注意顺序，第一个孩子是布局文件中的第一个子View
		this.contentView = this.getChildAt(0);
		// Assumes at least two children: the first is the visible content, the second is the
		// hidden action area whose width sets the drag distance.
		this.actionView = this.getChildAt(1);
		// 添加点击监听
		this.contentView.setOnClickListener(this);
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		if (v == contentView) {
			int end = -1;
			// The scroller's current X decides direction: at dragDistance it closes, at 0 it
			// opens; any mid-animation position is ignored and -1 means no move.
			if (scroller.getCurrX() == dragDistance) {
				end = -dragDistance;
			} else if (scroller.getCurrX() == 0) {
				// 屏幕回到起点
				end = dragDistance;
			}

			if (end != -1) {
				// 滑动
				scroller.startScroll(this.getScrollX(), this.getScrollY(), end,
						this.getScrollY(), 240);
				// The view jumps straight to the scroller's final offset as soon as it starts, so the
				// animation is overridden by an immediate scroll.
				SideslipItemLayout.super.scrollTo(scroller.getFinalX(), super.getScrollY());
			}
		}
	}

	/**
	 * 当 View 确定自身的大小之后 这个方法里，并且在此获得子View的宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// dragDistance is refreshed on every measure, so a value from setDragDistance is
		// overwritten by the action view's measured width on the next layout pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 得到隐藏区的宽度
		dragDistance = this.actionView.getMeasuredWidth();
	}

	/**
	 * 用于被 invalidate() 方法的执行触发
	 */
	@Override
	public void computeScroll() {
		// Keeps animating while the scroller is unfinished; each frame posts another invalidate so
		// computeScroll runs again.
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// 更新界面（的确可以触发computeScroll()哦）
			this.postInvalidate();
		}
	}
	
	/**
	 * 复位屏幕
	 */
	public void reset(Context context){
		// Moves the scroller's final X to 0 so the next click sees a closed item, then snaps the
		// view back to the start.
		this.scroller.setFinalX(0);
		this.scroller.setFinalY(this.getScrollY());
		SideslipItemLayout.super.scrollTo(0, super.getScrollY());
	}

	/**
	 * 设置拖动距离
	 * 
	 * @param dragDistance
	 */
	public void setDragDistance(int dragDistance) {
		this.dragDistance = dragDistance;
	}
}
