/*
 * Read-only holder of a source's name, icon and latest chapter title, with no setters and no
 * Parcel support.
 */
package com.lordero.local.book.vo;

/**
 * 书源
 */
public class BookSourceJson {
	private String name;
	private String icon;
	private String lastChapter;// 最新章节

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getLastChapter() {
		return lastChapter;
	}
}
