/*
 * Holds the descriptive fields of one meeting (number, name, creator, keywords, square, validate
 * flag and joined count) as plain mutable state set through setters, and flattens them into an
 * Android Parcel so the object can cross process or component boundaries. writeToParcel and the
 * private Parcel constructor must stay in lockstep: four strings, an int, a byte for the boolean,
 * then an int, all in the same order. CREATOR is the entry point Android uses to rebuild instances
 * from a Parcel.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMeeting implements Parcelable {

	private String meetingNo;
	private String meetingName;
	private String creator;
	private String keywords;
	private int 	square;
	private boolean validate;
	private int joined;

	/**
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * @return the joined
	 */
	public int getJoined() {
		return joined;
	}

	/**
	 * @return the keywords
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * @return the meetingName
	 */
	public String getMeetingName() {
		return meetingName;
	}

	/**
	 * @return the meetingNo
	 */
	public String getMeetingNo() {
		return meetingNo;
	}

	/**
	 * @return the square
	 */
	public int getSquare() {
		return square;
	}

	/**
	 * @return the validate
	 */
	public boolean isValidate() {
		return validate;
	}

	public void setCreator(String s) {
		creator = s;
	}

	public void setJoined(int i) {
		joined = i;
	}

	public void setKeywords(String s) {
		keywords = s;
	}

	public void setMeetingName(String s) {
		meetingName = s;
	}

	public void setMeetingNo(String s) {
		meetingNo = s;
	}

	public void setSquare(int i) {
		square = i;
	}

	public void setValidate(boolean flag) {
		validate = flag;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	
	private ECMeeting(Parcel in){
		meetingNo = in.readString();
		meetingName = in.readString();
		creator = in.readString();
		keywords = in.readString();
		square = in.readInt();
		// The flag travels as a byte, and any nonzero byte reads back as true, matching the 1 or 0
		// written in writeToParcel.
		validate = (in.readByte() != 0);
		joined = in.readInt();
	}
	
	public ECMeeting(){
		
	}
	
	/**
	 * Android looks up this static field by name when unparcelling, so removing or renaming it
	 * breaks reading ECMeeting back from a Parcel.
	 */
	public static final Parcelable.Creator<ECMeeting> CREATOR = new Parcelable.Creator<ECMeeting>() {

		public ECMeeting createFromParcel(Parcel in) {
			return new ECMeeting(in);
		}

		public ECMeeting[] newArray(int size) {
			return new ECMeeting[size];
		}

	};
	
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(meetingNo);
		dest.writeString(meetingName);
		dest.writeString(creator);
		dest.writeString(keywords);
		dest.writeInt(square);
		// Writes 1 for true and 0 for false, the inverse of the readByte check in the Parcel
		// constructor.
		dest.writeByte((byte) (validate ? 1 : 0));
		dest.writeInt(joined);
	}

}
