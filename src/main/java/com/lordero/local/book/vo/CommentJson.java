package com.lordero.local.book.vo;

/**
 * Holds a comment's text and, when it replies to another comment, that comment's id, floor and
 * user name.
 */
public class CommentJson {
	private String comment;
	/**
	 * Boxed types let the reply fields be null when they are not set, which a zero value cannot
	 * show.
	 */
	private Long replyCommentId;
	private Integer replyFloor;
	private String replyUserName;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Long getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(Long replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public Integer getReplyFloor() {
		return replyFloor;
	}

	public void setReplyFloor(Integer replyFloor) {
		this.replyFloor = replyFloor;
	}
}
