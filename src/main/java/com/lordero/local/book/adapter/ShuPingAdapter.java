/*
 * Backs a pull-to-refresh list of book reviews: refresh replaces or appends BookReviewJson items,
 * and getView binds each row's cover, book name with category, review title, recommendation count
 * and relative update time through a ShuPingHolder. Covers are fetched through BitmapCache with
 * this adapter as the result listener. Each fetch is matched to its row by a position-plus-cover
 * tag.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.ShuPingHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.vo.BookReviewJson;

import java.util.ArrayList;

public class ShuPingAdapter extends GeneralAdapter<BookReviewJson> implements BitmapCache.BitmapCacheResultListener {
	
	private LayoutInflater inflater;
	private ArrayList<BookReviewJson> bookReviewJsons;
	
	public ShuPingAdapter(Context context, PullToRefreshBookListView refreshListView) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bookReviewJsons = new ArrayList<BookReviewJson>();
		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bookReviewJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return bookReviewJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ShuPingHolder holder;
		// Views whose class is LinearLayout or one of its supertypes are inflated afresh rather
		// than reused; any other recycled view must carry a ShuPingHolder tag.
		if (convertView == null || convertView.getClass().isAssignableFrom(LinearLayout.class)) {
			convertView = inflater.inflate(R.layout.list_item_shuping, null);
			holder = new ShuPingHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ShuPingHolder) convertView.getTag();
		}
		
		BookReviewJson bookReviewJson = (BookReviewJson) getItem(position);
		
		Object imgViewTag = holder.getImageView().getTag();
		String cover = bookReviewJson.getBook().getCover();
		// Position 5 with cover "b.png" gives "5b.png"; the fetch runs only when that tag differs
		// from the one already on the image view.
		String tag = position + cover;
		if (imgViewTag == null || !imgViewTag.toString().equals(tag)) {
			holder.getImageView().setTag(tag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, cover,
					tag, "book");
		}
		
		// Renders as the name followed by the category in square brackets, e.g. "Name[Category]";
		// getBook() must be non-null here and in the cover lookup above.
		holder.getBookNameTv().setText(bookReviewJson.getBook().getName() + "[" + bookReviewJson.getBook().getCategory() + "]");
		holder.getBbsNameTv().setText(bookReviewJson.getTitle());
		// The useful count followed by the fixed "people recommend" suffix.
		holder.getTuiJianTv().setText(bookReviewJson.getUseful() + "人推荐");
		holder.getUpdateTimeTv().setText(Tools.figureTimePoor(bookReviewJson.getUpdateTime()));
		
		return convertView;
	}

	@Override
	public void refresh(ArrayList<BookReviewJson> t, boolean isFirst) {
		if (isFirst) {
			bookReviewJsons.clear();
		}
		bookReviewJsons.addAll(t);
		super.notifyDataSetChanged();
	}
}
