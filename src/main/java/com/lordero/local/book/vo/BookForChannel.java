/*
 * Parcelable book entry for category and ranking lists. Fields cross the Parcel in one fixed
 * order, with id first and keeps last as a double, and CREATOR rebuilds through the Parcel
 * constructor. All fields are read-only afterwards.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类/排行榜中的书籍
 */
public class BookForChannel implements Parcelable {
	private long id;
	private String name;
	private String desc;// 简介
	private String cover;
	private String author;
	private String channel;// 频道
	private int follows;// 追书人数
	/**
	 * Passed as a double through writeDouble and readDouble, so no precision is lost in the
	 * Parcel.
	 */
	private double keeps;// 读者存留率

	public static final Parcelable.Creator<BookForChannel> CREATOR = new Parcelable.Creator<BookForChannel>() {

		@Override
		public BookForChannel createFromParcel(Parcel source) {
			return new BookForChannel(source);
		}

		@Override
		public BookForChannel[] newArray(int size) {
			return new BookForChannel[size];
		}

	};

	/**
	 * Any change to field order or type must be made in writeToParcel too, or the fields after it
	 * are read wrongly.
	 */
	public BookForChannel(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.desc = source.readString();
		this.cover = source.readString();
		this.author = source.readString();
		this.channel = source.readString();
		this.follows = source.readInt();
		this.keeps = source.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.desc);
		dest.writeString(this.cover);
		dest.writeString(this.author);
		dest.writeString(this.channel);
		dest.writeInt(this.follows);
		dest.writeDouble(this.keeps);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getCover() {
		return cover;
	}

	public String getAuthor() {
		return author;
	}

	public String getChannel() {
		return channel;
	}

	public int getFollows() {
		return follows;
	}

	public double getKeeps() {
		return keeps;
	}
}
