/*
 * Parcelable.Creator that Android calls when unparcelling a member-removed notice; the message's
 * own constructor does all field reading, so any new field must be read there in the same order it
 * was written.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingRemoveMemberMsg, including who, through its protected parcel constructor.
 */
final class ECVoiceMeetingRemoveMemberMsgCreator
implements Parcelable.Creator<ECVoiceMeetingRemoveMemberMsg> {
    ECVoiceMeetingRemoveMemberMsgCreator() {
    }

    public final ECVoiceMeetingRemoveMemberMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingRemoveMemberMsg(parcel);
    }

    public final ECVoiceMeetingRemoveMemberMsg[] newArray(int size) {
        // Returns an array whose slots all start as null; Android fills them while reading a
        // parcelled array.
        return new ECVoiceMeetingRemoveMemberMsg[size];
    }
}
