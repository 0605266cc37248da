/*
 * Shows a list of books with name, follower count and author, plus a cover image loaded through
 * the shared BitmapCache. getView tags each cover view with a string built from the position and
 * the cover URL. The cache calls back onResult or onError with that tag, which is looked up again
 * in the list view, so a result only lands on a row still showing that item. When isAdd is set,
 * each row also shows an operate view that is enabled only if the book's id appears in the checked
 * list.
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
import com.lordero.local.book.holder.ZhuTiBookHolder;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.vo.BaseBook;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class BookSearchAdapter extends BaseAdapter implements BitmapCache.BitmapCacheResultListener {

	private LayoutInflater inflater;
	private ArrayList<BaseBook> baseBooks;
	private ListView listView;
	private Context context;
	// Books treated as already checked. A null argument becomes an empty list, so the id scan in
	// getView never meets null.
	private ArrayList<BaseBook> checkBaseBooks;
	private boolean isAdd;

	public BookSearchAdapter(Context context, ArrayList<BaseBook> checkBaseBooks, ListView listView, boolean isAdd) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checkBaseBooks = null == checkBaseBooks ? new ArrayList<BaseBook>() : checkBaseBooks;
		this.baseBooks = new ArrayList<BaseBook>();
		this.listView = listView;
		this.context = context;
		this.isAdd = isAdd;
	}

	// Returns the same list object the adapter scans, so changes the caller makes show on the next
	// redraw.
	public ArrayList<BaseBook> getCheckBaseBooks() {
		return checkBaseBooks;
	}

	@Override
	public int getCount() {
		return baseBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return baseBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View inView, ViewGroup parent) {
		ZhuTiBookHolder zhuTiBookHolder;
		if (null == inView) {
			inView = inflater.inflate(R.layout.list_zhuti_book_item, null);
			zhuTiBookHolder = new ZhuTiBookHolder(inView);
			inView.setTag(zhuTiBookHolder);
		} else {
			zhuTiBookHolder = (ZhuTiBookHolder) inView.getTag();
		}

		BaseBook baseBook = (BaseBook) getItem(position);
		zhuTiBookHolder.getNameTv().setText(baseBook.getName());
		zhuTiBookHolder.getTagTv().setText(
				new StringBuilder().append(baseBook.getFollows()).append("人在追 | ").append(baseBook.getAuthor())
						.toString());

		Object tagObj = zhuTiBookHolder.getImageView().getTag();
		String url = baseBook.getCover();
		// For example, position 3 with cover "c.jpg" yields "3c.jpg". A recycled view whose tag
		// already equals this skips a second load.
		String tag = new StringBuilder().append(position).append(url).toString();
		if (null == tagObj || !tagObj.toString().equals(tag)) {
			zhuTiBookHolder.getImageView().setTag(tag);
			BitmapCache.getInstance(context).startAsyncImage(this, url, tag, "book");
		}
		if (isAdd) {
			boolean isCheck = false;
			// Linear scan by id; the first match stops the loop.
			for (BaseBook checkBaseBook : checkBaseBooks) {
				if (checkBaseBook.getId() == baseBook.getId()) {
					isCheck = true;
					break;
				}
			}
			zhuTiBookHolder.getOperateTv().setEnabled(isCheck);
			zhuTiBookHolder.getOperateTv().setVisibility(View.VISIBLE);
		} else {
			zhuTiBookHolder.getOperateTv().setVisibility(View.INVISIBLE);
		}
		return inView;
	}

	// With isRefresh the old rows are dropped first; otherwise the new books are appended to the
	// existing ones.
	public void refresh(ArrayList<BaseBook> baseBooks, boolean isRefresh) {
		if (isRefresh) {
			this.baseBooks.clear();
		}
		this.baseBooks.addAll(baseBooks);
		super.notifyDataSetChanged();
	}

	@Override
	public void onResult(Bitmap bitmap, String tag, String type) {
		// Returns null when the row has been reused for another item and retagged, in which case
		// the bitmap is dropped.
		RoundedImageView imageView = (RoundedImageView) listView.findViewWithTag(tag);
		if (null != imageView) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String tag, String type) {
		RoundedImageView imageView = (RoundedImageView) listView.findViewWithTag(tag);
		if (null != imageView) {
			// Requests from this adapter always pass "book", so failures here get the default book
			// background.
			imageView.setImageResource("user".equals(type) ? R.drawable.user_icon
					: R.drawable.defult_book_bg);
		}
	}
}
