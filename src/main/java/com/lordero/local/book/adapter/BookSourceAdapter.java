/*
 * Lists reading sources, each row showing the source name, its latest chapter and an icon fetched
 * asynchronously through BitmapCache. The icon view is tagged with position plus icon URL before
 * the request. The cache callbacks find the target row by that tag in the list view, so rows that
 * have since been reused for another item are left untouched. refresh only appends and then
 * notifies the list.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.BookSourceHolder;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.vo.BookSourceJson;

import java.util.ArrayList;

/**
 * 阅读源
 */
public class BookSourceAdapter extends BaseAdapter implements BitmapCache.BitmapCacheResultListener {

	private LayoutInflater inflater;
	private ArrayList<BookSourceJson> bookSourceJsons;
	/**
	 * List view searched by tag when an icon load finishes. It must be the list this adapter
	 * backs, or callbacks will not find their rows.
	 */
	private ListView sourceLv;
	private Context context;

	public BookSourceAdapter(Context context,ListView sourceLv) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bookSourceJsons = new ArrayList<BookSourceJson>();
		this.sourceLv = sourceLv;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return bookSourceJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return bookSourceJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View inView, ViewGroup parent) {
		BookSourceHolder sourceHolder;
		if (null == inView) {
			inView = inflater.inflate(R.layout.list_book_source_item, null);
			sourceHolder = new BookSourceHolder(inView);
			inView.setTag(sourceHolder);
		} else {
			sourceHolder = (BookSourceHolder) inView.getTag();
		}
		BookSourceJson bookSourceJson = (BookSourceJson) getItem(position);
		sourceHolder.getLastChapterTv().setText(bookSourceJson.getLastChapter());
		sourceHolder.getNameTv().setText(bookSourceJson.getName());
		
		Object tagObj = sourceHolder.getImageView().getTag();
		String url = bookSourceJson.getIcon();
		// The position is part of the key, so the same icon URL on two rows gives two distinct
		// tags, e.g. "0u" and "1u".
		String tag = new StringBuilder().append(position).append(url).toString();
		// Skips reloading when the recycled view already carries this tag, as happens on redraws
		// where the item at that position is unchanged.
		if (null == tagObj || !tagObj.toString().equals(tag)) {
			sourceHolder.getImageView().setTag(tag);
			BitmapCache.getInstance(context).startAsyncImage(this, url, tag,"book");
		}
		return inView;
	}

	/**
	 * Never clears existing entries.
	 */
	public void refresh(ArrayList<BookSourceJson> bookSourceJsons) {
		this.bookSourceJsons.addAll(bookSourceJsons);
		super.notifyDataSetChanged();
	}

	@Override
	public void onResult(Bitmap bitmap, String tag,String type) {
		RoundedImageView imageView = (RoundedImageView) sourceLv.findViewWithTag(tag);
		if (null != imageView) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String tag,String type) {
		// A miss here means the row is no longer showing this item, so nothing is changed.
		RoundedImageView imageView = (RoundedImageView) sourceLv.findViewWithTag(tag);
		if (null != imageView) {
			imageView.setImageResource(("user".equals(type) ? R.drawable.user_icon
					: R.drawable.defult_book_bg));
		}
	}
	
}
