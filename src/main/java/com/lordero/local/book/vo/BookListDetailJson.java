/*
 * Holds one book list's id, title, description and creator, and carries them between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and the author travels nested as its own Parcelable.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书单信息
 */
public class BookListDetailJson implements Parcelable {
	private long id;
	private String title;
	private String desc;
	private UserForAuthorJson author;// 创建者

	public static final Parcelable.Creator<BookListDetailJson> CREATOR = new Parcelable.Creator<BookListDetailJson>() {

		@Override
		public BookListDetailJson createFromParcel(Parcel source) {
			return new BookListDetailJson(source);
		}

		@Override
		public BookListDetailJson[] newArray(int size) {
			return new BookListDetailJson[size];
		}

	};

	/**
	 * Reads a long, two strings, then the nested author. Changing this order without changing
	 * writeToParcel the same way misreads every field after the change.
	 */
	public BookListDetailJson(Parcel source) {
		this.id = source.readLong();
		this.title = source.readString();
		this.desc = source.readString();
		this.author = source.readParcelable(UserForAuthorJson.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.desc);
		dest.writeParcelable(this.author, flags);
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public UserForAuthorJson getAuthor() {
		return author;
	}
}
