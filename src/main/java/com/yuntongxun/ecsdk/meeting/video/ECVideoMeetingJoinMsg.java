/*
 * Notification of members joining a video meeting, fixed to the JOIN type, carrying their
 * accounts, a publish flag and a server address and port. writeToParcel writes the base fields,
 * then the array, the flag as a byte, the address and the port. The parcel constructor must read
 * them in exactly that order, so any added field has to be handled in both places at the same
 * position.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;

/**
 * 视频会议成员加入的通知消息
 * <p/>
 */
public class ECVideoMeetingJoinMsg extends ECVideoMeetingMsg {

    /**
     * 加入会议的成员账号列表
     */
    private String[] whos;

    /**
     * 是否发布
     */
    private boolean publish;

    /**
     * 成员对应的服务器地址
     */
    private String ip;

    /**
     * 成员对应的服务器端口
     */
    private int port;

    public ECVideoMeetingJoinMsg() {
        super(ECVideoMeetingMsgType.JOIN);
    }

    protected ECVideoMeetingJoinMsg(Parcel in) {
        super(in);
        whos = in.createStringArray();
        // The flag travels as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        publish = in.readByte() != 0;
        ip = in.readString();
        // The port is read as a plain int with no range check, so any written value, including 0
        // or a negative number, comes back unchanged.
        port = in.readInt();
    }

    /**
     * 获取加入会议的成员账号列表
     *
     * @return 成员账号列表
     */
    public String[] getWhos() {
        return whos;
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
     * 设置加入会议的成员账号列表
     *
     * @param whos 成员账号列表
     */
    public void setWhos(String[] whos) {
        this.whos = whos;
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
     * @param ip   服务器地址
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

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(whos);
        // The order here mirrors the parcel constructor: array, publish byte, address, port, all
        // after the base fields.
        dest.writeByte((byte) (publish ? 1 : 0));
        dest.writeString(ip);
        dest.writeInt(port);
    }

    public static final Creator<ECVideoMeetingJoinMsg> CREATOR = new Creator<ECVideoMeetingJoinMsg>() {
        @Override
        public ECVideoMeetingJoinMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingJoinMsg(in);
        }

        @Override
        public ECVideoMeetingJoinMsg[] newArray(int size) {
            return new ECVideoMeetingJoinMsg[size];
        }
    };

}
