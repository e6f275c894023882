/*
 * Extends the base meeting member with voice details: a mobile flag and forbid options that start
 * as ForbidOptions(1, 1). Parcelling appends the mobile flag as one byte and then the forbid
 * options after the base fields, and the Parcel constructor reads them right after super(parcel).
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

public class ECVoiceMeetingMember extends ECMeetingMember {

	private boolean mobile;
	/**
	 * Each instance starts with its own ForbidOptions built from (1, 1); setForbid replaces it.
	 */
	private ECVoiceMeetingMsg.ForbidOptions forbid = new ECVoiceMeetingMsg.ForbidOptions(1, 1);

	/**
	 * @return the forbid
	 */
	public ECVoiceMeetingMsg.ForbidOptions getForbid() {
		return forbid;
	}

	/**
	 * @return the mobile
	 */
	public boolean isMobile() {
		return mobile;
	}

	public void setForbid(ECVoiceMeetingMsg.ForbidOptions forbid) {
		this.forbid = forbid;
	}

	public void setIsMobile(boolean flag) {
		mobile = flag;
	}

	public ECVoiceMeetingMember() {

	}

	protected ECVoiceMeetingMember(Parcel parcel) {
		super(parcel);
		mobile = (parcel.readByte() != 0);
		forbid = ECVoiceMeetingMsg.ForbidOptions.readFrom(parcel);
	}

	public static final Parcelable.Creator<ECVoiceMeetingMember> CREATOR = new Parcelable.Creator<ECVoiceMeetingMember>() {

		public ECVoiceMeetingMember createFromParcel(Parcel parcel) {
			return new ECVoiceMeetingMember(parcel);
		}

		public ECVoiceMeetingMember[] newArray(int size) {
			return new ECVoiceMeetingMember[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeByte((byte) (mobile ? 1 : 0));
		ECVoiceMeetingMsg.ForbidOptions.writeTo(parcel, forbid);
	}

}
