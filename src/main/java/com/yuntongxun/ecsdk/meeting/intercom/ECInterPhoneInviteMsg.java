/*
 * Intercom invitation carrying a sender string and a long time value. It is typed INVITE by the
 * no-arg constructor, or by whatever type the other constructor receives. Parcelling writes the
 * base type ordinal, then from, then time as a long, and the Parcel constructor reads them back in
 * that order.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

public class ECInterPhoneInviteMsg extends ECInterPhoneMeetingMsg {

	private String from;

	private long time;
	
	

	@SuppressWarnings("unused")
	public String getFrom() {
		return from;
	}

	@SuppressWarnings("unused")
	public long getTime() {
		return time;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	
	public void setTime(long time) {
		this.time = time;
    }
	
	 
	public ECInterPhoneInviteMsg(ECInterPhoneMeetingMsgType type) {
		super(type);
    }
	
    public ECInterPhoneInviteMsg() {
		super(ECInterPhoneMeetingMsgType.INVITE);
	}

	protected ECInterPhoneInviteMsg(Parcel parcel) {
		super(parcel);
		from = parcel.readString();
		// time is read as a long to match writeLong; reading an int here would misalign the
		// parcel.
		time = parcel.readLong();
	}

	public static final Parcelable.Creator<ECInterPhoneInviteMsg> CREATOR = new Parcelable.Creator<ECInterPhoneInviteMsg>() {

		public ECInterPhoneInviteMsg createFromParcel(Parcel parcel) {
			return new ECInterPhoneInviteMsg(parcel);
		}

		public ECInterPhoneInviteMsg[] newArray(int size) {
			return new ECInterPhoneInviteMsg[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(from);
		parcel.writeLong(time);
	}

}
