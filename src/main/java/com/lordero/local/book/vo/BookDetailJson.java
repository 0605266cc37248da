/*
 * Holds detailed book data on top of BookCollect and moves it through an Android Parcel. The
 * Parcel constructor reads the parent's data first and then this class's fields, and writeToParcel
 * writes them in exactly the same order. CREATOR rebuilds instances from a Parcel. A change on one
 * side must be mirrored on the other, or every later field is read from the wrong bytes.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordero.readbook.vo.BookCollect;

import java.util.ArrayList;

/**
 * 书籍详细信息
 */
public class BookDetailJson extends BookCollect {
	private double keeps;// 追更新数
	private String desc;// 简介
	private String author;// 作者
	private String channel;// 频道
	private int wordNum;// 总字数
	private int updateWordNum;// 新增字数
	private int follows;// 追书人数
	private int commentNum;// 点评人数
	private boolean isFinished;// 连载状态
	/**
	 * Starts empty rather than null, so readTypedList in the Parcel constructor has a list to
	 * fill.
	 */
	private ArrayList<TagJson> tags = new ArrayList<TagJson>();

	public static final Parcelable.Creator<BookDetailJson> CREATOR = new Parcelable.Creator<BookDetailJson>() {

		@Override
		public BookDetailJson createFromParcel(Parcel source) {
			return new BookDetailJson(source);
		}

		@Override
		public BookDetailJson[] newArray(int size) {
			return new BookDetailJson[size];
		}

	};

	public BookDetailJson(Parcel source) {
		// The parent must read its own data first, which matches super.writeToParcel being called
		// before the extra fields are written.
		super(source);
		this.wordNum = source.readInt();
		this.keeps = source.readDouble();
		this.author = source.readString();
		this.channel = source.readString();
		this.desc = source.readString();
		this.follows = source.readInt();
		this.updateWordNum = source.readInt();
		this.commentNum = source.readInt();
		// The flag is stored as one byte, 1 for finished and 0 otherwise, and any nonzero byte
		// reads back as true.
		this.isFinished = source.readByte() == 0 ? false : true;
		source.readTypedList(this.tags, TagJson.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The write order is wordNum, keeps, author, channel, desc, follows, updateWordNum,
		// commentNum, the flag and then tags, which is not the order the fields are declared in.
		dest.writeInt(this.wordNum);
		dest.writeDouble(this.keeps);
		dest.writeString(this.author);
		dest.writeString(this.channel);
		dest.writeString(this.desc);
		dest.writeInt(this.follows);
		dest.writeInt(this.updateWordNum);
		dest.writeInt(this.commentNum);
		dest.writeByte((byte) (this.isFinished ? 1 : 0));
		dest.writeTypedList(tags);
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getWordNum() {
		return wordNum;
	}

	public void setWordNum(int wordNum) {
		this.wordNum = wordNum;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public double getKeeps() {
		return keeps;
	}

	public void setKeeps(double keeps) {
		this.keeps = keeps;
	}

	public int getUpdateWordNum() {
		return updateWordNum;
	}

	public void setUpdateWordNum(int updateWordNum) {
		this.updateWordNum = updateWordNum;
	}

	public ArrayList<TagJson> getTags() {
		return tags;
	}

	public void setTags(ArrayList<TagJson> tags) {
		this.tags = tags;
	}

}
