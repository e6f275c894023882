package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingRejectMsg, including who, through its protected parcel constructor.
 */
final class ECVoiceMeetingRejectMsg$1
implements Parcelable.Creator<ECVoiceMeetingRejectMsg> {
    ECVoiceMeetingRejectMsg$1() {
    }

    public final ECVoiceMeetingRejectMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingRejectMsg(parcel);
    }

    public final ECVoiceMeetingRejectMsg[] newArray(int size) {
        return new ECVoiceMeetingRejectMsg[size];
    }
}
