/*
 * Holds one book review, with the reviewed book and the review's author as nested Parcelables, and
 * moves it through an Android Parcel. The Parcel constructor and writeToParcel must list the
 * fields in the same order. CREATOR turns a Parcel back into an instance.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书评信息
 */
public class BookReviewJson implements Parcelable {
	private long id;// 书评id
	private String title;// 书评标题
	private int useful;// 有用数量
	private int star;// 评分星级
	private String updateTime;// 更新时间
	private String desc;// 描述
	private BookForReviewJson book;
	private UserForAuthorJson author;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BookForReviewJson getBook() {
		return book;
	}

	public void setBook(BookForReviewJson book) {
		this.book = book;
	}

	public int getUseful() {
		return useful;
	}

	public void setUseful(int useful) {
		this.useful = useful;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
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

	public static final Creator<BookReviewJson> CREATOR = new Creator<BookReviewJson>() {

		@Override
		public BookReviewJson createFromParcel(Parcel source) {
			return new BookReviewJson(source);
		}

		@Override
		public BookReviewJson[] newArray(int size) {
			return new BookReviewJson[size];
		}

	};

	public BookReviewJson(Parcel source) {
		// The read order is id, title, updateTime, useful, star, desc, book, author, which is not
		// the declaration order; a mismatch with writeToParcel shifts every later value.
		this.id = source.readLong();
		this.title = source.readString();
		this.updateTime = source.readString();
		this.useful = source.readInt();
		this.star = source.readInt();
		this.desc = source.readString();
		// Nested objects are read with their own class loader because writeParcelable records the
		// class name, and a field that was written as null comes back as null.
		this.book = source.readParcelable(BookForReviewJson.class
				.getClassLoader());
		this.author = source.readParcelable(UserForAuthorJson.class
				.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.updateTime);
		dest.writeInt(this.useful);
		dest.writeInt(this.star);
		dest.writeString(this.desc);
		// The nested objects are given the fixed flag PARCELABLE_WRITE_RETURN_VALUE instead of the
		// flags this method received.
		dest.writeParcelable(book,
				Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(author,
				Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
}
