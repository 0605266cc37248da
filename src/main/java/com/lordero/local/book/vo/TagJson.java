/*
 * A tag stored as KeyValue's id and name. Its CREATOR rebuilds TagJson objects from a Parcel
 * through the parent constructor.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签
 */
public class TagJson extends KeyValue {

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
		super(source);
	}
}
