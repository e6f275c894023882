/*
 * Extends the base meeting member with video details: a publish flag, an ip address and port, and
 * a mobile flag. Parcelling chains to the base class first, so the stream holds the base fields,
 * then publish as a byte, ip, port, and finally mobile as a byte. The Parcel constructor reads
 * them back in that same order.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVideoMeetingMember extends ECMeetingMember implements
		Parcelable {

	private boolean publish;

	private String ip;

	private int port;

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return the mobile
	 */
	public boolean isMobile() {
		return mobile;
	}

	/**
	 * @return the isPublish
	 */
	public boolean isPublish() {
		return publish;
	}

	public void setIp(String s) {
		ip = s;
	}

	private boolean mobile;

	public void setIsMobile(boolean flag) {
		mobile = flag;
	}

	public void setIsPublish(boolean flag) {
		publish = flag;
	}

	public void setPort(int i) {
		port = i;
	}

	public ECVideoMeetingMember() {

	}

	protected ECVideoMeetingMember(Parcel parcel) {
		// Must run first because the base fields sit at the front of the parcel; reading the video
		// fields before it would misalign every value.
		super(parcel);
		publish = (parcel.readByte() != 0);
		ip = parcel.readString();
		port = parcel.readInt();
		mobile = (parcel.readByte() != 0);
	}

	public static final Parcelable.Creator<ECVideoMeetingMember> CREATOR = new Parcelable.Creator<ECVideoMeetingMember>() {

		public ECVideoMeetingMember createFromParcel(Parcel parcel) {
			return new ECVideoMeetingMember(parcel);
		}

		public ECVideoMeetingMember[] newArray(int size) {
			return new ECVideoMeetingMember[size];
		}

	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeByte((byte) (publish ? 1 : 0));
		parcel.writeString(ip);
		parcel.writeInt(port);
		parcel.writeByte((byte) (mobile ? 1 : 0));
	}

}
