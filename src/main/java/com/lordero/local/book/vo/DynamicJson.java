/*
 * Holds one feed entry with counters, text, two state flags, its author and a book, and moves it
 * through an Android Parcel. The Parcel constructor reads the numbers first, then the strings,
 * then the two flags as bytes, then the nested author and book. writeToParcel writes the same
 * sequence. CREATOR rebuilds entries from a Parcel, and the getters and setters expose each field
 * directly.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicJson implements Parcelable{
	private long id;
	private int type;
	private String title;
	private String desc;
	private int retweets;
	private int votes;
	private String updateTime;
	private int commentNum;
	/**
	 * These false defaults never survive construction, because the only constructor reads both
	 * flags from the Parcel and overwrites them.
	 */
	private boolean isRetweet = false;
	private boolean isVote = false;
	private UserForAuthorJson author;
	private SimpleBookJson book;
	public DynamicJson(Parcel source){
		// The numeric fields are read in the order id, type, retweets, votes, commentNum, which is
		// not the declaration order; writeToParcel must keep this exact sequence.
		this.id = source.readLong();
		this.type = source.readInt();
		this.retweets = source.readInt();
		this.votes = source.readInt();
		this.commentNum = source.readInt();
		this.title = source.readString();
		this.desc = source.readString();
		this.updateTime = source.readString();
		// Each flag is one byte: writeToParcel stores 1 for true and 0 for false, and any nonzero
		// byte reads back as true.
		this.isRetweet = (source.readByte() != 0);
		this.isVote = (source.readByte() != 0);
		// Nested objects need their class loaders because writeParcelable stores the class name
		// ahead of the data; a null author or book comes back as null.
		this.author = source.readParcelable(UserForAuthorJson.class.getClassLoader());
		this.book = source.readParcelable(SimpleBookJson.class.getClassLoader());
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getRetweets() {
		return retweets;
	}
	public void setRetweets(int retweets) {
		this.retweets = retweets;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public UserForAuthorJson getAuthor() {
		return author;
	}
	public void setAuthor(UserForAuthorJson author) {
		this.author = author;
	}
	public boolean isRetweet() {
		return isRetweet;
	}
	public void setRetweet(boolean isRetweet) {
		this.isRetweet = isRetweet;
	}
	public SimpleBookJson getBook() {
		return book;
	}
	public void setBook(SimpleBookJson book) {
		this.book = book;
	}
	public boolean isVote() {
		return isVote;
	}
	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}
	public int getVotes() {
		return votes;
	}
	public void setVotes(int votes) {
		this.votes = votes;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.type);
		dest.writeInt(this.retweets);
		dest.writeInt(this.votes);
		dest.writeInt(this.commentNum);
		dest.writeString(this.title);
		dest.writeString(this.desc);
		dest.writeString(this.updateTime);
		dest.writeByte((byte) (this.isRetweet?1:0));
		dest.writeByte((byte) (this.isVote?1:0));
		// Author must come before book to match the read order.
		dest.writeParcelable(this.author, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(this.book, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		
	}
	public static final Parcelable.Creator<DynamicJson> CREATOR = new Creator<DynamicJson>() {
		@Override
		public DynamicJson createFromParcel(Parcel source) {
			return new DynamicJson(source);
		}
		@Override
		public DynamicJson[] newArray(int size) {
			return new DynamicJson[size];
		}
	};
	
}
