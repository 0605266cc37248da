/*
 * Forum post detail that is Serializable rather than Parcelable, holding content, author, the
 * reviewed book, counters and per-user state. Setters exist only for the counters and flags the
 * client updates after actions such as useful votes, collecting, liking, retweeting and voting.
 */
package com.lordero.local.book.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子详情
 */
public class BbsDetail implements Serializable {
	private long id;// 帖子id
	private int type;// 1:讨论 2:书评 3:动态
	private String title;
	private String content;
	private String updateTime;
	private int commentNum;// 评论数
	/**
	 * Every nested type, this author, the book and each VoteJson, must itself be Serializable for
	 * the post to serialize.
	 */
	private UserForAuthorJson author;
	private SimpleBookJson book;// 书评的书籍
	private int useful;// 有用数
	private int useless;// 无用数
	private Boolean isClickedUseful;// null:未点 true:有用 false:无用
	/**
	 * Boxed, so it can be null; callers that unbox it must check for null first.
	 */
	private Boolean isCollected;// 已收藏
	private boolean liked;// 已同感
	private boolean hasRetweeted;// 已转发
	private boolean isVote;// 投票帖
	/**
	 * Boxed like isCollected, so it may be null.
	 */
	private Boolean hasVoted;// 已投票
	private int voteNum;// 投票人数
	private ArrayList<VoteJson> votes;// 投票选项

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public UserForAuthorJson getAuthor() {
		return author;
	}

	public SimpleBookJson getBook() {
		return book;
	}

	public int getUseful() {
		return useful;
	}

	public void setUseful(int useful) {
		this.useful = useful;
	}

	public int getUseless() {
		return useless;
	}

	public void setUseless(int useless) {
		this.useless = useless;
	}

	/**
	 * Returns the boxed value, where null is the not-clicked state noted on the field.
	 */
	public Boolean getIsClickedUseful() {
		return isClickedUseful;
	}

	public void setIsClickedUseful(Boolean isClickedUseful) {
		this.isClickedUseful = isClickedUseful;
	}

	public Boolean getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(Boolean isCollected) {
		this.isCollected = isCollected;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isHasRetweeted() {
		return hasRetweeted;
	}

	public void setHasRetweeted(boolean hasRetweeted) {
		this.hasRetweeted = hasRetweeted;
	}

	public boolean getIsVote() {
		return isVote;
	}

	public Boolean getHasVoted() {
		return hasVoted;
	}

	public void setHasVoted(Boolean hasVoted) {
		this.hasVoted = hasVoted;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public ArrayList<VoteJson> getVotes() {
		return votes;
	}

	public void setVotes(ArrayList<VoteJson> votes) {
		this.votes = votes;
	}
}
