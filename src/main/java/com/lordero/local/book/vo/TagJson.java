package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签
 */
public class TagJson implements Parcelable {
	private long id;
	private String name;

	public static final Parcelable.Creator<TagJson> CREATOR = new Parcelable.Creator<TagJson>() {

		@Override
		public TagJson createFromParcel(Parcel source) {
			return new TagJson(source);
		}

		@Override
		public TagJson[] newArray(int size) {
			return new TagJson[size];
		}

	};

	public TagJson(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
