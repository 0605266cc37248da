/*
 * Describes one ranking category by name, icon and an int type, and can be passed as a Parcelable.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜类型
 */
public class RankingType implements Parcelable {
	private String name;
	private String icon;
	private int type;

	public static final Parcelable.Creator<RankingType> CREATOR = new Parcelable.Creator<RankingType>() {

		@Override
		public RankingType createFromParcel(Parcel source) {
			return new RankingType(source);
		}

		@Override
		public RankingType[] newArray(int size) {
			return new RankingType[size];
		}

	};

	/**
	 * The layout has no id: string, string, int, in the same order as writeToParcel.
	 */
	public RankingType(Parcel source) {
		this.name = source.readString();
		this.icon = source.readString();
		this.type = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.icon);
		dest.writeInt(this.type);
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getType() {
		return type;
	}
}
