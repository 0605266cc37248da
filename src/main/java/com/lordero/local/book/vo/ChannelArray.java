/*
 * Carries two lists of ChannelJson, boy and girl, through an Android Parcel. Both are written as
 * typed lists, boy first, and read back in that same order.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChannelArray implements Parcelable {
	public static final Parcelable.Creator<ChannelArray> CREATOR = new Parcelable.Creator<ChannelArray>() {
		@Override
		public ChannelArray createFromParcel(Parcel source) {
			return new ChannelArray(source);
		}

		@Override
		public ChannelArray[] newArray(int size) {
			return new ChannelArray[size];
		}
	};
	/**
	 * Both lists start empty so the Parcel constructor can fill them with readTypedList; an empty
	 * list comes back as an empty list.
	 */
	private ArrayList<ChannelJson> boy = new ArrayList<ChannelJson>();
	private ArrayList<ChannelJson> girl = new ArrayList<ChannelJson>();

	public ChannelArray(Parcel source) {
		source.readTypedList(boy, ChannelJson.CREATOR);
		source.readTypedList(girl, ChannelJson.CREATOR);
	}

	public ArrayList<ChannelJson> getBoy() {
		return boy;
	}

	public void setBoy(ArrayList<ChannelJson> boy) {
		this.boy = boy;
	}

	public ArrayList<ChannelJson> getGirl() {
		return girl;
	}

	public void setGirl(ArrayList<ChannelJson> girl) {
		this.girl = girl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.boy);
		dest.writeTypedList(this.girl);
	}
}
