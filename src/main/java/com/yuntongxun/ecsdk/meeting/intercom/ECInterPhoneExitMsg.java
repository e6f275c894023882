/*
 * Intercom message recording who left, typed EXIT when built through its public constructor. It
 * parcels as the base type ordinal followed by the who string, and CREATOR rebuilds it through the
 * Parcel constructor in that same order.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

public class ECInterPhoneExitMsg extends ECInterPhoneMeetingMsg {



	private String who;

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	
	public ECInterPhoneExitMsg() {
		super(ECInterPhoneMeetingMsgType.EXIT);
	}
	
	protected ECInterPhoneExitMsg(Parcel parcel) {
		super(parcel);
		who = parcel.readString();
	}

	public static final Parcelable.Creator<ECInterPhoneExitMsg> CREATOR = new Parcelable.Creator<ECInterPhoneExitMsg>() {

		public ECInterPhoneExitMsg createFromParcel(Parcel parcel) {
			return new ECInterPhoneExitMsg(parcel);
		}

		public ECInterPhoneExitMsg[] newArray(int size) {
			return new ECInterPhoneExitMsg[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(who);
	}

}
