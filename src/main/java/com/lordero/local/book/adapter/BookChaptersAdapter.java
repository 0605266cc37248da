/*
 * Feeds a list of chapter entries into a list view, inflating one row layout per new view and
 * caching its holder in the view tag. Each row shows the chapter name, and the entry whose chapter
 * number equals the one given to the constructor is drawn in red. Entries only grow through
 * refresh, which appends and then asks the list to redraw.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.BookChaptersHolder;
import com.lordero.local.book.vo.BookChapterJson;

import java.util.ArrayList;

/**
 * 目录
 */
public class BookChaptersAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<BookChapterJson> bookChapterJsons;
	/**
	 * Chapter number to highlight. It is set once in the constructor and never changes afterwards.
	 */
	private int chapterNum;

	public BookChaptersAdapter(Context context,int chapterNum) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bookChapterJsons = new ArrayList<BookChapterJson>();
		this.chapterNum = chapterNum;
	}
	
	@Override
	public int getCount() {
		return bookChapterJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return bookChapterJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View inView, ViewGroup parent) {
		BookChaptersHolder chaptersHolder;
		if(inView == null){
			inView = inflater.inflate(R.layout.list_book_chapters_item, null);
			chaptersHolder = new BookChaptersHolder(inView);
			inView.setTag(chaptersHolder);
		}else{
			chaptersHolder = (BookChaptersHolder) inView.getTag();
		}
		BookChapterJson chapterJson = (BookChapterJson) getItem(position);
		chaptersHolder.getNameTv().setText(chapterJson.getName());
		// Both colours are set explicitly because a recycled row may still be red from an earlier,
		// highlighted position.
		if(chapterJson.getChapterNum() == chapterNum){
			chaptersHolder.getNameTv().setTextColor(Color.RED);
		}else{
			chaptersHolder.getNameTv().setTextColor(Color.BLACK);
		}
		return inView;
	}
	
	/**
	 * Appends to the current entries without clearing them, so calling it twice with the same list
	 * shows each chapter twice.
	 */
	public void refresh(ArrayList<BookChapterJson> bookChapterJsons) {
		this.bookChapterJsons.addAll(bookChapterJsons);
		super.notifyDataSetChanged();
	}

}
