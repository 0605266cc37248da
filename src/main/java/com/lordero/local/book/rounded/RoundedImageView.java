/*
 * Thin subclass of the library RoundedImageView, adding only the XML inflation constructor.
 */
package com.lordero.local.book.rounded;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
