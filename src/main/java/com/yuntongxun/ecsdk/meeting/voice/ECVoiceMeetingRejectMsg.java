/*
 * A voice-meeting message of type REJECT that carries a single account string. writeToParcel
 * appends who after the base type and mobile fields, and the parcel constructor reads it back
 * after super(parcel). describeContents returns 0, the same as the base.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVoiceMeetingRejectMsg
extends ECVoiceMeetingMsg {
    public static final Parcelable.Creator<ECVoiceMeetingRejectMsg> CREATOR = new ECVoiceMeetingRejectMsgCreator();
    private String who;

    public ECVoiceMeetingRejectMsg() {
        super(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.REJECT);
    }

    protected ECVoiceMeetingRejectMsg(Parcel parcel) {
        super(parcel);
        // A null who written by writeString reads back as null here.
        this.who = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getWho() {
        return this.who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.who);
    }
}
