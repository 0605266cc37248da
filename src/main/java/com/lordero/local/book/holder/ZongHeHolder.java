package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

/**
 * Keeps a set of TextViews and one RoundedImageView taken by id from the passed view. Callers bind
 * data through getters, and the setters swap a stored reference without changing the view tree.
 */
public class ZongHeHolder {

	private TextView tuiJianTv;
	private TextView replyVoteTv;
	private TextView likeTv;
	private TextView userNameTv;
	private TextView bbsNameTv;
	private TextView updateTimeTv;
	private RoundedImageView imageView;
	
	/**
	 * Six lookups run against the passed view. Each field is null if its id is absent, and a wrong
	 * view class under an id throws ClassCastException.
	 */
	public ZongHeHolder(View view){
		replyVoteTv  = (TextView)view.findViewById(R.id.list_item_zonghe_reply_vote_tv);
		userNameTv  = (TextView)view.findViewById(R.id.list_item_zonghe_user_name_tv);
		bbsNameTv  = (TextView)view.findViewById(R.id.list_item_zonghe_bbs_name_tv);
		likeTv  = (TextView)view.findViewById(R.id.list_item_zonghe_like_tv);
		updateTimeTv  = (TextView)view.findViewById(R.id.list_item_zonghe_update_time_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_item_zonghe_user_icon_riv);
	}
	
	
	/**
	 * Like every getter here, this returns the reference captured at construction unless a setter
	 * replaced it, and never searches the view again.
	 */
	public TextView getLikeTv() {
		return likeTv;
	}


	public void setLikeTv(TextView likeTv) {
		this.likeTv = likeTv;
	}


	public TextView getReplyVoteTv() {
		return replyVoteTv;
	}


	public void setReplyVoteTv(TextView replyVoteTv) {
		this.replyVoteTv = replyVoteTv;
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

	/**
	 * Returns whatever was last stored in tuiJianTv, since the constructor performs no lookup for
	 * it.
	 */
	public TextView getTuiJianTv() {
		return tuiJianTv;
	}

	public void setTuiJianTv(TextView tuiJianTv) {
		this.tuiJianTv = tuiJianTv;
	}
	
	public TextView getUpdateTimeTv() {
		return updateTimeTv;
	}

	public void setUpdateTimeTv(TextView updateTimeTv) {
		this.updateTimeTv = updateTimeTv;
	}
	
	
}
