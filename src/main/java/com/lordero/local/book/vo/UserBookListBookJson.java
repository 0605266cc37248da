/*
 * Extends BookCollect with a chapter count and a source id, and carries both through an Android
 * Parcel after the parent's own data.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordero.readbook.vo.BookCollect;

public class UserBookListBookJson extends BookCollect {

	private int chapterNum;// 章节数
	private long sourceId;

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public static final Parcelable.Creator<UserBookListBookJson> CREATOR = new Parcelable.Creator<UserBookListBookJson>() {

		@Override
		public UserBookListBookJson createFromParcel(Parcel source) {
			return new UserBookListBookJson(source);
		}

		@Override
		public UserBookListBookJson[] newArray(int size) {
			return new UserBookListBookJson[size];
		}

	};

	public UserBookListBookJson(Parcel source) {
		// super(source) must run first so the parent reads its own bytes; then chapterNum and
		// sourceId are read in the order writeToParcel appends them, the int before the long.
		super(source);
		this.chapterNum = source.readInt();
		this.sourceId = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.chapterNum);
		dest.writeLong(this.sourceId);
	}

}
