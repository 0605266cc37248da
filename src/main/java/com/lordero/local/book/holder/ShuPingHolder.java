/*
 * Finds four TextViews and a RoundedImageView inside the passed view by their shuping ids and
 * keeps them for callers. Each getter returns the stored reference without another search, and
 * each setter replaces it.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class ShuPingHolder {

	private TextView bookNameTv;
	private TextView bbsNameTv;
	private TextView tuiJianTv;
	private TextView updateTimeTv;
	private RoundedImageView imageView;
	
	/**
	 * Each lookup yields null if its id is missing from the passed view, and callers must tolerate
	 * that before binding.
	 */
	public ShuPingHolder(View view){
		bookNameTv  = (TextView)view.findViewById(R.id.list_item_shuping_book_name_tv);
		bbsNameTv  = (TextView)view.findViewById(R.id.list_item_shuping_bbs_name_tv);
		tuiJianTv  = (TextView)view.findViewById(R.id.list_item_shuping_tuijian_tv);
		updateTimeTv  = (TextView)view.findViewById(R.id.list_item_shuping_update_time_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_item_shuping_book_bg_riv);
	}
	
	
	public RoundedImageView getImageView() {
		return imageView;
	}

	public void setImageView(RoundedImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getBookNameTv() {
		return bookNameTv;
	}

	public void setBookNameTv(TextView bookNameTv) {
		this.bookNameTv = bookNameTv;
	}

	public TextView getBbsNameTv() {
		return bbsNameTv;
	}

	public void setBbsNameTv(TextView bbsNameTv) {
		this.bbsNameTv = bbsNameTv;
	}

	public TextView getTuiJianTv() {
		return tuiJianTv;
	}

	public void setTuiJianTv(TextView tuiJianTv) {
		this.tuiJianTv = tuiJianTv;
	}
	
	public TextView getUpdateTimeTv() {
		return updateTimeTv;
	}

	/**
	 * Reassigns the field only; the view found by the constructor is left in place.
	 */
	public void setUpdateTimeTv(TextView updateTimeTv) {
		this.updateTimeTv = updateTimeTv;
	}
	
	
}
