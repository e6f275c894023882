/*
 * Parcelable body for a file message: local path, remote URL, name, extension and a downloaded
 * flag. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * Subclasses append their own fields after the super call, so both orders must change together.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * 文件消息体：本地路径、服务器地址、文件名与扩展名
 */
public class ECFileMessageBody extends ECMessageBody {

	/**
	 * Protected so that subclasses such as the voice body can set the local path directly.
	 */
	protected String localUrl;
	private String remoteUrl;
	private String fileName;
	private String fileExt;
	private boolean downloaded;

	public ECFileMessageBody() {
	}

	protected ECFileMessageBody(Parcel in) {
		localUrl = in.readString();
		remoteUrl = in.readString();
		fileName = in.readString();
		fileExt = in.readString();
		// Any non-zero byte reads back as true.
		downloaded = in.readByte() != 0;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
		dest.writeString(fileName);
		dest.writeString(fileExt);
		// Stored as 1 or 0 because Parcel is given a byte here rather than a boolean.
		dest.writeByte((byte) (downloaded ? 1 : 0));
	}

	/**
	 * Builds only the base type; each subclass declares its own CREATOR so that its extra fields
	 * are read.
	 */
	public static final Creator<ECFileMessageBody> CREATOR = new Creator<ECFileMessageBody>() {
		@Override
		public ECFileMessageBody createFromParcel(Parcel in) {
			return new ECFileMessageBody(in);
		}

		@Override
		public ECFileMessageBody[] newArray(int size) {
			return new ECFileMessageBody[size];
		}
	};
}
