/*
 * Binds a list of book collections to a pull-to-refresh list, one row each with the name, the
 * favorite count and a cover. refresh fills the backing list and notifies the view. getView reuses
 * recycled rows through their ZhuTiHolder tag and loads covers through BitmapCache, with this
 * adapter as the listener.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.ZhuTiHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.vo.BookListJson;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class ZhuTiAdapter extends GeneralAdapter<BookListJson> implements BitmapCache.BitmapCacheResultListener
{

	private ArrayList<BookListJson> bookListJsons;
	

	private LayoutInflater inflater;

	public ZhuTiAdapter(Context context, PullToRefreshBookListView refreshListView) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		bookListJsons = new ArrayList<BookListJson>();

		this.refreshListView = refreshListView;
		this.context = context;

	}

	@Override
	public int getCount() {
		return bookListJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return bookListJsons.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ZhuTiHolder zhuTiHolder;

		// Any recycled view is reused and its tag cast to ZhuTiHolder, since this adapter only
		// inflates one row layout.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item_zhutishudan, null);

			zhuTiHolder = new ZhuTiHolder(convertView);

			convertView.setTag(zhuTiHolder);
		} else {

			zhuTiHolder = (ZhuTiHolder) convertView.getTag();
		}

		BookListJson bookListJson = (BookListJson) getItem(position);
		zhuTiHolder.getNameTv().setText(bookListJson.getName());
		// Appends 人收藏 to the count, so 12 becomes 12人收藏.
		zhuTiHolder.getFavoTv().setText(bookListJson.getFavNum()+"人收藏");
		
		Object tagOb = zhuTiHolder.getImageView().getTag();

		String imagePath = bookListJson.getCover();

		// Position plus cover path, for example 3 and c.jpg give 3c.jpg. The cover load starts
		// only when this differs from the view's current tag.
		String imageTag = position + imagePath;

		if (tagOb == null || !tagOb.toString().equals(imageTag)) {

			zhuTiHolder.getImageView().setTag(imageTag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, imagePath, imageTag, "book");

		}

		return convertView;
	}
	
	/**
	 * 刷新界面数据
	 * 
	 * @param bookListJsons
	 * @param isLoad 为 true 时先清空原有数据
	 */
	@Override
	public void refresh(ArrayList<BookListJson> bookListJsons, boolean isLoad) {

		// True replaces the list and false appends a further page. A null list throws from addAll.
		if (isLoad) {

			this.bookListJsons.clear();

		}

		this.bookListJsons.addAll(bookListJsons);

		super.notifyDataSetChanged();
	}


}
