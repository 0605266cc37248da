/*
 * Base class for the list adapters: it holds the list view and context that subclasses assign in
 * their constructors, and it handles asynchronous image results for all of them. Its BaseAdapter
 * methods return empty defaults (zero count, null item and view), so each usable subclass
 * overrides them. onResult and onError search refreshListView for the view whose tag equals the
 * tag given to BitmapCache, so a result for a row that was recycled to another tag finds nothing
 * and is dropped.
 */
package com.lordero.local.book.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.utils.BitmapCache.BitmapCacheResultListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GeneralAdapter<T> extends BaseAdapter implements BitmapCacheResultListener{

	/**
	 * onResult and onError dereference this, so every subclass constructor assigns it.
	 */
	protected PullToRefreshBookListView refreshListView;
	
	protected Context context;
	
	public abstract void refresh(ArrayList<T> ts,boolean first);
	
	/**
	 * Default is null; among the shown adapters, only HomeAdapter overrides it.
	 */
	public List<T> getLists(){
		return null;
	}
	
	public Context getContext(){
		return context;
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void onResult(Bitmap bitmap, String tag, String type) {
		// The view found by tag is cast to RoundedImageView, so only such image views should carry
		// image tags.
		RoundedImageView iv = (RoundedImageView) refreshListView
				.findViewWithTag(tag);
		if (iv != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String tag, String type) {
		RoundedImageView iv = (RoundedImageView) refreshListView
				.findViewWithTag(tag);
		if (iv != null) {
			//获取是是用户头像还是书籍头像
			if ("user".equals(type)) {
				iv.setImageResource(R.drawable.user_icon);
			}else {
				iv.setImageResource(R.drawable.defult_book_bg);
			}
		}
	}

}
