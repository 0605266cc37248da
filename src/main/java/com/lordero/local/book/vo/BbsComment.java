/*
 * Forum comment that is Parcelable and nests its author as another Parcelable. Fields are written
 * and read in the same order, with the author last, and likes is the only field that can change.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帖子评论
 */
public class BbsComment implements Parcelable {
	private long id;
	private int floor;// 楼层
	private int likes;// 同感数
	private String comment;// 评论内容
	private String reply;// 回复信息
	private String updateTime;// 更新时间
	private UserForAuthorJson author;

	public static final Parcelable.Creator<BbsComment> CREATOR = new Parcelable.Creator<BbsComment>() {

		@Override
		public BbsComment createFromParcel(Parcel source) {
			return new BbsComment(source);
		}

		@Override
		public BbsComment[] newArray(int size) {
			return new BbsComment[size];
		}

	};

	public BbsComment(Parcel source) {
		this.id = source.readLong();
		this.floor = source.readInt();
		this.likes = source.readInt();
		this.comment = source.readString();
		this.reply = source.readString();
		this.updateTime = source.readString();
		// The author's class loader is passed so the nested type can be found when unparceling. A
		// null author written by writeParcelable comes back as null.
		this.author = source.readParcelable(UserForAuthorJson.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.floor);
		dest.writeInt(this.likes);
		dest.writeString(this.comment);
		dest.writeString(this.reply);
		dest.writeString(this.updateTime);
		// flags is passed on to the nested author.
		dest.writeParcelable(this.author, flags);
	}

	public long getId() {
		return id;
	}

	public int getFloor() {
		return floor;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getComment() {
		return comment;
	}

	public String getReply() {
		return reply;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public UserForAuthorJson getAuthor() {
		return author;
	}
}
