/*
 * Write-only request body for a new discussion post. type picks a topic (1) or a vote (2),
 * voteItems holds the vote choices, and the boxed bookId stays null when no book is linked.
 */
package com.lordero.local.book.vo;

import java.util.List;

/**
 * 发布讨论
 */
public class CreateDiscussJson {
	private String title;
	private String content;
	private int type;// 1:话题 2:投票
	private Long bookId;// 未关联书籍时为null
	private List<String> voteItems;// 投票选项

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setVoteItems(List<String> voteItems) {
		this.voteItems = voteItems;
	}
}
