/*
 * Write-only request body for posting a review. id is the book's id and star is the rating; the
 * fields are set through setters and never read here.
 */
package com.lordero.local.book.vo;

/**
 * 发布书评
 */
public class CreateBookReviewJson {
	private long id;// 书籍id
	private String title;
	private String content;
	private int star;// 评分星级

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStar(int star) {
		this.star = star;
	}
}
