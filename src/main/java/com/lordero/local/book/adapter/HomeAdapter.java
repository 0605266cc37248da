/*
 * Shows the bookshelf of saved books. getCount reloads the collection from Tools.getBookCollects
 * on every call, sorts it newest-update-first when the sort setting is 1, and reports one row when
 * the shelf is empty so getView can show a placeholder. getView reads the list that getCount
 * loaded, so it relies on getCount having run first. refresh does nothing here. A book row shows
 * the cover, a cache label, a finished label, the name, the update time with the last chapter, and
 * an update dot.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.HomeHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.BitmapCache.BitmapCacheResultListener;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.sqlite.Library;
import com.lordero.readbook.vo.BookCollect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 收藏书籍列表
 */
public class HomeAdapter extends GeneralAdapter<BookCollect> implements
		BitmapCacheResultListener {

	private LayoutInflater inflater;
	/**
	 * Assigned only in getCount; it stays null until the list view first asks for the count.
	 */
	private ArrayList<BookCollect> bookCollects;

	public HomeAdapter(final Context context,
			PullToRefreshBookListView refreshListView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public List<BookCollect> getLists() {
		return bookCollects;
	}

	@Override
	public int getCount() {
		// The list is reloaded on every count request, so the shelf follows stored changes without
		// refresh being called.
		bookCollects = Tools.getBookCollects(context);
		// 书架排序：按更新时间时新的在前，按最近阅读时保持保存的顺序
		if (com.lordero.readbook.utils.Tools.getSetting(context).getSort() == 1) {
			Collections.sort(bookCollects, new Comparator<BookCollect>() {
				public int compare(BookCollect lhs, BookCollect rhs) {
					// Comparing rhs with lhs gives descending order: the most recently updated
					// book comes first.
					return rhs.getUpdateTime().compareTo(lhs.getUpdateTime());
				}
			});
		}
		// An empty shelf still reports 1 row, which getView fills with the add-books placeholder.
		return bookCollects.size() == 0 ? 1 : bookCollects.size();
	}

	@Override
	public Object getItem(int position) {
		// When the shelf is empty, the single placeholder row has no item, so this returns null.
		return bookCollects.size() == 0 ? null : bookCollects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// 为空的那一条数据
		if (bookCollects.size() == 0) {
			// The placeholder is inflated fresh each time and not recycled. Both its button and
			// its image send the "faxian" broadcast.
			view = inflater.inflate(R.layout.view_zhuishu_empty, null);
			view.findViewById(R.id.view_zhuishu_empty_add_button)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 发一个广播
							context.sendBroadcast(new Intent("faxian"));
						}
					});
			view.findViewById(R.id.view_zhuishu_none_iv).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 发一个广播
							context.sendBroadcast(new Intent("faxian"));
						}
					});
		} else {
			HomeHolder homeHolder = null;
			// 有收藏书籍的时候
			if (view != null
					&& !view.getClass().isAssignableFrom(LinearLayout.class)) {
				// A recycled view is reused unless its class is LinearLayout or a superclass of
				// it; in that case a new book row is inflated. Reused views are assumed to carry a
				// HomeHolder tag.
				homeHolder = (HomeHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.list_item_zhuishu, null);
				homeHolder = new HomeHolder(view);
				view.setTag(homeHolder);
			}

			BookCollect bookCollect = (BookCollect) getItem(position);
			// The download icon is tagged with the book id, so book id 42 gives "download42".
			homeHolder.getDownloadImg().setTag("download"+bookCollect.getId());
			Object object = homeHolder.getImageView().getTag();
			String url = bookCollect.getCover();
			String tag = position + url;
			if (object == null || !object.toString().equals(tag)) {
				homeHolder.getImageView().setTag(tag);
				BitmapCache.getInstance(getContext()).startAsyncImage(
						HomeAdapter.this, url, tag, "book");
			}
			// The cache label is shown only when at least 30 chapters of this book are cached, so
			// 29 hides it.
			homeHolder.getCacheTv()
					.setVisibility(
							Library.findCacheBookCount(bookCollect.getId()) >= 30 ? View.VISIBLE
									: View.GONE);
			boolean is_finished = Tools.getBookCollectsFinish(getContext(), bookCollect.getId());
			if(is_finished){
				homeHolder.getQuanbenTv().setVisibility(View.VISIBLE);
			}else{
				homeHolder.getQuanbenTv().setVisibility(View.GONE);
			}
			homeHolder.getNameTv().setText(bookCollect.getName());
			String timePoor = Tools.figureTimePoor(bookCollect.getUpdateTime());
			homeHolder.getTagTv().setText(
					timePoor + "更新 ：" + bookCollect.getLastChapter());
			// The dot goes on the right of the text when the book has an update. Otherwise
			// drawables are cleared, because a recycled row may still show a dot from another
			// book.
			if (bookCollect.isUpdate()) {
				homeHolder.getTagTv().setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.reader_topic_dot, 0);
			} else {
				homeHolder.getTagTv().setCompoundDrawablesWithIntrinsicBounds(
						0, 0, 0, 0);
			}
		}

		return view;
	}

	/**
	 * Intentionally empty: the data comes from getCount, not from callers.
	 */
	@Override
	public void refresh(ArrayList<BookCollect> ts, boolean first) {

	}

}
