/*
 * One vote option: its name, vote count, percentage and whether the current user chose it. It can
 * be used as a Parcelable or a Serializable.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 投票选项
 */
public class VoteJson implements Parcelable, Serializable {
	private long id;
	private String name;
	private int vote;// 票数
	/**
	 * Kept as given; nothing in this class computes it from the vote counts.
	 */
	private int percent;// 百分比
	private boolean voted;// 当前用户投的选项

	public static final Parcelable.Creator<VoteJson> CREATOR = new Parcelable.Creator<VoteJson>() {

		@Override
		public VoteJson createFromParcel(Parcel source) {
			return new VoteJson(source);
		}

		@Override
		public VoteJson[] newArray(int size) {
			return new VoteJson[size];
		}

	};

	/**
	 * Reads a long, a string, two ints, then the chosen flag as a byte that is true when nonzero.
	 */
	public VoteJson(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.vote = source.readInt();
		this.percent = source.readInt();
		this.voted = source.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.vote);
		dest.writeInt(this.percent);
		dest.writeByte((byte) (this.voted ? 1 : 0));
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getVote() {
		return vote;
	}

	public int getPercent() {
		return percent;
	}

	public boolean isVoted() {
		return voted;
	}
}
