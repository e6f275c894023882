package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

/**
 * 多人会议监听
 */
public interface OnMeetingListener extends ECVoIPCallManager.OnVideoRatioChangeListener {


	/**
	 * 收到视频会议消息
	 */
	void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg);

	/**
	 * 收到语音会议消息
	 */
	void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg);

	/**
	 * 收到对讲会议消息
	 */
	void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg);

}
