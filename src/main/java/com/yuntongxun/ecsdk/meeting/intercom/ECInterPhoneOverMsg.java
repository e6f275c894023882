/*
 * Intercom message that carries nothing beyond its kind: the no-arg constructor sets OVER, and its
 * parcel form is just the base type ordinal, written by the inherited writeToParcel and read by
 * super(parcel).
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

public class ECInterPhoneOverMsg extends ECInterPhoneMeetingMsg {


	
	public ECInterPhoneOverMsg() {
		super(ECInterPhoneMeetingMsgType.OVER);
	}
	
	protected ECInterPhoneOverMsg(Parcel parcel) {
		super(parcel);
	}

	public static final Parcelable.Creator<ECInterPhoneOverMsg> CREATOR = new Parcelable.Creator<ECInterPhoneOverMsg>() {

		public ECInterPhoneOverMsg createFromParcel(Parcel parcel) {
			return new ECInterPhoneOverMsg(parcel);
		}

		public ECInterPhoneOverMsg[] newArray(int size) {
			return new ECInterPhoneOverMsg[size];
		}

	};

}
