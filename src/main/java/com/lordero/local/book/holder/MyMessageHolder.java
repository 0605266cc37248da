/*
 * Stores a message TextView, a sub TextView and a RoundedImageView found by id in the passed view,
 * so later code reads them through getters and can replace them through setters.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class MyMessageHolder {

	private TextView msgTv;
	private TextView subTv;
	private RoundedImageView imageView;
	
	public MyMessageHolder(View view){
		msgTv  = (TextView)view.findViewById(R.id.list_my_message_item_msg_tv);
		subTv = (TextView)view.findViewById(R.id.list_my_message_item_sub_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_my_message_item_icon_riv);
	}


	public TextView getMsgTv() {
		return msgTv;
	}


	public void setMsgTv(TextView msgTv) {
		this.msgTv = msgTv;
	}


	public TextView getSubTv() {
		return subTv;
	}


	public void setSubTv(TextView subTv) {
		this.subTv = subTv;
	}


	public RoundedImageView getImageView() {
		return imageView;
	}

	public void setImageView(RoundedImageView imageView) {
		this.imageView = imageView;
	}
	
	
}
