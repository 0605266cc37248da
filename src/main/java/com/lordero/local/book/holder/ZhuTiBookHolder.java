/*
 * Holds four child views of the passed view (tag, name and operate TextViews plus a
 * RoundedImageView), found once by id, and exposes each through a getter and setter pair.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class ZhuTiBookHolder {

	private TextView tagTv;
	private TextView nameTv;
	private TextView operateTv;
	private RoundedImageView imageView;
	
	/**
	 * A missing id leaves its field null, and a view of the wrong class under an id throws
	 * ClassCastException here.
	 */
	public ZhuTiBookHolder(View view){
		tagTv = (TextView)view.findViewById(R.id.list_zhuti_book_item_tag_tv);
		nameTv = (TextView)view.findViewById(R.id.list_zhuti_book_item_name_tv);
		operateTv = (TextView)view.findViewById(R.id.list_zhuti_book_item_book_operate_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_zhuti_book_item_book_bg_riv);
	}
	
	public TextView getOperateTv() {
		return operateTv;
	}

	public void setOperateTv(TextView operateTv) {
		this.operateTv = operateTv;
	}

	public TextView getTagTv() {
		return tagTv;
	}

	public void setTagTv(TextView tagTv) {
		this.tagTv = tagTv;
	}
	
	

	public TextView getNameTv() {
		return nameTv;
	}

	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}
	

	public RoundedImageView getImageView() {
		return imageView;
	}

	public void setImageView(RoundedImageView imageView) {
		this.imageView = imageView;
	}
	
	
}
