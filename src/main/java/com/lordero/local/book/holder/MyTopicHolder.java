package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

/**
 * Holds six view fields for a topic item and fills them from the passed view by id in the
 * constructor. Getters return the stored references, and setters overwrite them.
 */
public class MyTopicHolder {

	private TextView tuiJianTv;
	private TextView replyVoteTv;
	private TextView userNameTv;
	private TextView bbsNameTv;
	private TextView updateTimeTv;
	private RoundedImageView imageView;
	
	/**
	 * Five lookups run against the passed view. A field is null when its id is missing, and a view
	 * of another type under that id throws ClassCastException here.
	 */
	public MyTopicHolder(View view){
		replyVoteTv  = (TextView)view.findViewById(R.id.list_my_topic_item_reply_vote_tv);
		userNameTv  = (TextView)view.findViewById(R.id.list_my_topic_item_user_name_tv);
		bbsNameTv  = (TextView)view.findViewById(R.id.list_my_topic_item_bbs_name_tv);
		updateTimeTv  = (TextView)view.findViewById(R.id.list_my_topic_item_update_time_tv);
		// The image comes from the cover id in this layout.
		imageView = (RoundedImageView) view.findViewById(R.id.list_my_topic_item_cover_riv);
	}
	
	
	public TextView getReplyVoteTv() {
		return replyVoteTv;
	}


	/**
	 * Like every setter here, this reassigns only the field. The previously held view stays in the
	 * layout unchanged and simply stops being returned.
	 */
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
