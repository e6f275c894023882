/*
 * Parcelable.Creator that Android calls when unparcelling a member forbid operation; the message's
 * own constructor does all field reading, so any new field must be read there in the same order it
 * was written.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingMemberForbidOpt from a parcel through its protected parcel constructor.
 */
final class ECVoiceMeetingMemberForbidOptCreator
implements Parcelable.Creator<ECVoiceMeetingMemberForbidOpt> {
    ECVoiceMeetingMemberForbidOptCreator() {
    }

    public final ECVoiceMeetingMemberForbidOpt createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingMemberForbidOpt(parcel);
    }

    public final ECVoiceMeetingMemberForbidOpt[] newArray(int size) {
        // Returns an array whose slots all start as null; Android fills them while reading a
        // parcelled array.
        return new ECVoiceMeetingMemberForbidOpt[size];
    }
}
