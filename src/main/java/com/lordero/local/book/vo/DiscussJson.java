/*
 * Describes one discussion post in a list: its title, like and vote counts, comment count, update
 * time, whether it is a vote post, and its author. It moves between screens as a Parcelable, and
 * the constructor and writeToParcel mirror the same field order.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 讨论帖
 */
public class DiscussJson implements Parcelable {
	private long id;
	private String title;
	private int likes;// 同感数
	private int votes;// 投票数
	private int commentNum;
	private String updateTime;
	private boolean vote;// 投票帖
	private UserForAuthorJson author;

	public static final Parcelable.Creator<DiscussJson> CREATOR = new Parcelable.Creator<DiscussJson>() {

		@Override
		public DiscussJson createFromParcel(Parcel source) {
			return new DiscussJson(source);
		}

		@Override
		public DiscussJson[] newArray(int size) {
			return new DiscussJson[size];
		}

	};

	/**
	 * Fields must be read in the order they were written: a long, a string, three ints, a string,
	 * the vote flag as a byte, then the author.
	 */
	public DiscussJson(Parcel source) {
		this.id = source.readLong();
		this.title = source.readString();
		this.likes = source.readInt();
		this.votes = source.readInt();
		this.commentNum = source.readInt();
		this.updateTime = source.readString();
		this.vote = source.readByte() != 0;
		this.author = source.readParcelable(UserForAuthorJson.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeInt(this.likes);
		dest.writeInt(this.votes);
		dest.writeInt(this.commentNum);
		dest.writeString(this.updateTime);
		// The boolean is stored as byte 1 or 0, and the constructor treats any nonzero byte as
		// true.
		dest.writeByte((byte) (this.vote ? 1 : 0));
		dest.writeParcelable(this.author, flags);
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getLikes() {
		return likes;
	}

	public int getVotes() {
		return votes;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isVote() {
		return vote;
	}

	public UserForAuthorJson getAuthor() {
		return author;
	}
}
