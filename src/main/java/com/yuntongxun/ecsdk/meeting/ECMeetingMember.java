/*
 * Represents one participant of a meeting, identified by meeting number and member number, with a
 * role that defaults to PARTICIPANT. The base parcel layout is two strings followed by the role's
 * ordinal. Subclasses append their own fields after calling this class's Parcel constructor and
 * writeToParcel, so this prefix must stay first.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMeetingMember implements Parcelable {
    /**
     * Constants are parcelled by ordinal, so reordering them changes how existing parcels decode.
     */
    public enum Type {
        PARTICIPANT,
        SPONSOR,
    }

    private String meetingNo;
    private String number;
    private Type type = Type.PARTICIPANT;

    public String getMeetingNo() {
        return meetingNo;
    }

    public String getNumber() {
        return number;
    }

    public Type getType() {
        return type;
    }

    public void setMeetingNo(String s) {
        meetingNo = s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setNumber(String s) {
        number = s;
    }

    public void setType(Type type) {
        this.type = type;
    }

    protected ECMeetingMember(Parcel parcel) {
        meetingNo = parcel.readString();
        number = parcel.readString();
        int ordinal = parcel.readInt();
        // An out-of-range ordinal leaves type at its PARTICIPANT default instead of throwing; for
        // example, reading 5 with only two constants keeps PARTICIPANT.
        if (ordinal >= 0 && ordinal < Type.values().length) {
            type = Type.values()[ordinal];
        }
    }

    public ECMeetingMember() {
    }

    public static final Parcelable.Creator<ECMeetingMember> CREATOR = new Parcelable.Creator<ECMeetingMember>() {

        public ECMeetingMember createFromParcel(Parcel parcel) {
            return new ECMeetingMember(parcel);
        }

        public ECMeetingMember[] newArray(int size) {
            return new ECMeetingMember[size];
        }

    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(meetingNo);
        parcel.writeString(number);

        if (type != null) {
            parcel.writeInt(type.ordinal());
        } else {
            parcel.writeInt(-1);
        }
    }
}
