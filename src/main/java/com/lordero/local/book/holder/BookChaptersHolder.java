/*
 * Wraps a row view that is itself a TextView, casting the whole view instead of searching its
 * children.
 */
package com.lordero.local.book.holder;

import android.view.View;
import android.widget.TextView;

public class BookChaptersHolder {
	private TextView nameTv;
	
	public BookChaptersHolder(View view){
		this.nameTv=(TextView)view;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}
	
}
