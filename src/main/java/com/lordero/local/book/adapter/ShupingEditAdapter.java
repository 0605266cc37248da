/*
 * Lets the user pick one book from a bookshelf list. It shows either the single book passed in or
 * the full collection from Tools.getBookCollects, and a lone empty-shelf message when that
 * collection is null. Tapping a row enables its name TextView, disables the others visible in the
 * parent and records the row in checkPosition, which callers read through getCheckPosition. Covers
 * load through BitmapCache and come back through onResult or onError, which find the image in
 * listView by its tag.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.BookCollect;

import java.util.ArrayList;

public class ShupingEditAdapter extends BaseAdapter implements BitmapCache.BitmapCacheResultListener {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BookCollect> bookCollects;
	/**
	 * -1 means no row has been tapped yet; otherwise it holds the position last clicked.
	 */
	private int checkPosition = -1;
	private ListView listView;
	
	public ShupingEditAdapter(Context context, BookCollect bookCollect, ListView listView) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (bookCollect == null) {
			bookCollects = Tools.getBookCollects(context);
		}else{
			bookCollects = new ArrayList<BookCollect>();
			bookCollects.add(bookCollect);
		}
		this.listView = listView;
		this.context = context;
	}
	
	public int getCheckPosition() {
		return checkPosition;
	}

	@Override
	public int getCount() {
		// A null collection still reports one row so the empty-shelf message is shown; an empty
		// non-null list reports zero rows.
		return bookCollects == null ? 1 : bookCollects.size();
	}

	@Override
	public Object getItem(int position) {
		return bookCollects == null ? null : bookCollects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		
		if (bookCollects == null) {
			TextView textView = (TextView)inflater.inflate(R.layout.general_text_item, null);
			convertView = textView;
			textView.setGravity(Gravity.CENTER);
			textView.setText("书架是空的");
			return convertView;
		}
		
		BookCollect bookCollect = (BookCollect) getItem(position);
		// Every call inflates a new row and restarts the cover load, ignoring convertView.
		convertView = inflater.inflate(R.layout.list_shuping_edit_item, null);
		
		RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.list_shuping_edit_item_img_riv);
		final TextView contextTv = (TextView) convertView.findViewById(R.id.list_shuping_edit_item_context_tv);
		String cover = bookCollect.getCover();
		String tag = position + cover;
		imageView.setTag(tag);
		BitmapCache.getInstance(context).startAsyncImage(this, cover,
				tag, "book");
		
		// Restores the selected state when a row is rebuilt after scrolling, since only
		// checkPosition remembers the choice.
		contextTv.setEnabled(checkPosition == position);
		contextTv.setText(bookCollect.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the enabled state of every visible row so that only the tapped row stays
				// enabled.
				for(int i = 0;i<parent.getChildCount();i++){
					parent.getChildAt(i).findViewById(R.id.list_shuping_edit_item_context_tv).setEnabled(false);
				}
				contextTv.setEnabled(true);
				checkPosition = position;
			}
		});
		return convertView;
	}

	@Override
	public void onResult(Bitmap bitmap, String tag, String type) {
		// Returns null when the row holding this tag is no longer in listView, and the bitmap is
		// then dropped.
		RoundedImageView imageView = (RoundedImageView) listView.findViewWithTag(tag);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String tag, String type) {
		// On failure a still-visible row gets the default book cover.
		RoundedImageView imageView = (RoundedImageView) listView.findViewWithTag(tag);
		if (imageView != null) {
			imageView.setImageResource(R.drawable.defult_book_bg);
		}
	}
}
