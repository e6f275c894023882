/*
 * A voice-meeting message of type REMOVE_MEMBER that carries one account string. writeToParcel
 * appends who after the base type ordinal and mobile byte, and the parcel constructor reads those
 * base fields first and then who, in the same order.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVoiceMeetingRemoveMemberMsg
extends ECVoiceMeetingMsg {
    public static final Parcelable.Creator<ECVoiceMeetingRemoveMemberMsg> CREATOR = new ECVoiceMeetingRemoveMemberMsgCreator();
    private String who;

    public ECVoiceMeetingRemoveMemberMsg() {
        super(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.REMOVE_MEMBER);
    }

    protected ECVoiceMeetingRemoveMemberMsg(Parcel parcel) {
        super(parcel);
        // This must come after super(parcel) because who follows the base fields. A null who
        // round-trips as null.
        this.who = parcel.readString();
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
