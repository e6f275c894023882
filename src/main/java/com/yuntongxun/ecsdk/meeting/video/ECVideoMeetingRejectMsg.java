/*
 * Notification that one member declined to take part, fixed to the REJECT type. It adds a single
 * account string to the base parcel fields: writeToParcel writes it after them, and the parcel
 * constructor reads it after super(in).
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议拒绝参与
 * <p/>
 */
public class ECVideoMeetingRejectMsg extends ECVideoMeetingMsg {

    /**
     * 拒绝会议的成员账号
     */
    private String who;

    public ECVideoMeetingRejectMsg() {
        super(ECVideoMeetingMsgType.REJECT);
    }

    protected ECVideoMeetingRejectMsg(Parcel in) {
        super(in);
        // This read must follow super(in) because the account comes after the base fields; a null
        // account round-trips as null.
        who = in.readString();
    }

    /**
     * 获取拒绝会议的成员账号
     *
     * @return 成员账号
     */
    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The position here must match the read in the parcel constructor.
        dest.writeString(who);
    }

    public static final Creator<ECVideoMeetingRejectMsg> CREATOR = new Creator<ECVideoMeetingRejectMsg>() {
        @Override
        public ECVideoMeetingRejectMsg createFromParcel(Parcel source) {
            return new ECVideoMeetingRejectMsg(source);
        }

        @Override
        public ECVideoMeetingRejectMsg[] newArray(int size) {
            return new ECVideoMeetingRejectMsg[size];
        }
    };
}
