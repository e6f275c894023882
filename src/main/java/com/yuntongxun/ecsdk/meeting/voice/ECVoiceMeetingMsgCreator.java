/*
 * The Parcelable.Creator behind ECVoiceMeetingMsg.CREATOR. createFromParcel rebuilds a base
 * message through its protected parcel constructor, and newArray allocates a typed array.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

final class ECVoiceMeetingMsgCreator
implements Parcelable.Creator<ECVoiceMeetingMsg> {
    ECVoiceMeetingMsgCreator() {
    }

    public final ECVoiceMeetingMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingMsg(parcel);
    }

    public final ECVoiceMeetingMsg[] newArray(int size) {
        return new ECVoiceMeetingMsg[size];
    }
}
