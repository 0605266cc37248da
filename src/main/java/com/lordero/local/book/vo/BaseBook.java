/*
 * Book summary that Android can pass between components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor. Only reason can change after creation.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书籍基本信息
 */
public class BaseBook implements Parcelable {
	private long id;// 书籍id
	private String name;// 书名
	private String author;// 作者
	private String cover;// 封面
	private int follows;// 追书人数
	private int wordNum;// 总字数
	private String reason;// 推荐理由

	/**
	 * Parcelable requires this field by name, and Android looks it up reflectively to rebuild
	 * objects.
	 */
	public static final Parcelable.Creator<BaseBook> CREATOR = new Parcelable.Creator<BaseBook>() {

		@Override
		public BaseBook createFromParcel(Parcel source) {
			return new BaseBook(source);
		}

		@Override
		public BaseBook[] newArray(int size) {
			return new BaseBook[size];
		}

	};

	/**
	 * Read order must match writeToParcel field for field, so a new field must go in the same spot
	 * in both methods.
	 */
	public BaseBook(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.author = source.readString();
		this.cover = source.readString();
		this.follows = source.readInt();
		this.wordNum = source.readInt();
		this.reason = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.author);
		dest.writeString(this.cover);
		dest.writeInt(this.follows);
		dest.writeInt(this.wordNum);
		dest.writeString(this.reason);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getCover() {
		return cover;
	}

	public int getFollows() {
		return follows;
	}

	public int getWordNum() {
		return wordNum;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
