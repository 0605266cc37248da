/*
 * Pairs the chapter a cache job starts from with a size code that selects how many chapters it
 * covers.
 */
package com.lordero.readbook.vo;

/**
 * 缓存任务：起始章节与范围(-1:全本 100:后100章 其他:当前章至最后)
 */
public class DownloadInfo {
	private BookChapter bookChapter;
	private int size;

	public DownloadInfo(BookChapter bookChapter, int size) {
		this.bookChapter = bookChapter;
		this.size = size;
	}

	public BookChapter getBookChapter() {
		return bookChapter;
	}

	public int getSize() {
		return size;
	}
}
