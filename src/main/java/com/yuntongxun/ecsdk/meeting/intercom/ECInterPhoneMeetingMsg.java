/*
 * Root of the intercom message types, holding the message kind as an ECInterPhoneMeetingMsgType
 * and parcelling it as its ordinal. Every subclass writes this ordinal first, before its own
 * fields. The constructors are protected, so callers build subclasses, most of which fix the type.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

public class ECInterPhoneMeetingMsg extends ECMeetingMsg implements Parcelable {

	

	public static enum ECInterPhoneMeetingMsgType {
		OVER, INVITE, JOIN, EXIT, CONTROL_MIC, RELEASE_MIC
	}

	private ECInterPhoneMeetingMsgType msgType;

	public ECInterPhoneMeetingMsgType getMsgType() {
		return msgType;
	}

	protected ECInterPhoneMeetingMsg(ECInterPhoneMeetingMsgType type) {
		msgType = type;
    }
	
	protected ECInterPhoneMeetingMsg(Parcel parcel) {
		int ordinal = parcel.readInt();
		// An ordinal outside the enum leaves msgType null rather than throwing; for example, 6 is
		// rejected because the six constants span 0 to 5.
		if (ordinal >= 0 && ordinal < ECInterPhoneMeetingMsgType.values().length) {
			msgType = ECInterPhoneMeetingMsgType.values()[ordinal];
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ECInterPhoneMeetingMsg> CREATOR = new Parcelable.Creator<ECInterPhoneMeetingMsg>() {

		public ECInterPhoneMeetingMsg createFromParcel(Parcel parcel) {
			return new ECInterPhoneMeetingMsg(parcel);
		}

		public ECInterPhoneMeetingMsg[] newArray(int size) {
			return new ECInterPhoneMeetingMsg[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(msgType != null ? msgType.ordinal() : -1);
	}

}
