/*
 * Keeps the four text views and the rounded image of a list row, found by list_item_fenlei_ ids
 * when constructed, so they are looked up only once; the getters and setters read and replace
 * these stored references.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class BookHolder {
    private TextView nameTv,tagTv,descTv,traceTv;
    private RoundedImageView imageView;
	/**
	 * A missing id leaves its field null, and a view of another type under an id makes the cast
	 * throw ClassCastException.
	 */
	public BookHolder(View view){
		this.tagTv=(TextView)view.findViewById(R.id.list_item_fenlei_tag_tv);
		this.descTv=(TextView)view.findViewById(R.id.list_item_fenlei_desc_tv);
		this.nameTv=(TextView)view.findViewById(R.id.list_item_fenlei_name_tv);
		this.traceTv=(TextView)view.findViewById(R.id.list_item_fenlei_trace_tv);
		this.imageView=(RoundedImageView)view.findViewById(R.id.list_item_fenlei_book_bg_riv);
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}

	public TextView getTagTv() {
		return tagTv;
	}

	public void setTagTv(TextView tagTv) {
		this.tagTv = tagTv;
	}

	public TextView getDescTv() {
		return descTv;
	}

	public void setDescTv(TextView descTv) {
		this.descTv = descTv;
	}

	public TextView getTraceTv() {
		return traceTv;
	}

	public void setTraceTv(TextView traceTv) {
		this.traceTv = traceTv;
	}

	public RoundedImageView getImageView() {
		return imageView;
	}

	public void setImageView(RoundedImageView imageView) {
		this.imageView = imageView;
	}

	
}
