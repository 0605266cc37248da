/*
 * Carries a book on the user's shelf between Android components as a Parcelable: its id, name,
 * cover, newest chapter, update time and a new-chapter flag. The Parcel constructor must read the
 * six fields in exactly the order writeToParcel writes them, and CREATOR is how the platform
 * rebuilds an instance from a parcel.
 */
package com.lordero.readbook.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书架上的书
 */
public class BookCollect implements Parcelable {
	private long id;// 书籍id
	private String name;// 书名
	private String cover;// 封面
	private String lastChapter;// 最新章节
	private String updateTime;// 更新时间
	private boolean update;// 有新章节

	/**
	 * Found by the Android runtime when it unparcels a BookCollect; newArray supplies typed arrays
	 * for parcelled arrays.
	 */
	public static final Parcelable.Creator<BookCollect> CREATOR = new Parcelable.Creator<BookCollect>() {

		@Override
		public BookCollect createFromParcel(Parcel source) {
			return new BookCollect(source);
		}

		@Override
		public BookCollect[] newArray(int size) {
			return new BookCollect[size];
		}

	};

	public BookCollect(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.cover = source.readString();
		this.lastChapter = source.readString();
		this.updateTime = source.readString();
		// A byte carries the boolean; any nonzero byte reads as true.
		this.update = source.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.cover);
		dest.writeString(this.lastChapter);
		dest.writeString(this.updateTime);
		// Writes 1 for true and 0 for false to match the reading side.
		dest.writeByte((byte) (this.update ? 1 : 0));
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getLastChapter() {
		return lastChapter;
	}

	public void setLastChapter(String lastChapter) {
		this.lastChapter = lastChapter;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
