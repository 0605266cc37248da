/*
 * Displays books for a tag, each with name, description, tag text and a cover loaded through
 * BitmapCache. It builds on GeneralAdapter, which declares the context and refresh list view
 * fields and provides getContext. Covers are requested under a tag of position plus cover URL
 * stored on the image view, so a recycled row is reloaded only when it shows a different item.
 * refresh either replaces or appends the items before notifying the list.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.BookTagHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.vo.BookForTagJson;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class BookTagAdapter  extends GeneralAdapter<BookForTagJson> implements BitmapCache.BitmapCacheResultListener{
	
	private LayoutInflater inflater;
	private ArrayList<BookForTagJson> bookForTagJsons;
	// Fills the context and pull-to-refresh list view fields declared by GeneralAdapter. getView
	// reads the context back through getContext.
	public BookTagAdapter(Context context,
			PullToRefreshBookListView refreshListView) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bookForTagJsons = new ArrayList<BookForTagJson>();
		this.refreshListView = refreshListView;
		this.context = context;
	}
	@Override
	public int getCount() {
		return bookForTagJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return bookForTagJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View inView, ViewGroup parent) {
		BookTagHolder bookTagHolder;
		if (null == inView) {
			inView = inflater.inflate(R.layout.list_book_tag_item, null);
			bookTagHolder = new BookTagHolder(inView);
			inView.setTag(bookTagHolder);
		} else {
			bookTagHolder = (BookTagHolder) inView.getTag();
		}
		
		BookForTagJson bookForTagJson = (BookForTagJson) getItem(position);
		bookTagHolder.getNameTv().setText(bookForTagJson.getName());
		bookTagHolder.getDescTv().setText(bookForTagJson.getDesc());

		Object tagObj = bookTagHolder.getImageView().getTag();
		String url = bookForTagJson.getCover();
		// Same key scheme as the other adapters: position 2 with "b.png" gives "2b.png".
		String tag = new StringBuilder().append(position).append(url).toString();
		if (null == tagObj || !tagObj.toString().equals(tag)) {
			bookTagHolder.getImageView().setTag(tag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, url, tag,"book");
		}
		bookTagHolder.getTagsTv().setText(bookForTagJson.getTag());
		return inView;
	}

	@Override
	public void refresh(ArrayList<BookForTagJson> bookForTagJsons,boolean isRefresh) {
		if(isRefresh){
			this.bookForTagJsons.clear();
		}
		this.bookForTagJsons.addAll(bookForTagJsons);
		super.notifyDataSetChanged();
	}

}
