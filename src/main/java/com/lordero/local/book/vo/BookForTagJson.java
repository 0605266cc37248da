/*
 * Parcelable book listed under a tag, carrying the tag list it arrived with plus one display
 * string set by the client. Both cross the Parcel, the list first and tag after it, so a display
 * string set before passing survives the trip. Only tag can change.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 标签下的书籍
 */
public class BookForTagJson implements Parcelable {
	private long id;
	private String name;
	private String desc;
	private String cover;
	private ArrayList<String> tags;
	private String tag;// 客户端拼接的标签文字

	public static final Parcelable.Creator<BookForTagJson> CREATOR = new Parcelable.Creator<BookForTagJson>() {

		@Override
		public BookForTagJson createFromParcel(Parcel source) {
			return new BookForTagJson(source);
		}

		@Override
		public BookForTagJson[] newArray(int size) {
			return new BookForTagJson[size];
		}

	};

	public BookForTagJson(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.desc = source.readString();
		this.cover = source.readString();
		// createStringArrayList builds a new list, or returns null when a null list was written.
		this.tags = source.createStringArrayList();
		this.tag = source.readString();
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
		dest.writeStringList(this.tags);
		dest.writeString(this.tag);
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

	public ArrayList<String> getTags() {
		return tags;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
