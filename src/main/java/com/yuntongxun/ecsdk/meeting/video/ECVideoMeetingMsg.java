/*
 * Base for video meeting notifications: it holds the message type and a mobile flag and writes
 * them as the first two parcel entries. Each subclass's parcel constructor reads these through
 * super(in) before its own fields, and its writeToParcel calls super first to keep that layout.
 * Subclasses set the type through the protected constructor, and nothing changes it afterwards.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

/**
 * 视频会议通知消息
 * <p/>
 * <p>
 * 视频会议回调消息基类
 */
public class ECVideoMeetingMsg extends ECMeetingMsg implements Parcelable {

    /**
     * 视频会议消息类型
     */
    public static enum ECVideoMeetingMsgType {
        /**
         * 成员加入
         */
        JOIN,
        /**
         * 退出会议或被踢出
         */
        EXIT,
        /**
         * 解散会议
         */
        DELETE,
        /**
         * 移出会议成员
         */
        REMOVE_MEMBER,
        /**
         * 主讲人身份转移
         */
        SWITCH,
        /**
         * 成员开启或关闭视频
         */
        VIDEO_FRAME_ACTION,
        /**
         * 拒绝参与
         */
        REJECT,
    }

    /**
     * 视频会议消息类型
     */
    private ECVideoMeetingMsgType msgType;

    /**
     * 用来标识是否是移动端加入
     */
    private boolean mobile;

    /**
     * Subclasses pass their own constant here, and no setter exists, so the type stays as set at
     * construction.
     */
    protected ECVideoMeetingMsg(ECVideoMeetingMsgType msgType) {
        super();
        this.msgType = msgType;
    }

    protected ECVideoMeetingMsg(Parcel in) {
        // The type travels as its ordinal. For example, SWITCH is written as 4 and read back as
        // values()[4], while a number outside 0 to 6, such as 7 or -1, leaves msgType null.
        // Because ordinals are positions, reordering or inserting constants changes which type a
        // written number maps to.
        int type = in.readInt();
        if (type >= 0 && type < ECVideoMeetingMsgType.values().length) {
            msgType = ECVideoMeetingMsgType.values()[type];
        }
        mobile = in.readByte() != 0;
    }

    /**
     * 获取会议消息类型
     *
     * @return 视频会议消息类型
     */
    public ECVideoMeetingMsgType getMsgType() {
        return msgType;
    }

    /**
     * 标识是否是移动端加入，可以用作判断是PC还是移动端加入
     *
     * @return true：是移动端加入 false：不是移动端加入
     */
    public boolean isMobile() {
        return mobile;
    }

    /**
     * 设置是否是移动端加入
     *
     * @param mobile true: 是移动端加入, false: 不是移动端加入
     */
    public void setIsMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (msgType != null) {
            dest.writeInt(msgType.ordinal());
        }
        // The mobile flag is stored as a byte, 1 for true and 0 for false, and read back as true
        // for any nonzero value.
        dest.writeByte((byte) (mobile ? 1 : 0));
    }

    /**
     * Builds a plain base instance, which reads only the type and mobile flag.
     */
    public static final Creator<ECVideoMeetingMsg> CREATOR = new Creator<ECVideoMeetingMsg>() {
        @Override
        public ECVideoMeetingMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingMsg(in);
        }

        @Override
        public ECVideoMeetingMsg[] newArray(int size) {
            return new ECVideoMeetingMsg[size];
        }
    };
}
