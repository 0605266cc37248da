/*
 * A message or notification entry. id refers to a post, or to a user for follow messages; type is
 * 1 for a message and 2 for a notification; three flags mark read, vote and follow. It is
 * parcelable, and setRead is its only setter, so the read mark can change on the client.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息
 */
public class MessageJson implements Parcelable {
	private long id;// 帖子id，关注消息为用户id
	private int type;// 1:消息 2:通知
	private String message;
	private String sub;
	private String icon;
	private boolean read;// 已读
	private boolean vote;
	private boolean follow;// 关注消息

	public static final Parcelable.Creator<MessageJson> CREATOR = new Parcelable.Creator<MessageJson>() {

		@Override
		public MessageJson createFromParcel(Parcel source) {
			return new MessageJson(source);
		}

		@Override
		public MessageJson[] newArray(int size) {
			return new MessageJson[size];
		}

	};

	public MessageJson(Parcel source) {
		this.id = source.readLong();
		this.type = source.readInt();
		this.message = source.readString();
		this.sub = source.readString();
		this.icon = source.readString();
		// The three flags are read back in the order they were written, each from one byte where
		// nonzero means true.
		this.read = source.readByte() != 0;
		this.vote = source.readByte() != 0;
		this.follow = source.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.type);
		dest.writeString(this.message);
		dest.writeString(this.sub);
		dest.writeString(this.icon);
		dest.writeByte((byte) (this.read ? 1 : 0));
		dest.writeByte((byte) (this.vote ? 1 : 0));
		dest.writeByte((byte) (this.follow ? 1 : 0));
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getSub() {
		return sub;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * Changes only this local object; nothing in this class sends the new state anywhere.
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isVote() {
		return vote;
	}

	public boolean isFollow() {
		return follow;
	}
}
