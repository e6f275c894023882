/*
 * Notification that a video meeting was dissolved, fixed to the DELETE type. It adds no fields, so
 * it uses the inherited writeToParcel, and its parcel constructor reads only the base type and
 * mobile flag.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议删除会议的通知消息
 */
public class ECVideoMeetingDeleteMsg extends ECVideoMeetingMsg {

    public ECVideoMeetingDeleteMsg() {
        super(ECVideoMeetingMsgType.DELETE);
    }

    protected ECVideoMeetingDeleteMsg(Parcel in) {
        super(in);
    }

    /**
     * Lets Android rebuild this message from a parcel through the protected constructor below.
     */
    public static final Creator<ECVideoMeetingDeleteMsg> CREATOR = new Creator<ECVideoMeetingDeleteMsg>() {
        @Override
        public ECVideoMeetingDeleteMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingDeleteMsg(in);
        }

        @Override
        public ECVideoMeetingDeleteMsg[] newArray(int size) {
            return new ECVideoMeetingDeleteMsg[size];
        }
    };

}
