/*
 * All four methods do nothing by default, so a subclass such as the listener in ReadActivity
 * overrides only the events it uses.
 */
package com.lordero.readbook.reader;

import com.lordero.readbook.vo.BookChapter;

/**
 * 章节加载回调，阅读器按需覆盖
 */
public class ChapterListenerAdapter {
	public void getBookChapter(BookChapter bookChapter) {
	}

	public void onError() {
	}

	public void onLast() {
	}

	public void onFrist() {
	}
}
