/*
 * A voice-meeting message of type DELETE that has no fields beyond the base ones, so its parcel
 * constructor reads back only the type ordinal and mobile flag that the base class writes.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVoiceMeetingDeleteMsg
extends ECVoiceMeetingMsg {
    public static final Parcelable.Creator<ECVoiceMeetingDeleteMsg> CREATOR = new ECVoiceMeetingDeleteMsgCreator();

    public ECVoiceMeetingDeleteMsg() {
        super(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.DELETE);
    }

    protected ECVoiceMeetingDeleteMsg(Parcel parcel) {
        super(parcel);
    }
}
