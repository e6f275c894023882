/*
 * The base voice-meeting message, which holds a type and a mobile flag and defines how both are
 * parcelled. Subclasses fix the type through the protected type constructor. They add their own
 * fields by calling super.writeToParcel first and super(parcel) first, then appending or reading
 * their fields in matching order. ForbidOptions packs speak and listen settings into a two-int
 * array for those subclasses.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

public class ECVoiceMeetingMsg
extends ECMeetingMsg
implements Parcelable {
    public static final Parcelable.Creator<ECVoiceMeetingMsg> CREATOR = new ECVoiceMeetingMsgCreator();
    private ECVoiceMeetingMsgType msgType;
    private boolean mobile;

    protected ECVoiceMeetingMsg(Parcel parcel) {
        // The type is stored by ordinal: SPEAK_OPT writes 4 and reads back as values()[4].
        // Reordering or inserting enum constants therefore changes how existing parcels decode,
        // and an out-of-range int throws.
        this.msgType = ECVoiceMeetingMsgType.values()[parcel.readInt()];
        // The flag takes one byte, and any nonzero byte reads as true.
        this.mobile = parcel.readByte() != 0;
    }

    /**
     * mobile keeps its default of false until setIsMobile is called.
     */
    protected ECVoiceMeetingMsg(ECVoiceMeetingMsgType msgType) {
        this.msgType = msgType;
    }

    public int describeContents() {
        return 0;
    }

    public ECVoiceMeetingMsgType getMsgType() {
        return this.msgType;
    }

    public boolean isMobile() {
        return this.mobile;
    }

    public void setIsMobile(boolean isMobile) {
        this.mobile = isMobile;
    }

    /**
     * This writes exactly an int and then a byte, which is the layout the parcel constructor
     * expects before any subclass fields.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.msgType.ordinal());
        parcel.writeByte((byte) (this.mobile ? 1 : 0));
    }

    public static enum ECVoiceMeetingMsgType {
        JOIN,
        EXIT,
        DELETE,
        REMOVE_MEMBER,
        SPEAK_OPT,
        REJECT;

    }

    /**
     * Each setting is an int where 1 means free and 0 means limited, according to the constants
     * below.
     */
    public static class ForbidOptions {
        public static final int OPTION_LISTEN_FREE = 1;
        public static final int OPTION_LISTEN_LIMIT = 0;
        public static final int OPTION_SPEAK_FREE = 1;
        public static final int OPTION_SPEAK_LIMIT = 0;
        public int inListen;
        public int inSpeak;

        public ForbidOptions(int inSpeak, int inListen) {
            this.inSpeak = inSpeak;
            this.inListen = inListen;
        }

        /**
         * Parcels speak then listen; a null options comes back as null from readFrom.
         */
        public static void writeTo(Parcel parcel, ForbidOptions options) {
            parcel.writeIntArray(options == null ? null : new int[] { options.inSpeak, options.inListen });
        }

        public static ForbidOptions readFrom(Parcel parcel) {
            int[] options = parcel.createIntArray();
            // Element 0 is speak and element 1 is listen, matching the order writeTo writes them
            // in and the constructor's argument order.
            return options == null ? null : new ForbidOptions(options[0], options[1]);
        }
    }
}
