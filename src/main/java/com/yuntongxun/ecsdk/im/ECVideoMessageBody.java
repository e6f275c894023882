/*
 * File body with no fields of its own; it has its own creator so unparcelling yields this type.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 视频消息体
 */
public class ECVideoMessageBody extends ECFileMessageBody {

	public ECVideoMessageBody() {
	}

	protected ECVideoMessageBody(Parcel in) {
		super(in);
	}

	/**
	 * Without this creator, unparcelling would produce the base file body type.
	 */
	public static final Creator<ECVideoMessageBody> CREATOR = new Creator<ECVideoMessageBody>() {
		@Override
		public ECVideoMessageBody createFromParcel(Parcel in) {
			return new ECVideoMessageBody(in);
		}

		@Override
		public ECVideoMessageBody[] newArray(int size) {
			return new ECVideoMessageBody[size];
		}
	};
}
