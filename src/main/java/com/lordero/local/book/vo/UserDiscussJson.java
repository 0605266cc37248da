/*
 * One of the user's own discussion posts, with the linked book's name and cover, the comment and
 * vote counts, the update time and a vote-post flag. It is parcelable, and writeToParcel and the
 * Parcel constructor share the same field order.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的话题
 */
public class UserDiscussJson implements Parcelable {
	private long id;
	private String title;
	private String name;// 书名
	private String cover;
	private int commentNum;
	private int votes;
	private String updateTime;
	/**
	 * True for a vote post; it travels in the parcel as one byte.
	 */
	private boolean vote;

	public static final Parcelable.Creator<UserDiscussJson> CREATOR = new Parcelable.Creator<UserDiscussJson>() {

		@Override
		public UserDiscussJson createFromParcel(Parcel source) {
			return new UserDiscussJson(source);
		}

		@Override
		public UserDiscussJson[] newArray(int size) {
			return new UserDiscussJson[size];
		}

	};

	/**
	 * The order is a long, three strings (title, book name, cover), two ints, a string, then the
	 * flag byte. A new field must go into the same spot in writeToParcel.
	 */
	public UserDiscussJson(Parcel source) {
		this.id = source.readLong();
		this.title = source.readString();
		this.name = source.readString();
		this.cover = source.readString();
		this.commentNum = source.readInt();
		this.votes = source.readInt();
		this.updateTime = source.readString();
		this.vote = source.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.name);
		dest.writeString(this.cover);
		dest.writeInt(this.commentNum);
		dest.writeInt(this.votes);
		dest.writeString(this.updateTime);
		dest.writeByte((byte) (this.vote ? 1 : 0));
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getVotes() {
		return votes;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isVote() {
		return vote;
	}
}
