/*
 * Notification that a member turned video on or off, fixed to the VIDEO_FRAME_ACTION type,
 * carrying the member's account, a publish flag and a server address and port. writeToParcel
 * writes the base fields, then member, flag byte, address and port. The parcel constructor reads
 * them back in that same order after super(in), so any change to one side must be made to the
 * other at the same position.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议成员开启/关闭视频通知消息
 * <p/>
 */
public class ECVideoMeetingVideoFrameActionMsg extends ECVideoMeetingMsg {


    /**
     * 开启或关闭视频的成员
     */
    private String member;

    /**
     * 是否发布
     */
    private boolean publish;

    /**
     * 服务器地址
     */
    private String ip;

    /**
     * 服务器端口
     */
    private int port;

    public ECVideoMeetingVideoFrameActionMsg() {
        super(ECVideoMeetingMsgType.VIDEO_FRAME_ACTION);
    }

    protected ECVideoMeetingVideoFrameActionMsg(Parcel in) {
        super(in);
        member = in.readString();
        // The flag is one byte: 1 when written as true, and any nonzero byte reads back as true.
        publish = in.readByte() != 0;
        ip = in.readString();
        // The port is read as an unchecked int, so 0 or negative values pass through unchanged.
        port = in.readInt();
    }

    /**
     * 获取开启或关闭视频的成员账号
     *
     * @return 成员账号
     */
    public String getMember() {
        return member;
    }

    /**
     * 设置开启或关闭视频的成员账号
     *
     * @param member 成员账号
     */
    public void setMember(String member) {
        this.member = member;
    }

    /**
     * 是否发布
     *
     * @return true | false
     */
    public boolean isPublish() {
        return publish;
    }

    /**
     * 设置是否发布
     *
     * @param publish true | false
     */
    public void setIsPublish(boolean publish) {
        this.publish = publish;
    }

    /**
     * 获取服务器地址
     *
     * @return 服务器地址
     */
    public String getIp() {
        return ip;
    }

    /**
     * 获取服务器端口
     *
     * @return 服务器端口
     */
    public int getPort() {
        return port;
    }

    /**
     * 设置服务器地址
     *
     * @param ip 服务器地址
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 设置服务器端口
     *
     * @param port 服务器端口
     */

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(member);
        // Order after the base fields: member, publish byte, address, port, exactly as the parcel
        // constructor reads them.
        dest.writeByte((byte) (publish ? 1 : 0));
        dest.writeString(ip);
        dest.writeInt(port);
    }

    /**
     * Rebuilds the message through the protected parcel constructor, which restores the base
     * fields first.
     */
    public static final Creator<ECVideoMeetingVideoFrameActionMsg> CREATOR = new Creator<ECVideoMeetingVideoFrameActionMsg>() {
        @Override
        public ECVideoMeetingVideoFrameActionMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingVideoFrameActionMsg(in);
        }

        @Override
        public ECVideoMeetingVideoFrameActionMsg[] newArray(int size) {
            return new ECVideoMeetingVideoFrameActionMsg[size];
        }
    };
}
