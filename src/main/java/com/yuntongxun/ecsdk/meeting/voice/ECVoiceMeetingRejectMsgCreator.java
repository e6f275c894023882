/*
 * Parcelable.Creator that Android calls when unparcelling a meeting-reject notice; the message's
 * own constructor does all field reading, so the read order lives there and must match the write
 * order.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingRejectMsg, including who, through its protected parcel constructor.
 */
final class ECVoiceMeetingRejectMsgCreator
implements Parcelable.Creator<ECVoiceMeetingRejectMsg> {
    ECVoiceMeetingRejectMsgCreator() {
    }

    public final ECVoiceMeetingRejectMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingRejectMsg(parcel);
    }

    public final ECVoiceMeetingRejectMsg[] newArray(int size) {
        // Returns an array whose slots all start as null; Android fills them while reading a
        // parcelled array.
        return new ECVoiceMeetingRejectMsg[size];
    }
}
