/*
 * Brief book info (id, name, cover and star rating) that implements both Parcelable and
 * Serializable, so it can be put into an Intent either way.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 书籍简要信息
 */
public class SimpleBookJson implements Parcelable, Serializable {
	private long id;
	private String name;
	private String cover;
	private int star;// 评分星级

	public static final Parcelable.Creator<SimpleBookJson> CREATOR = new Parcelable.Creator<SimpleBookJson>() {

		@Override
		public SimpleBookJson createFromParcel(Parcel source) {
			return new SimpleBookJson(source);
		}

		@Override
		public SimpleBookJson[] newArray(int size) {
			return new SimpleBookJson[size];
		}

	};

	/**
	 * Used only on the Parcelable path. Java serialization restores the fields itself and does not
	 * call this constructor.
	 */
	public SimpleBookJson(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.cover = source.readString();
		this.star = source.readInt();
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
		dest.writeInt(this.star);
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

	public int getStar() {
		return star;
	}
}
