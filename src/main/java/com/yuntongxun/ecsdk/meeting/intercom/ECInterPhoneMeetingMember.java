/*
 * Intercom meeting member that adds a member string, a mic state defaulting to MIC_UN_CONTROLLER
 * and an online state defaulting to UN_ONLINE on top of the base member fields. Its parcel form is
 * the base fields, then member, then the ordinals of mic and online, read back in the same order.
 * It has no no-arg constructor, so a member string is supplied on creation.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

public class ECInterPhoneMeetingMember extends ECMeetingMember {

	/**
	 * Both enums travel as ordinals, so reordering their constants changes how parcels decode.
	 */
	public enum Mic {
		MIC_UN_CONTROLLER, MIC_CONTROLLER
	}

	public enum Online {
		UN_ONLINE, ONLINE
	}
	

	
	private Mic mic = Mic.MIC_UN_CONTROLLER;
	private Online online = Online.UN_ONLINE;
	private String member;

	
	public String getMember() {
		return member;
	}
	public Mic getMic() {
		return mic;
	}
	
	public Online getOnline() {
		return online;
	}

	public void setMember(String s) {
		member = s;
	}

	public void setMic(Mic mic) {
		this.mic = mic;
	}

	public void setOnline(Online online) {
		this.online = online;
	}
	
	public ECInterPhoneMeetingMember(String member){
		this.member = member;
	}

	protected ECInterPhoneMeetingMember(Parcel parcel) {
		super(parcel);
		member = parcel.readString();
		mic = Mic.values()[parcel.readInt()];
		online = Online.values()[parcel.readInt()];
	}

	public static final Parcelable.Creator<ECInterPhoneMeetingMember> CREATOR = new Parcelable.Creator<ECInterPhoneMeetingMember>() {

		public ECInterPhoneMeetingMember createFromParcel(Parcel parcel) {
			return new ECInterPhoneMeetingMember(parcel);
		}

		public ECInterPhoneMeetingMember[] newArray(int size) {
			return new ECInterPhoneMeetingMember[size];
		}

	};	 
	 
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(member);
		parcel.writeInt(mic.ordinal());
		parcel.writeInt(online.ordinal());
	}

}
