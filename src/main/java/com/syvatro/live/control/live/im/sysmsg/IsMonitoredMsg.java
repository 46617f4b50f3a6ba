/*
 * Carries whether monitoring is on for a live room, along with the room id. Gson parses both from
 * JSON, and they are parcelled after the base fields.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IsMonitoredMsg extends BaseSysMsg implements Parcelable{

    @SerializedName("is_monitor")
    private boolean monitored;

    @SerializedName(value = "liveroom_id")
    private String liveroomId;

    protected IsMonitoredMsg(Parcel in) {
        super(in);
        // The flag travels as one byte written as 1 or 0, and any non-zero byte reads back as
        // true.
        monitored = in.readByte() != 0;
        liveroomId = in.readString();
    }

    public IsMonitoredMsg() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay before liveroomId, since the constructor reads the byte first.
        dest.writeByte((byte) (this.monitored ? 1 : 0));
        dest.writeString(liveroomId);
    }

    public static final Creator<IsMonitoredMsg> CREATOR = new Creator<IsMonitoredMsg>() {
        @Override
        public IsMonitoredMsg createFromParcel(Parcel in) {
            return new IsMonitoredMsg(in);
        }

        @Override
        public IsMonitoredMsg[] newArray(int size) {
            return new IsMonitoredMsg[size];
        }
    };

}
