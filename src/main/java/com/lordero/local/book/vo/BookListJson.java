/*
 * Carries a book list summary (id, name, cover and favorite count) as a Parcelable so it can go
 * into Intents or bundles. The only declared constructor takes a Parcel.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书单
 */
public class BookListJson implements Parcelable {
	private long id;
	private String name;
	private String cover;
	private int favNum;// 收藏数

	public static final Parcelable.Creator<BookListJson> CREATOR = new Parcelable.Creator<BookListJson>() {

		@Override
		public BookListJson createFromParcel(Parcel source) {
			return new BookListJson(source);
		}

		@Override
		public BookListJson[] newArray(int size) {
			return new BookListJson[size];
		}

	};

	public BookListJson(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.cover = source.readString();
		this.favNum = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order long, string, string, int must stay the same as in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.cover);
		dest.writeInt(this.favNum);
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

	public int getFavNum() {
		return favNum;
	}
}
