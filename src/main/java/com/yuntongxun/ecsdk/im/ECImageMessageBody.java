/*
 * File body that also carries a thumbnail URL, parcelled after the base fields.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 图片消息体，另带缩略图地址
 */
public class ECImageMessageBody extends ECFileMessageBody {

	private String thumbnailFileUrl;

	public ECImageMessageBody() {
	}

	protected ECImageMessageBody(Parcel in) {
		super(in);
		// Read after the base fields, matching the write order in writeToParcel.
		thumbnailFileUrl = in.readString();
	}

	public String getThumbnailFileUrl() {
		return thumbnailFileUrl;
	}

	public void setThumbnailFileUrl(String thumbnailFileUrl) {
		this.thumbnailFileUrl = thumbnailFileUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the super call so the reader finds it last.
		dest.writeString(thumbnailFileUrl);
	}

	/**
	 * Its own creator, so that unparcelling restores the thumbnail too.
	 */
	public static final Creator<ECImageMessageBody> CREATOR = new Creator<ECImageMessageBody>() {
		@Override
		public ECImageMessageBody createFromParcel(Parcel in) {
			return new ECImageMessageBody(in);
		}

		@Override
		public ECImageMessageBody[] newArray(int size) {
			return new ECImageMessageBody[size];
		}
	};
}
