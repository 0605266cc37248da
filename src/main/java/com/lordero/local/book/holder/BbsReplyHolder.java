/*
 * Caches the views of a reply row, found by ids with the list_sideslip_item_ prefix, so callers
 * reach them through getters instead of searching the hierarchy each time. The constructor does
 * all the lookups and casts. The setters only swap the stored references and do not touch the
 * layout.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.view.SideslipItemLayout;

public class BbsReplyHolder {
	private SideslipItemLayout sideslipItemLayout;
	private RelativeLayout moreLayout;
	private RoundedImageView userImageView;
    /**
     * The four text views share one declaration, but the constructor assigns each from its own id.
     */
    private TextView nameTv, updateTimeTv, contentTv, replyTv;
	private RadioButton tongganButton;
	private Button replyButton;
	private Button moreButton;
	/**
	 * Each field is a cast of findViewById's result, so the given view must hold views of these
	 * exact types, or the cast throws ClassCastException. A missing id leaves its field null, and
	 * the getter then returns null.
	 */
	public BbsReplyHolder(View view){
		this.sideslipItemLayout=(SideslipItemLayout)view.findViewById(R.id.list_sideslip_item_user_reply_slil);
		this.userImageView=(RoundedImageView)view.findViewById(R.id.list_sideslip_item_user_icon_riv);
		this.moreLayout=(RelativeLayout)view.findViewById(R.id.list_sideslip_item_more_layout);
		this.tongganButton=(RadioButton)view.findViewById(R.id.list_sideslip_item_tonggan_rbt);
		this.updateTimeTv=(TextView)view.findViewById(R.id.list_sideslip_item_update_time_tv);
		this.contentTv=(TextView)view.findViewById(R.id.list_sideslip_item_content_tv);
		this.replyButton=(Button)view.findViewById(R.id.list_sideslip_item_reply_bt);
		this.moreButton=(Button)view.findViewById(R.id.list_sideslip_item_more_bt);
		this.replyTv=(TextView)view.findViewById(R.id.list_sideslip_item_reply_tv);
		this.nameTv=(TextView)view.findViewById(R.id.list_sideslip_item_name_tv);
	}
	/**
	 * The getters return the stored reference, and a setter only redirects later getter calls;
	 * neither touches the view hierarchy.
	 */
	public RadioButton getTongganButton() {
		return tongganButton;
	}
	public void setTongganButton(RadioButton tongganButton) {
		this.tongganButton = tongganButton;
	}
	public Button getReplyButton() {
		return replyButton;
	}
	public void setReplyButton(Button replyButton) {
		this.replyButton = replyButton;
	}
	public Button getMoreButton() {
		return moreButton;
	}
	public void setMoreButton(Button moreButton) {
		this.moreButton = moreButton;
	}
	public SideslipItemLayout getSideslipItemLayout() {
		return sideslipItemLayout;
	}
	public void setSideslipItemLayout(SideslipItemLayout sideslipItemLayout) {
		this.sideslipItemLayout = sideslipItemLayout;
	}
	public RelativeLayout getMoreLayout() {
		return moreLayout;
	}
	public void setMoreLayout(RelativeLayout moreLayout) {
		this.moreLayout = moreLayout;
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
	public TextView getUpdateTimeTv() {
		return updateTimeTv;
	}
	public void setUpdateTimeTv(TextView updateTimeTv) {
		this.updateTimeTv = updateTimeTv;
	}
	public TextView getReplyTv() {
		return replyTv;
	}
	public void setReplyTv(TextView replyTv) {
		this.replyTv = replyTv;
	}
	public TextView getContentTv() {
		return contentTv;
	}
	public void setContentTv(TextView contentTv) {
		this.contentTv = contentTv;
	}
	
}
