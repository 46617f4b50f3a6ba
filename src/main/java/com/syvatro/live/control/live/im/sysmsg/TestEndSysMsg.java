/*
 * Carries a quiz round end notice with the current round number. Gson maps it from
 * current_round_num, and it is parcelled as one int after the base fields.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TestEndSysMsg extends BaseSysMsg implements Parcelable{

    //题目轮次
    @SerializedName(value = "current_round_num")
    private int currentRoundNum;

    /**
     * Base fields are read first because writeToParcel calls super before writing the round
     * number.
     */
    protected TestEndSysMsg(Parcel in) {
        super(in);
        currentRoundNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(currentRoundNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestEndSysMsg> CREATOR = new Creator<TestEndSysMsg>() {
        @Override
        public TestEndSysMsg createFromParcel(Parcel in) {
            return new TestEndSysMsg(in);
        }

        @Override
        public TestEndSysMsg[] newArray(int size) {
            return new TestEndSysMsg[size];
        }
    };

}
