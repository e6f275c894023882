/*
 * Notification that a member was removed from a video meeting, fixed to the REMOVE_MEMBER type,
 * carrying that member's account. The account string is written after the base fields, and the
 * parcel constructor reads it after super(in), so the two must keep the same order.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议移出会议成员
 * <p>
 */
public class ECVideoMeetingRemoveMemberMsg extends ECVideoMeetingMsg {

    /**
     * 移出会议的成员账号
     */
    private String who;

    public ECVideoMeetingRemoveMemberMsg() {
        super(ECVideoMeetingMsgType.REMOVE_MEMBER);
    }

    protected ECVideoMeetingRemoveMemberMsg(Parcel in) {
        super(in);
        // The base fields come first in the parcel, so this read has to stay after super(in); a
        // null account comes back as null.
        who = in.readString();
    }

    /**
     * 获取移出会议的成员账号
     *
     * @return 成员账号
     */
    public String getWho() {
        return who;
    }

    /**
     * 设置移出会议的成员
     *
     * @param who 成员账号
     */
    public void setWho(String who) {
        this.who = who;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Calling super first keeps the base fields at the front, where the parcel constructor
        // expects them.
        dest.writeString(who);
    }

    public static final Creator<ECVideoMeetingRemoveMemberMsg> CREATOR = new Creator<ECVideoMeetingRemoveMemberMsg>() {
        @Override
        public ECVideoMeetingRemoveMemberMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingRemoveMemberMsg(in);
        }

        @Override
        public ECVideoMeetingRemoveMemberMsg[] newArray(int size) {
            return new ECVideoMeetingRemoveMemberMsg[size];
        }
    };
}
