/*
 * Reuses KeyValue's id-and-name Parcel layout. Its own CREATOR makes unparcelled items come back
 * as ChannelJson rather than plain KeyValue.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 频道
 */
public class ChannelJson extends KeyValue {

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
		super(source);
	}
}
