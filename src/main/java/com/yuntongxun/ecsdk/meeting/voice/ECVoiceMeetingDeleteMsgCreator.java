/*
 * Parcelable.Creator that Android calls when unparcelling a meeting-deleted notice; all field
 * reading happens in the message's own constructor, which must read in the order the fields were
 * written.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingDeleteMsg from a parcel through its protected parcel constructor.
 */
final class ECVoiceMeetingDeleteMsgCreator
implements Parcelable.Creator<ECVoiceMeetingDeleteMsg> {
    ECVoiceMeetingDeleteMsgCreator() {
    }

    public final ECVoiceMeetingDeleteMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingDeleteMsg(parcel);
    }

    public final ECVoiceMeetingDeleteMsg[] newArray(int size) {
        // Returns an array whose slots all start as null; Android fills them while reading a
        // parcelled array.
        return new ECVoiceMeetingDeleteMsg[size];
    }
}
