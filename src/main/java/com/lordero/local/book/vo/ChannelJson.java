package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 频道
 */
public class ChannelJson implements Parcelable {
	private long id;
	private String name;

	public static final Parcelable.Creator<ChannelJson> CREATOR = new Parcelable.Creator<ChannelJson>() {

		@Override
		public ChannelJson createFromParcel(Parcel source) {
			return new ChannelJson(source);
		}

		@Override
		public ChannelJson[] newArray(int size) {
			return new ChannelJson[size];
		}

	};

	public ChannelJson(Parcel source) {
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
