/*
 * Notification carrying the accounts that left or were removed from a video meeting, fixed to the
 * EXIT type. writeToParcel appends the account array after the base fields, and the parcel
 * constructor reads it back in the same order after super(in).
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议成员主动离会或者被踢出会议通知消息
 * <p>
 */
public class ECVideoMeetingExitMsg extends ECVideoMeetingMsg {

    /**
     * 多人退会或被踢出会议成员列表
     */
    private String[] whos;

    public ECVideoMeetingExitMsg() {
        super(ECVideoMeetingMsgType.EXIT);
    }

    protected ECVideoMeetingExitMsg(Parcel in) {
        super(in);
        // This read must come after super(in) because the base fields come first in the parcel; a
        // null array written by writeStringArray comes back as null.
        whos = in.createStringArray();
    }

    /**
     * 多人退会或被踢出会议成员列表
     *
     * @return 成员列表
     */
    public String[] getWhos() {
        // Returns the stored array itself rather than a copy, so changes made by the caller show
        // up in this message.
        return whos;
    }

    /**
     * 设置退会或被踢出会议成员
     *
     * @param whos 成员列表
     */
    public void setWhos(String[] whos) {
        this.whos = whos;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(whos);
    }

    public static final Creator<ECVideoMeetingExitMsg> CREATOR = new Creator<ECVideoMeetingExitMsg>() {
        @Override
        public ECVideoMeetingExitMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingExitMsg(in);
        }

        @Override
        public ECVideoMeetingExitMsg[] newArray(int size) {
            return new ECVideoMeetingExitMsg[size];
        }
    };

}
