package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

/**
 * Collects eight child views from the passed view in one pass: a RoundedImageView and seven
 * TextViews covering name, follows, fans, an operate action and a private message. Six of them
 * have both a getter and a setter. The two label fields have only getters, so callers can read but
 * not swap them.
 */
public class SimpleUserHolder {

	private RoundedImageView userImageView;
	private TextView nameTv;
	private TextView followsTv;
	/**
	 * followsLabelTv and fansLabelTv have no setters and are assigned only in the constructor, so
	 * they keep the views found there for the holder's lifetime.
	 */
	private TextView followsLabelTv;
	private TextView fansTv;
	private TextView fansLabelTv;
	private TextView operateTv;
	private TextView privateMsgTv;
	
	/**
	 * The lookups run in a different order from the field declarations. Each is independent, so
	 * the order has no effect.
	 */
	public SimpleUserHolder(View view){
		userImageView = (RoundedImageView) view.findViewById(R.id.list_simple_user_item_icon_riv);
		followsTv = (TextView)view.findViewById(R.id.list_simple_user_item_user_follows_tv);
		followsLabelTv = (TextView)view.findViewById(R.id.list_simple_user_item_user_follows_label_tv);
		operateTv  = (TextView)view.findViewById(R.id.list_simple_user_item_user_operate_tv);
		nameTv   = (TextView)view.findViewById(R.id.list_simple_user_item_user_name_tv);
		fansTv     = (TextView)view.findViewById(R.id.list_simple_user_item_user_fans_tv);
		fansLabelTv     = (TextView)view.findViewById(R.id.list_simple_user_item_user_fans_label_tv);
		privateMsgTv     = (TextView)view.findViewById(R.id.list_simple_user_item_private_msg_tv);
	}
	
	
	
	public RoundedImageView getUserImageView() {
		return userImageView;
	}



	public void setUserImageView(RoundedImageView userImageView) {
		this.userImageView = userImageView;
	}



	public TextView getNameTv() {
		return nameTv;
	}



	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}



	public TextView getFollowsTv() {
		return followsTv;
	}

	public TextView getFollowsLabelTv() {
		return followsLabelTv;
	}


	public void setFollowsTv(TextView followsTv) {
		this.followsTv = followsTv;
	}
	
	public TextView getFansTv() {
		return fansTv;
	}


	public TextView getFansLabelTv() {
		return fansLabelTv;
	}


	public void setFansTv(TextView fansTv) {
		this.fansTv = fansTv;
	}

	public TextView getOperateTv() {
		return operateTv;
	}



	public void setOperateTv(TextView operateTv) {
		this.operateTv = operateTv;
	}



	/**
	 * Returns the private message view as stored, either the one found by id or one supplied
	 * through setPrivateMsgTv.
	 */
	public TextView getPrivateMsgTv() {
		return privateMsgTv;
	}



	public void setPrivateMsgTv(TextView privateMsgTv) {
		this.privateMsgTv = privateMsgTv;
	}
	
	
	
}
