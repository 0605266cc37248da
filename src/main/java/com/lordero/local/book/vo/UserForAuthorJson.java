/*
 * Author summary (id, name, icon and level) nested inside BookListDetailJson and DiscussJson. It
 * is both Parcelable and Serializable.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 作者信息
 */
public class UserForAuthorJson implements Parcelable, Serializable {
	private long id;
	private String name;
	private String icon;
	private int level;// 等级

	public static final Parcelable.Creator<UserForAuthorJson> CREATOR = new Parcelable.Creator<UserForAuthorJson>() {

		@Override
		public UserForAuthorJson createFromParcel(Parcel source) {
			return new UserForAuthorJson(source);
		}

		@Override
		public UserForAuthorJson[] newArray(int size) {
			return new UserForAuthorJson[size];
		}

	};

	/**
	 * Runs when an owning object reads its author with readParcelable, which uses this class's
	 * loader to find CREATOR. The read order must match writeToParcel.
	 */
	public UserForAuthorJson(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.icon = source.readString();
		this.level = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.icon);
		dest.writeInt(this.level);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getLevel() {
		return level;
	}
}
