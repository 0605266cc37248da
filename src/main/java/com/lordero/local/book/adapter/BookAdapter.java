/*
 * Binds a flat list of BookForChannel entries to rows showing name, description, cover, author and
 * channel, and follower and retention figures. refresh either replaces or appends the list and
 * then calls notifyDataSetChanged so getCount and getView read the new data. Cover images are
 * requested from BitmapCache, with this adapter passed as the result listener.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.BookHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.vo.BookForChannel;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class BookAdapter extends GeneralAdapter<BookForChannel> implements BitmapCache.BitmapCacheResultListener {
	
	private LayoutInflater inflater;
	
	private ArrayList<BookForChannel> bookForChannels;
	
	public BookAdapter(Context context, PullToRefreshBookListView refreshListView) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bookForChannels = new ArrayList<BookForChannel>();
		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bookForChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return bookForChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookHolder holder = null;
		
		// There is one row layout, so any recycled view can be reused with its stored BookHolder.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_fenlei, null);
			holder = new BookHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BookHolder) convertView.getTag();
		}
		
		BookForChannel bookForChannel = (BookForChannel) getItem(position);
		
		holder.getNameTv().setText(bookForChannel.getName());
		holder.getDescTv().setText(bookForChannel.getDesc());
		
		Object tag = holder.getImageView().getTag();

		String icon = bookForChannel.getCover();

		// The tag joins position and cover URL, e.g. position 2 with "c.jpg" gives "2c.jpg". A
		// load starts only when the tag changed, which avoids refetching when the same row is
		// rebound.
		String url = new StringBuilder(String.valueOf(position)).append(icon).toString();

		if (tag == null || !tag.toString().equals(url)) {
			holder.getImageView().setTag(url);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, icon, url, "book");
		}
		
		holder.getTagTv().setText(new StringBuilder(String.valueOf(bookForChannel.getAuthor())).append("  |  ").append(bookForChannel.getChannel()).toString());
		// With 120 follows and 85 keeps this reads "120人在追  |  85%读者存留".
		holder.getTraceTv().setText(new StringBuilder(String.valueOf(bookForChannel.getFollows())).append("人在追  |  ").append(bookForChannel.getKeeps()).append("%读者存留").toString());
		
		return convertView;
	}
	
	public void refresh(ArrayList<BookForChannel> bookForChannels, boolean isPullToRefresh) {
		// 下拉加载需要清空数据
		if(isPullToRefresh) {
			// Only a pull-to-refresh clears the list; other loads append the next page.
			this.bookForChannels.clear();
		}
		this.bookForChannels.addAll(bookForChannels);
		
		// 更新数据
		super.notifyDataSetChanged();
	}
	
}
