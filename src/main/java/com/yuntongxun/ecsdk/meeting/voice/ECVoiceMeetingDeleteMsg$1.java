package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingDeleteMsg from a parcel through its protected parcel constructor.
 */
final class ECVoiceMeetingDeleteMsg$1
implements Parcelable.Creator<ECVoiceMeetingDeleteMsg> {
    ECVoiceMeetingDeleteMsg$1() {
    }

    public final ECVoiceMeetingDeleteMsg createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingDeleteMsg(parcel);
    }

    public final ECVoiceMeetingDeleteMsg[] newArray(int size) {
        return new ECVoiceMeetingDeleteMsg[size];
    }
}
