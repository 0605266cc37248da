/*
 * Generic id-and-name option whose Parcel layout is reused by subclasses such as ChannelJson and
 * TagJson.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选项
 */
public class KeyValue implements Parcelable {
	private long id;
	private String name;

	public KeyValue(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {

		@Override
		public KeyValue createFromParcel(Parcel source) {
			return new KeyValue(source);
		}

		@Override
		public KeyValue[] newArray(int size) {
			return new KeyValue[size];
		}

	};

	/**
	 * Subclasses call this through super(source), so the long-then-string order here defines their
	 * layout too. writeToParcel must keep the same order.
	 */
	public KeyValue(Parcel source) {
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
