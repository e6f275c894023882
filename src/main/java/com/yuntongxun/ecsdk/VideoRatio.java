/*
 * Describes one video stream's size (height and width), tagged with its call id, its account and
 * whether it belongs to a multi-party meeting, and passes it across processes as an Android
 * Parcelable. Fields go into the Parcel in a fixed order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频分辨率对象
 */
public class VideoRatio implements Parcelable {

    /**
     * 是否是多路
     */
    private boolean isMeeting;
    /**
     * CallId
     */
    private String callId;
    private String account;
    private int height;
    private int width;


    public VideoRatio() {}

    protected VideoRatio(Parcel in) {
        // The boolean travels as a byte: 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        isMeeting = in.readByte() != 0;
        // readString returns null when null was written, so callId and account can still be null
        // after unparceling.
        callId = in.readString();
        account = in.readString();
        height = in.readInt();
        width = in.readInt();
    }

    public String getAccount() {
        return account;
    }

    public String getCallId() {
        return callId;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isMeeting() {
        return isMeeting;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsMeeting(boolean isMeeting) {
        this.isMeeting = isMeeting;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "VideoRatio{" +
                "isMeeting=" + isMeeting +
                ", callId='" + callId + '\'' +
                ", account='" + account + '\'' +
                ", height=" + height +
                ", width=" + width +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay isMeeting, callId, account, height, width to match the
        // constructor.
        dest.writeByte((byte) (isMeeting ? 1 : 0));
        dest.writeString(callId);
        dest.writeString(account);
        dest.writeInt(height);
        dest.writeInt(width);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoRatio> CREATOR = new Creator<VideoRatio>() {
        @Override
        public VideoRatio createFromParcel(Parcel in) {
            return new VideoRatio(in);
        }

        @Override
        public VideoRatio[] newArray(int size) {
            return new VideoRatio[size];
        }
    };
}
