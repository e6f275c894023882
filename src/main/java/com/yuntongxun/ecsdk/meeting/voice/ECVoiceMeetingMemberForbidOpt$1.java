package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ECVoiceMeetingMemberForbidOpt from a parcel through its protected parcel constructor.
 */
final class ECVoiceMeetingMemberForbidOpt$1
implements Parcelable.Creator<ECVoiceMeetingMemberForbidOpt> {
    ECVoiceMeetingMemberForbidOpt$1() {
    }

    public final ECVoiceMeetingMemberForbidOpt createFromParcel(Parcel parcel) {
        return new ECVoiceMeetingMemberForbidOpt(parcel);
    }

    public final ECVoiceMeetingMemberForbidOpt[] newArray(int size) {
        return new ECVoiceMeetingMemberForbidOpt[size];
    }
}
