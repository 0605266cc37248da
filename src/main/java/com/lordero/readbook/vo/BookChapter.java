/*
 * Serializable holder for one chapter of a book: its ids, its order in the book, its title, its
 * text and the reading position saved for it.
 */
package com.lordero.readbook.vo;

import java.io.Serializable;

/**
 * 书籍章节
 */
public class BookChapter implements Serializable {
	/**
	 * A freshly built chapter has id 0 and so reads as absent until setId stores a real id.
	 */
	private long id;// 章节id，0表示没有该章节
	private long bookId;
	private int chapterNum;// 章节序号
	private String name;// 章节名
	private String content;// 正文
	/**
	 * Distinct from id: id names the chapter itself, this names its row in the on-device database.
	 */
	private long localId;// 本地数据库id
	/**
	 * Stays 0 on every chapter except the one read last.
	 */
	private int position;// 上次阅读位置，只在上次阅读的章节有值

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
