/*
 * Finds a favo TextView, a name TextView and a RoundedImageView in the passed view once, at
 * construction, and keeps them. Getters return the stored references, and setters replace them
 * without altering the layout.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

public class ZhuTiHolder {

	private TextView favoTv;
	private TextView nameTv;
	private RoundedImageView imageView;
	
	public ZhuTiHolder(View view){
		favoTv = (TextView)view.findViewById(R.id.list_item_zhutishudan_favo_tv);
		nameTv = (TextView)view.findViewById(R.id.list_item_zhutishudan_name_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_item_zhutishudan_book_bg_riv);
	}
	
	public TextView getFavoTv() {
		return favoTv;
	}

	public void setFavoTv(TextView favoTv) {
		this.favoTv = favoTv;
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
