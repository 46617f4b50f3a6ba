/*
 * Carries a lesson id and a countdown in seconds, both mapped from JSON by Gson. Its parcel form
 * holds only those two values, the string first and then the double. Its constructor and
 * writeToParcel must keep that order.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EnteringStartEndMsg extends BaseSysMsg implements Parcelable{

    //课节id
    @SerializedName(value = "lesson_id")
    private String lessonId;

    /**
     * A double, so fractional seconds such as 2.5 survive both JSON parsing and the parcel.
     */
    @SerializedName(value = "countdown_in_secs")
    private double countdownInSecs;

    protected EnteringStartEndMsg(Parcel in) {
        lessonId = in.readString();
        countdownInSecs = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lessonId);
        dest.writeDouble(countdownInSecs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EnteringStartEndMsg> CREATOR = new Creator<EnteringStartEndMsg>() {
        @Override
        public EnteringStartEndMsg createFromParcel(Parcel in) {
            return new EnteringStartEndMsg(in);
        }

        @Override
        public EnteringStartEndMsg[] newArray(int size) {
            return new EnteringStartEndMsg[size];
        }
    };
}
