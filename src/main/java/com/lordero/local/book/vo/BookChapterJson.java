/*
 * Read-only chapter entry with its sequence number and title.
 */
package com.lordero.local.book.vo;

/**
 * 章节目录项
 */
public class BookChapterJson {
	private int chapterNum;// 章节序号
	private String name;// 章节名

	public int getChapterNum() {
		return chapterNum;
	}

	public String getName() {
		return name;
	}
}
