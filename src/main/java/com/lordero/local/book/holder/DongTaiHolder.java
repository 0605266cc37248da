/*
 * Gathers thirteen child views of one passed-in view: ten TextViews, one LinearLayout and two
 * RoundedImageViews. The constructor fills the fields, and each field is exposed through a getter
 * and a setter. Nothing here reads or writes view content, so binding is left to callers, which
 * get the same stored reference on every call. A setter changes only which object the holder
 * returns and leaves the view tree as it was. For example, after setBookLayout, getBookLayout no
 * longer points at the layout found by id.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class DongTaiHolder {

	private TextView bbsContentTv;
	private TextView userNameTv;
	private TextView bbsNameTv;
	private TextView updateTimeTv;
	private TextView deleteTv;
	
	private TextView retweetNumTv;
	private TextView replyVoteTv;
	private TextView bookNameTv;
	private TextView bookStarTv;
	private TextView retweenTv;
	
	/**
	 * Declared as LinearLayout, so the view under the bbs book layout id must be a LinearLayout or
	 * a subclass, or the constructor throws ClassCastException.
	 */
	private LinearLayout bookLayout;
	
	private RoundedImageView bookImageView;
	private RoundedImageView imageView;
	
	
	/**
	 * All thirteen lookups run once against this row. Any id missing from the inflated layout
	 * leaves that field null, and callers must tolerate that before binding.
	 */
	public DongTaiHolder(View view){
		// The lookups are independent: each reads only the passed view and writes one field, so
		// their order can change without effect.
		bbsContentTv  = (TextView)view.findViewById(R.id.list_item_dongtai_bbs_content_tv);
		userNameTv  = (TextView)view.findViewById(R.id.list_item_dongtai_user_name_tv);
		bbsNameTv  = (TextView)view.findViewById(R.id.list_item_dongtai_bbs_name_tv);
		updateTimeTv  = (TextView)view.findViewById(R.id.list_item_dongtai_update_time_tv);
		deleteTv  = (TextView)view.findViewById(R.id.list_item_dongtai_delete_tv);
		
		// replyVoteTv and retweetNumTv come from the a and b ids of the same layout.
		replyVoteTv  = (TextView)view.findViewById(R.id.list_item_dongtai_a_tv);
		retweetNumTv  = (TextView)view.findViewById(R.id.list_item_dongtai_b_tv);
		bookNameTv  = (TextView)view.findViewById(R.id.list_item_dongtai_book_name_tv);
		bookStarTv  = (TextView)view.findViewById(R.id.list_item_dongtai_book_star_tv);
		retweenTv  = (TextView)view.findViewById(R.id.list_item_dongtai_retween_title_tv);
		
		bookLayout = (LinearLayout)view.findViewById(R.id.list_item_dongtai_bbs_book_layout);
		
		// Two distinct image ids are used. bookImageView comes from the bbs book id and imageView
		// from the user icon id, so swapping these lines would bind each image to the other's
		// place.
		bookImageView = (RoundedImageView) view.findViewById(R.id.list_item_dongtai_bbs_book_riv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_item_dongtai_user_icon_riv);
		
	}


	/**
	 * Returns the view found under the retween title id, which is a separate lookup from
	 * retweetNumTv.
	 */
	public TextView getRetweenTv() {
		return retweenTv;
	}


	public void setRetweenTv(TextView retweenTv) {
		this.retweenTv = retweenTv;
	}


	public LinearLayout getBookLayout() {
		return bookLayout;
	}


	public void setBookLayout(LinearLayout bookLayout) {
		this.bookLayout = bookLayout;
	}
	
	public RoundedImageView getBookImageView() {
		return bookImageView;
	}


	public void setBookImageView(RoundedImageView bookImageView) {
		this.bookImageView = bookImageView;
	}


	public TextView getBookNameTv() {
		return bookNameTv;
	}


	public void setBookNameTv(TextView bookNameTv) {
		this.bookNameTv = bookNameTv;
	}


	public TextView getBookStarTv() {
		return bookStarTv;
	}


	public void setBookStarTv(TextView bookStarTv) {
		this.bookStarTv = bookStarTv;
	}


	public RoundedImageView getImageView() {
		return imageView;
	}

	public void setImageView(RoundedImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getUserNameTv() {
		return userNameTv;
	}

	public void setUserNameTv(TextView userNameTv) {
		this.userNameTv = userNameTv;
	}

	public TextView getBbsNameTv() {
		return bbsNameTv;
	}

	public void setBbsNameTv(TextView bbsNameTv) {
		this.bbsNameTv = bbsNameTv;
	}

	public TextView getDeleteTv() {
		return deleteTv;
	}

	public void setDeleteTv(TextView deleteTv) {
		this.deleteTv = deleteTv;
	}
	
	public TextView getUpdateTimeTv() {
		return updateTimeTv;
	}

	public void setUpdateTimeTv(TextView updateTimeTv) {
		this.updateTimeTv = updateTimeTv;
	}


	public TextView getBbsContentTv() {
		return bbsContentTv;
	}


	public void setBbsContentTv(TextView bbsContentTv) {
		this.bbsContentTv = bbsContentTv;
	}


	public TextView getReplyVoteTv() {
		return replyVoteTv;
	}


	public void setReplyVoteTv(TextView replyVoteTv) {
		this.replyVoteTv = replyVoteTv;
	}


	public TextView getRetweetNumTv() {
		return retweetNumTv;
	}


	public void setRetweetNumTv(TextView retweetNumTv) {
		this.retweetNumTv = retweetNumTv;
	}
	
	
}
