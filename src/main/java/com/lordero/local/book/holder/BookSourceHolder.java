/*
 * Holds three child views of the view passed to the constructor: a last-chapter text, a name text
 * and a RoundedImageView. Each is found once by id, so callers reach them through getters without
 * searching the view tree again. Each setter swaps only the stored reference. The view that was
 * found stays in the layout.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class BookSourceHolder {
	private TextView lastChapterTv;
	private TextView nameTv;
	private RoundedImageView imageView;
	
	public BookSourceHolder(View view){
		lastChapterTv = (TextView)view.findViewById(R.id.list_book_source_item_last_chapter_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_book_source_item_icon_riv);
		nameTv = (TextView)view.findViewById(R.id.list_book_source_item_name_tv);
	}
	
	
	public RoundedImageView getImageView() {
		return imageView;
	}

	public void setImageView(RoundedImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}

	public TextView getLastChapterTv() {
		return lastChapterTv;
	}

	public void setLastChapterTv(TextView lastChapterTv) {
		this.lastChapterTv = lastChapterTv;
	}
	
	
}
