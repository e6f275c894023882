/*
 * A voice-meeting message of type SPEAK_OPT that names one member and the speak and listen options
 * for that member. writeToParcel appends member and then forbid after the base fields, and the
 * parcel constructor reads them back in that order.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVoiceMeetingMemberForbidOpt
extends ECVoiceMeetingMsg {
    public static final Parcelable.Creator<ECVoiceMeetingMemberForbidOpt> CREATOR = new ECVoiceMeetingMemberForbidOptCreator();
    /**
     * The defaults are inSpeak=1 and inListen=1. These match OPTION_SPEAK_FREE and
     * OPTION_LISTEN_FREE, so a new message means free to speak and listen until setForbid changes
     * it.
     */
    private ECVoiceMeetingMsg.ForbidOptions forbid = new ECVoiceMeetingMsg.ForbidOptions(1, 1);
    private String member;

    public ECVoiceMeetingMemberForbidOpt() {
        super(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.SPEAK_OPT);
    }

    protected ECVoiceMeetingMemberForbidOpt(Parcel parcel) {
        super(parcel);
        // Read after the base fields, as writeToParcel writes them.
        this.member = parcel.readString();
        this.forbid = ECVoiceMeetingMsg.ForbidOptions.readFrom(parcel);
    }

    public ECVoiceMeetingMsg.ForbidOptions getForbid() {
        return this.forbid;
    }

    public String getMember() {
        return this.member;
    }

    /**
     * Null is accepted here, because writeTo then writes a null array and readFrom returns null.
     */
    public void setForbid(ECVoiceMeetingMsg.ForbidOptions forbidOptions) {
        this.forbid = forbidOptions;
    }

    public void setMember(String member) {
        this.member = member;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.member);
        ECVoiceMeetingMsg.ForbidOptions.writeTo(parcel, this.forbid);
    }
}
