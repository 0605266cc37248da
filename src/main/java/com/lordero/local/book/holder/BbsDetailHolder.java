/*
 * Holds the views of a header layout whose ids share the bbs_detail_header_item_ prefix, so they
 * are looked up once, in the constructor, rather than on each bind. Each reference is found by id
 * inside the view passed in and cast to its widget type. The getters hand these references back.
 * The setters only swap the stored reference and leave the layout untouched.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class BbsDetailHolder {
	private LinearLayout voteItemLayout;
	private LinearLayout voteLayout;
	private TextView voteNumTv;
	private RadioButton likeRButton;
	private LinearLayout useOffLayout;
	private LinearLayout useNoLayout;
	private LinearLayout daFenLayout;
	/**
	 * useOffTv and useOffATv are two distinct views, with ids ending in _use_off_tv and
	 * _use_off_a_tv; the _use_no_ views pair up the same way.
	 */
	private TextView useOffTv;
	private TextView useNoTv;
	private ImageButton moreButton;
	private ImageButton shareButton;
	/**
	 * The book layout and the book image, name and star views are each looked up on their own;
	 * changing the visibility of bookLayout does not clear the other references.
	 */
	private LinearLayout bookLayout;
	private RoundedImageView userImageView, bookImageView;
	private TextView nameLevelTv, updateTimeTv, titleTv, contentTv;
	private TextView bookNameTv,bookStarTv,commentNumTv;
	private TextView useOffATv;
	private TextView useNoATv;
	
	/**
	 * The given view must contain every id below. findViewById returns null for an id it does not
	 * find, so the matching getter then returns null. A view of another type under an id makes its
	 * cast throw ClassCastException. The lookups are independent, so their order does not matter.
	 */
	public BbsDetailHolder(View view){
		this.voteItemLayout=(LinearLayout)view.findViewById(R.id.bbs_detail_header_item_vote_item_layout);
		this.voteNumTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_vote_num_tv);
		this.voteLayout=(LinearLayout)view.findViewById(R.id.bbs_detail_header_item_vote_layout);
		this.likeRButton=(RadioButton)view.findViewById(R.id.bbs_detail_header_item_shuping_like_rb);
		this.useOffLayout=(LinearLayout)view.findViewById(R.id.bbs_detail_header_item_use_off_layout);
		this.useNoLayout=(LinearLayout)view.findViewById(R.id.bbs_detail_header_item_use_no_layout);
		this.daFenLayout=(LinearLayout)view.findViewById(R.id.bbs_detail_header_item_dafen_layout);
		this.userImageView=(RoundedImageView)view.findViewById(R.id.bbs_detail_header_item_avater_bg_riv);
		this.moreButton=(ImageButton)view.findViewById(R.id.bbs_detail_header_item_more_ib);
		this.shareButton=(ImageButton)view.findViewById(R.id.bbs_detail_header_item_share_ib);
		this.bookLayout=(LinearLayout)view.findViewById(R.id.bbs_detail_header_item_book_layout);
		this.bookImageView=(RoundedImageView)view.findViewById(R.id.bbs_detail_header_item_book_riv);
		this.commentNumTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_comment_num_tv);
		this.updateTimeTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_update_time_tv);
		this.nameLevelTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_name_level_tv);
		this.bookNameTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_book_name_tv);
		this.bookStarTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_book_star_tv);
		this.contentTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_content_tv);
		this.titleTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_title_tv);
		this.useOffTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_use_off_tv);
		this.useNoTv=(TextView)view.findViewById(R.id.bbs_detail_header_item_use_no_tv);
		this.useOffATv=(TextView)view.findViewById(R.id.bbs_detail_header_item_use_off_a_tv);
		this.useNoATv=(TextView)view.findViewById(R.id.bbs_detail_header_item_use_no_a_tv);
	}
	/**
	 * Each getter returns whatever the constructor or a later setter stored, without looking the
	 * view up again.
	 */
	public LinearLayout getVoteItemLayout() {
		return voteItemLayout;
	}
	/**
	 * Each setter replaces only the cached reference; the view in the layout is neither changed
	 * nor removed, and later getters return the new object.
	 */
	public void setVoteItemLayout(LinearLayout voteItemLayout) {
		this.voteItemLayout = voteItemLayout;
	}
	public LinearLayout getVoteLayout() {
		return voteLayout;
	}
	public void setVoteLayout(LinearLayout voteLayout) {
		this.voteLayout = voteLayout;
	}
	public TextView getVoteNumTv() {
		return voteNumTv;
	}
	public void setVoteNumTv(TextView voteNumTv) {
		this.voteNumTv = voteNumTv;
	}
	public RadioButton getLikeRButton() {
		return likeRButton;
	}
	public void setLikeRButton(RadioButton likeRButton) {
		this.likeRButton = likeRButton;
	}
	public TextView getUseOffATv() {
		return useOffATv;
	}
	public void setUseOffATv(TextView useOffATv) {
		this.useOffATv = useOffATv;
	}
	public TextView getUseNoATv() {
		return useNoATv;
	}
	public void setUseNoATv(TextView useNoATv) {
		this.useNoATv = useNoATv;
	}
	public LinearLayout getUseOffLayout() {
		return useOffLayout;
	}
	public void setUseOffLayout(LinearLayout useOffLayout) {
		this.useOffLayout = useOffLayout;
	}
	public LinearLayout getUseNoLayout() {
		return useNoLayout;
	}
	public void setUseNoLayout(LinearLayout useNoLayout) {
		this.useNoLayout = useNoLayout;
	}
	public LinearLayout getDaFenLayout() {
		return daFenLayout;
	}
	public void setDaFenLayout(LinearLayout daFenLayout) {
		this.daFenLayout = daFenLayout;
	}
	public TextView getUseOffTv() {
		return useOffTv;
	}
	public void setUseOffTv(TextView useOffTv) {
		this.useOffTv = useOffTv;
	}
	public TextView getUseNoTv() {
		return useNoTv;
	}
	public void setUseNoTv(TextView useNoTv) {
		this.useNoTv = useNoTv;
	}
	public ImageButton getMoreButton() {
		return moreButton;
	}
	public void setMoreButton(ImageButton moreButton) {
		this.moreButton = moreButton;
	}
	public ImageButton getShareButton() {
		return shareButton;
	}
	public void setShareButton(ImageButton shareButton) {
		this.shareButton = shareButton;
	}
	public LinearLayout getBookLayout() {
		return bookLayout;
	}
	public void setBookLayout(LinearLayout bookLayout) {
		this.bookLayout = bookLayout;
	}
	public RoundedImageView getUserImageView() {
		return userImageView;
	}
	public void setUserImageView(RoundedImageView userImageView) {
		this.userImageView = userImageView;
	}
	public RoundedImageView getBookImageView() {
		return bookImageView;
	}
	public void setBookImageView(RoundedImageView bookImageView) {
		this.bookImageView = bookImageView;
	}
	public TextView getNameLevelTv() {
		return nameLevelTv;
	}
	public void setNameLevelTv(TextView nameLevelTv) {
		this.nameLevelTv = nameLevelTv;
	}
	public TextView getUpdateTimeTv() {
		return updateTimeTv;
	}
	public void setUpdateTimeTv(TextView updateTimeTv) {
		this.updateTimeTv = updateTimeTv;
	}
	public TextView getTitleTv() {
		return titleTv;
	}
	public void setTitleTv(TextView titleTv) {
		this.titleTv = titleTv;
	}
	public TextView getContentTv() {
		return contentTv;
	}
	public void setContentTv(TextView contentTv) {
		this.contentTv = contentTv;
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
	public TextView getCommentNumTv() {
		return commentNumTv;
	}
	public void setCommentNumTv(TextView commentNumTv) {
		this.commentNumTv = commentNumTv;
	}
	
	
}
