/*
 * Holds one chat message's id with its send and receive times, and lets it travel in a Parcel as a
 * string followed by two longs.
 */
package com.midero.homeschool.thirdparty.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageOutline implements Parcelable {

	/**履历消息id */
	public String msgUid;
	/**发送时间*/
	public long sendTime;
	/**接收时间*/
	public long receivedTime;
	public MessageOutline(String msgUid, long sendTime, long receivedTime) {
		this.msgUid = msgUid;
		this.sendTime = sendTime;
		this.receivedTime = receivedTime;
	}
	public MessageOutline() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: id, send time, receive time.
	 * Changing one order without the other mixes up the values.
	 */
	protected MessageOutline(Parcel in) {
		msgUid = in.readString();
		sendTime = in.readLong();
		receivedTime = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgUid);
		dest.writeLong(sendTime);
		dest.writeLong(receivedTime);
	}

	public static final Creator<MessageOutline> CREATOR = new Creator<MessageOutline>() {
		@Override
		public MessageOutline createFromParcel(Parcel in) {
			return new MessageOutline(in);
		}

		@Override
		public MessageOutline[] newArray(int size) {
			return new MessageOutline[size];
		}
	};
}
