/*
 * Intercom message naming who joined; its public constructor fixes the type to JOIN. The parcel
 * holds the base type ordinal and then who, read back by the protected Parcel constructor that
 * CREATOR calls.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

public class ECInterPhoneJoinMsg extends ECInterPhoneMeetingMsg {

	private String who;


	@SuppressWarnings("unused")
	public String getWho() {
		return who;
	}

	@SuppressWarnings("unused")
	public void setWho(String who) {
		this.who = who;
	}

	
	public ECInterPhoneJoinMsg() {
		super(ECInterPhoneMeetingMsgType.JOIN);
	}
	
	protected ECInterPhoneJoinMsg(Parcel parcel) {
		super(parcel);
		// Read after super(parcel) has taken the type ordinal, matching the write order.
		who = parcel.readString();
	}

	public static final Parcelable.Creator<ECInterPhoneJoinMsg> CREATOR = new Parcelable.Creator<ECInterPhoneJoinMsg>() {

		public ECInterPhoneJoinMsg createFromParcel(Parcel parcel) {
			return new ECInterPhoneJoinMsg(parcel);
		}

		public ECInterPhoneJoinMsg[] newArray(int size) {
			return new ECInterPhoneJoinMsg[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(who);
	}

}
