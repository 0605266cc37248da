/*
 * Parcelable book shown inside a review, carrying only name, cover and category strings, read back
 * in the order they are written.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书评中的书籍
 */
public class BookForReviewJson implements Parcelable {
	private String name;
	private String cover;
	private String category;// 类型

	public static final Parcelable.Creator<BookForReviewJson> CREATOR = new Parcelable.Creator<BookForReviewJson>() {

		@Override
		public BookForReviewJson createFromParcel(Parcel source) {
			return new BookForReviewJson(source);
		}

		@Override
		public BookForReviewJson[] newArray(int size) {
			return new BookForReviewJson[size];
		}

	};

	/**
	 * No id is parceled, so a rebuilt instance holds only these three strings.
	 */
	public BookForReviewJson(Parcel source) {
		this.name = source.readString();
		this.cover = source.readString();
		this.category = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.cover);
		dest.writeString(this.category);
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getCategory() {
		return category;
	}
}
