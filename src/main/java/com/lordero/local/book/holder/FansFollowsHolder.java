package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

/**
 * Finds a tag TextView, a user-name TextView and a RoundedImageView inside the passed view once,
 * at construction, and keeps them for later access. Getters hand back those stored references, and
 * setters replace them without touching the view tree.
 */
public class FansFollowsHolder {

	private TextView tagTv;
	private TextView userNameTv;
	private RoundedImageView imageView;
	
	public FansFollowsHolder(View view){
		tagTv = (TextView)view.findViewById(R.id.list_item_fans_follows_tag_tv);
		userNameTv = (TextView)view.findViewById(R.id.list_item_fans_follows_user_name_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_item_fans_follows_user_icon_riv);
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

	public TextView getTagTv() {
		return tagTv;
	}

	public void setTagTv(TextView tagTv) {
		this.tagTv = tagTv;
	}
	
	
}
