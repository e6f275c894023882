/*
 * Base meeting message carrying the meeting number, sender and receiver, parcelled as three
 * strings in that order. The no-arg constructor is protected, so outside the package only
 * subclasses or CREATOR produce instances.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMeetingMsg implements Parcelable {
	private String meetingNo;
	private String sender;
	private String receiver;
	
	public String getMeetingNo() {
		return meetingNo;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSender() {
		return sender;
	}

	public void setMeetingNo(String meetingNo) {
		this.meetingNo = meetingNo;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	@Override
	public int describeContents() {
		return 0;
	}
    
	protected ECMeetingMsg() {
	}
	
	/**
	 * Reads the strings in the exact order writeToParcel writes them; changing one side alone
	 * would shift every field into the wrong slot.
	 */
	protected ECMeetingMsg(Parcel parcel) {
		meetingNo = parcel.readString();
		sender = parcel.readString();
		receiver = parcel.readString();
	}

	public static final Parcelable.Creator<ECMeetingMsg> CREATOR = new Parcelable.Creator<ECMeetingMsg>() {

		public ECMeetingMsg createFromParcel(Parcel parcel) {
			return new ECMeetingMsg(parcel);
		}

		public ECMeetingMsg[] newArray(int size) {
			return new ECMeetingMsg[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(meetingNo);
		parcel.writeString(sender);
		parcel.writeString(receiver);
	}

}
