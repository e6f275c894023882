/*
 * Parcelable.Creator that Android calls when unparcelling a meeting-exit notice; the message's own
 * constructor does all field reading, so the read order lives there and must match the write
 * order.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingExitMsg, including whos, through its protected parcel constructor.
 */
final class ECVoiceMeetingExitMsgCreator
implements Parcelable.Creator<ECVoiceMeetingExitMsg> {
    ECVoiceMeetingExitMsgCreator() {
    }

    public final ECVoiceMeetingExitMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingExitMsg(parcel);
    }

    public final ECVoiceMeetingExitMsg[] newArray(int size) {
        // Returns an array whose slots all start as null; Android fills them while reading a
        // parcelled array.
        return new ECVoiceMeetingExitMsg[size];
    }
}
