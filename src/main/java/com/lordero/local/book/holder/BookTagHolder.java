/*
 * Looks up four child views of a passed-in view (tags, description and name TextViews plus a
 * RoundedImageView) and keeps them in fields that getters and setters read and replace.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class BookTagHolder {

	private TextView tagsTv;
	private TextView descTv;
	private TextView nameTv;
	private RoundedImageView imageView;
	
	/**
	 * Each findViewById returns null when its id is absent from this view's tree. A view of
	 * another class under a matching id fails its cast with ClassCastException here, before any
	 * caller binds data.
	 */
	public BookTagHolder(View view){
		tagsTv = (TextView)view.findViewById(R.id.list_book_tag_item_tags_tv);
		descTv = (TextView)view.findViewById(R.id.list_book_tag_item_desc_tv);
		nameTv = (TextView)view.findViewById(R.id.list_book_tag_item_name_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_book_tag_item_bg_riv);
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

	public TextView getTagsTv() {
		return tagsTv;
	}

	public void setTagsTv(TextView tagsTv) {
		this.tagsTv = tagsTv;
	}

	public TextView getDescTv() {
		return descTv;
	}

	public void setDescTv(TextView descTv) {
		this.descTv = descTv;
	}
	
	
}
