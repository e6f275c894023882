/*
 * Intercom message naming who released the mic. The no-arg constructor sets RELEASE_MIC, and the
 * typed constructor accepts any ECInterPhoneMeetingMsgType. It parcels as the base type ordinal
 * followed by who, and the Parcel constructor reads them in that order after super(parcel).
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

public class ECInterPhoneReleaseMicMsg extends ECInterPhoneMeetingMsg {


	private String who;

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}
	
	public ECInterPhoneReleaseMicMsg(ECInterPhoneMeetingMsgType type) {
		super(type);
    }
	
	public ECInterPhoneReleaseMicMsg() {
		super(ECInterPhoneMeetingMsgType.RELEASE_MIC);
	}
	
	protected ECInterPhoneReleaseMicMsg(Parcel parcel) {
		super(parcel);
		who = parcel.readString();
	}

	public static final Parcelable.Creator<ECInterPhoneReleaseMicMsg> CREATOR = new Parcelable.Creator<ECInterPhoneReleaseMicMsg>() {

		public ECInterPhoneReleaseMicMsg createFromParcel(Parcel parcel) {
			return new ECInterPhoneReleaseMicMsg(parcel);
		}

		public ECInterPhoneReleaseMicMsg[] newArray(int size) {
			return new ECInterPhoneReleaseMicMsg[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// super goes first so the type ordinal precedes who, as the Parcel constructor expects.
		super.writeToParcel(parcel, flags);
		parcel.writeString(who);
	}

}
