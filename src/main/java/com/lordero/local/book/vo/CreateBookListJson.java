/*
 * Request body for publishing a book list, filled through setters, with each chosen book kept
 * alongside its recommendation reason.
 */
package com.lordero.local.book.vo;

import java.util.List;

/**
 * 发布书单
 */
public class CreateBookListJson {
	private String name;
	private String desc;
	private List<Book> books;

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setBooks(List<Book> books) {
		this.books = books;
	}

	/**
	 * This is an inner, non-static class, so a Book can only be created through an existing
	 * CreateBookListJson instance.
	 */
	public class Book {
		private long id;
		private String cover;
		private String reason;// 推荐理由

		public Book(long id, String cover, String reason) {
			this.id = id;
			this.cover = cover;
			this.reason = reason;
		}
	}
}
