/*
 * One user row in a following or fans list, holding id, name, icon and the two counts. It is
 * passed between components as a Parcelable.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关注/粉丝用户
 */
public class FanFollowsUser implements Parcelable {
	private long id;
	private String name;
	private String icon;
	private int follows;// 关注数
	private int fans;// 粉丝数

	public static final Parcelable.Creator<FanFollowsUser> CREATOR = new Parcelable.Creator<FanFollowsUser>() {

		@Override
		public FanFollowsUser createFromParcel(Parcel source) {
			return new FanFollowsUser(source);
		}

		@Override
		public FanFollowsUser[] newArray(int size) {
			return new FanFollowsUser[size];
		}

	};

	/**
	 * The read order is long, string, string, int follows, int fans. Swapping the two int reads
	 * would quietly exchange the counts, because both have the same type.
	 */
	public FanFollowsUser(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.icon = source.readString();
		this.follows = source.readInt();
		this.fans = source.readInt();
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
		dest.writeInt(this.follows);
		dest.writeInt(this.fans);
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

	public int getFollows() {
		return follows;
	}

	public int getFans() {
		return fans;
	}
}
