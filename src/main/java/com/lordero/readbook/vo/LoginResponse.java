/*
 * Holds the signed-in user's profile and tokens, and moves them between Android components as a
 * Parcelable. The Parcel constructor reads the eight fields in exactly the order writeToParcel
 * writes them, so a new field has to be added to both in the same place. The setters cover the
 * values that change after sign-in: the auth token and the level and experience numbers.
 */
package com.lordero.readbook.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户信息
 */
public class LoginResponse implements Parcelable {
	private long id;// 用户id
	private String name;// 昵称
	private String icon;// 头像
	private String authToken;
	private String imToken;// 即时通讯token
	private int level;// 等级
	private int points;// 经验值
	private int nextPoints;// 升级所需经验值

	/**
	 * Used by the platform to rebuild instances; it forwards each parcel to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {

		@Override
		public LoginResponse createFromParcel(Parcel source) {
			return new LoginResponse(source);
		}

		@Override
		public LoginResponse[] newArray(int size) {
			return new LoginResponse[size];
		}

	};

	public LoginResponse(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.icon = source.readString();
		this.authToken = source.readString();
		this.imToken = source.readString();
		// The three ints follow the four strings; reading them in any other order would shift
		// every later value.
		this.level = source.readInt();
		this.points = source.readInt();
		this.nextPoints = source.readInt();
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
		dest.writeString(this.authToken);
		dest.writeString(this.imToken);
		dest.writeInt(this.level);
		dest.writeInt(this.points);
		// Keep this order in step with the Parcel constructor above.
		dest.writeInt(this.nextPoints);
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

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getImToken() {
		return imToken;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getNextPoints() {
		return nextPoints;
	}

	public void setNextPoints(int nextPoints) {
		this.nextPoints = nextPoints;
	}
}
