/*
 * Parcelable body that holds a single text string.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 文本消息体
 */
public class ECTextMessageBody extends ECMessageBody {

	private String message;

	public ECTextMessageBody(String message) {
		this.message = message;
	}

	protected ECTextMessageBody(Parcel in) {
		// Reads the one field that writeToParcel writes.
		message = in.readString();
	}

	public String getMessage() {
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the text is parcelled; no fields are added on top of it.
		dest.writeString(message);
	}

	/**
	 * Rebuilds the body through the Parcel constructor.
	 */
	public static final Creator<ECTextMessageBody> CREATOR = new Creator<ECTextMessageBody>() {
		@Override
		public ECTextMessageBody createFromParcel(Parcel in) {
			return new ECTextMessageBody(in);
		}

		@Override
		public ECTextMessageBody[] newArray(int size) {
			return new ECTextMessageBody[size];
		}
	};
}
