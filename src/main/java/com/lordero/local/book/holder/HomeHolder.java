package com.lordero.local.book.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.rounded.RoundedImageView;

/**
 * Keeps six child views looked up once from the passed view: four TextViews, a plain ImageView and
 * a RoundedImageView. Callers reach them through accessors instead of repeating findViewById. Any
 * id missing from the view leaves its field null.
 */
public class HomeHolder {

	private TextView tagTv;
	private TextView nameTv;
	private TextView cacheTv;
	private TextView quanbenTv;
	/**
	 * Typed as plain ImageView, unlike imageView below, so the downloading image id may point at
	 * any ImageView.
	 */
	private ImageView downloadImg;
	
	private RoundedImageView imageView;
	
	public HomeHolder(View view){
		tagTv = (TextView)view.findViewById(R.id.list_item_zhuishu_tag_tv);
		nameTv = (TextView)view.findViewById(R.id.list_item_zhuishu_name_tv);
		cacheTv = (TextView)view.findViewById(R.id.list_item_zhuishu_cache_tv);
		quanbenTv = (TextView)view.findViewById(R.id.list_item_zhuishu_quanben_tv);
		imageView = (RoundedImageView) view.findViewById(R.id.list_item_zhuishu_book_bg_riv);
		downloadImg = (ImageView) view.findViewById(R.id.list_item_zhuishu_book_downloading_img);
	}
	
	public TextView getCacheTv() {
		return cacheTv;
	}

	/**
	 * quanbenTv has a getter but no setter, and only the constructor assigns it, so it keeps the
	 * view found there.
	 */
	public TextView getQuanbenTv() {
		return quanbenTv;
	}

	public void setCacheTv(TextView cacheTv) {
		this.cacheTv = cacheTv;
	}
	

	public ImageView getDownloadImg() {
		return downloadImg;
	}

	public void setDownloadImg(ImageView downloadImg) {
		this.downloadImg = downloadImg;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}

	public TextView getTagTv() {
		return tagTv;
	}

	public void setTagTv(TextView tagTv) {
		this.tagTv = tagTv;
	}

	public RoundedImageView getImageView() {
		return imageView;
	}

	public void setImageView(RoundedImageView imageView) {
		this.imageView = imageView;
	}
	
	
}
