/*
 * A voice-meeting message of type EXIT that carries an array of account strings. writeToParcel
 * appends whos after the base type and mobile fields, and the parcel constructor reads it back in
 * that same order.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVoiceMeetingExitMsg
extends ECVoiceMeetingMsg {
    public static final Parcelable.Creator<ECVoiceMeetingExitMsg> CREATOR = new ECVoiceMeetingExitMsgCreator();
    private String[] whos;

    public ECVoiceMeetingExitMsg() {
        super(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.EXIT);
    }

    protected ECVoiceMeetingExitMsg(Parcel parcel) {
        super(parcel);
        // This read must follow super(parcel), because whos sits after the base fields. A null
        // array written by writeStringArray reads back as null.
        this.whos = parcel.createStringArray();
    }

    public String[] getWhos() {
        return this.whos;
    }

    public void setWhos(String[] whos) {
        this.whos = whos;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStringArray(this.whos);
    }
}
