/*
 * A voice-meeting message of type JOIN that carries account strings and a ForbidOptions with speak
 * and listen settings. The parcel holds the base type and mobile flag first, then whos, then
 * forbid through ForbidOptions.writeTo. The parcel constructor reads them back in exactly that
 * order. forbid stays null until it is set.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVoiceMeetingJoinMsg
extends ECVoiceMeetingMsg {
    public static final Parcelable.Creator<ECVoiceMeetingJoinMsg> CREATOR = new ECVoiceMeetingJoinMsgCreator();
    private ECVoiceMeetingMsg.ForbidOptions forbid;
    private String[] whos;

    public ECVoiceMeetingJoinMsg() {
        super(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.JOIN);
    }

    protected ECVoiceMeetingJoinMsg(Parcel parcel) {
        super(parcel);
        // The read order whos then forbid must mirror writeToParcel, or the int array would be
        // read as strings.
        this.whos = parcel.createStringArray();
        this.forbid = ECVoiceMeetingMsg.ForbidOptions.readFrom(parcel);
    }

    public ECVoiceMeetingMsg.ForbidOptions getForbid() {
        return this.forbid;
    }

    public String[] getWhos() {
        return this.whos;
    }

    public void setForbid(ECVoiceMeetingMsg.ForbidOptions forbidOptions) {
        this.forbid = forbidOptions;
    }

    public void setWhos(String[] whos) {
        this.whos = whos;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the base fields; a null whos array or forbid comes back as null.
        parcel.writeStringArray(this.whos);
        ECVoiceMeetingMsg.ForbidOptions.writeTo(parcel, this.forbid);
    }
}
