/*
 * Notification that the presenter role moved to another member, fixed to the SWITCH type, carrying
 * the new presenter's account. writeToParcel appends that account after the base fields, and the
 * parcel constructor reads it back after super(in) in the same order.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议主讲人身份转移通知消息
 * <p>
 */
public class ECVideoMeetingSwitchMsg extends ECVideoMeetingMsg {

    /**
     * 主讲人身份转移对象账号
     */
    private String who;

    public ECVideoMeetingSwitchMsg() {
        super(ECVideoMeetingMsgType.SWITCH);
    }

    protected ECVideoMeetingSwitchMsg(Parcel in) {
        super(in);
        // This read depends on super(in) having already consumed the type and mobile flag; a null
        // account round-trips as null.
        who = in.readString();
    }

    /**
     * 获取主讲人身份转移对象账号
     *
     * @return 继任者账号
     */
    public String getWho() {
        return who;
    }

    /**
     * 设置主讲人身份转移对象账号
     *
     * @param who 继任者账号
     */
    public void setWho(String who) {
        this.who = who;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // It is written after the base fields to match the read order in the parcel constructor.
        dest.writeString(who);
    }

    public static final Creator<ECVideoMeetingSwitchMsg> CREATOR = new Creator<ECVideoMeetingSwitchMsg>() {
        @Override
        public ECVideoMeetingSwitchMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingSwitchMsg(in);
        }

        @Override
        public ECVideoMeetingSwitchMsg[] newArray(int size) {
            return new ECVideoMeetingSwitchMsg[size];
        }
    };

}
