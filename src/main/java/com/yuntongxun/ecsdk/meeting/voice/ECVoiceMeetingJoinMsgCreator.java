package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingJoinMsg, with whos and forbid restored, through its protected parcel constructor.
 */
final class ECVoiceMeetingJoinMsgCreator
implements Parcelable.Creator<ECVoiceMeetingJoinMsg> {
    ECVoiceMeetingJoinMsgCreator() {
    }

    public final ECVoiceMeetingJoinMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingJoinMsg(parcel);
    }

    public final ECVoiceMeetingJoinMsg[] newArray(int size) {
        return new ECVoiceMeetingJoinMsg[size];
    }
}
