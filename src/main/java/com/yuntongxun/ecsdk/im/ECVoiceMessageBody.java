/*
 * File body for a voice recording, built from the recording's local path.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

/**
 * 语音消息体，录音文件即本地路径
 */
public class ECVoiceMessageBody extends ECFileMessageBody {

	public ECVoiceMessageBody(String localPath) {
		// Sets only the local path; every other field stays null or false.
		this.localUrl = localPath;
	}

	protected ECVoiceMessageBody(Parcel in) {
		super(in);
	}

	/**
	 * Keeps the voice type across parcelling.
	 */
	public static final Creator<ECVoiceMessageBody> CREATOR = new Creator<ECVoiceMessageBody>() {
		@Override
		public ECVoiceMessageBody createFromParcel(Parcel in) {
			return new ECVoiceMessageBody(in);
		}

		@Override
		public ECVoiceMessageBody[] newArray(int size) {
			return new ECVoiceMessageBody[size];
		}
	};
}
