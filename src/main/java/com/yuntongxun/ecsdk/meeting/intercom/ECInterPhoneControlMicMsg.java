/*
 * Intercom message carrying who for a CONTROL_MIC event. The no-arg constructor fixes that type,
 * while the typed constructor lets a caller pick another ECInterPhoneMeetingMsgType. Its parcel
 * form is the base type ordinal followed by the who string.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

public class ECInterPhoneControlMicMsg extends ECInterPhoneMeetingMsg {

	private String who;

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	
	public ECInterPhoneControlMicMsg() {
		super(ECInterPhoneMeetingMsgType.CONTROL_MIC);
	}
	
	public ECInterPhoneControlMicMsg(ECInterPhoneMeetingMsgType type) {
		super(type);
    }
	
	/**
	 * super(parcel) consumes the type ordinal before who is read, mirroring the order in
	 * writeToParcel.
	 */
	protected ECInterPhoneControlMicMsg(Parcel parcel) {
		super(parcel);
		who = parcel.readString();
	}

	public static final Parcelable.Creator<ECInterPhoneControlMicMsg> CREATOR = new Parcelable.Creator<ECInterPhoneControlMicMsg>() {

		public ECInterPhoneControlMicMsg createFromParcel(Parcel parcel) {
			return new ECInterPhoneControlMicMsg(parcel);
		}

		public ECInterPhoneControlMicMsg[] newArray(int size) {
			return new ECInterPhoneControlMicMsg[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(who);
	}

}
