/*
 * Parcelable pair of a book id with its latest chapter title and update time. The Parcel
 * constructor reads the three fields in the order writeToParcel writes them.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书籍最新章节
 */
public class Book implements Parcelable {
	private long id;
	private String chapter;// 最新章节
	private String updateTime;// 更新时间

	public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {

		@Override
		public Book createFromParcel(Parcel source) {
			return new Book(source);
		}

		@Override
		public Book[] newArray(int size) {
			return new Book[size];
		}

	};

	/**
	 * Read order must mirror writeToParcel: the long id first, then the two strings.
	 */
	public Book(Parcel source) {
		this.id = source.readLong();
		this.chapter = source.readString();
		this.updateTime = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.chapter);
		dest.writeString(this.updateTime);
	}

	public long getId() {
		return id;
	}

	public String getChapter() {
		return chapter;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
