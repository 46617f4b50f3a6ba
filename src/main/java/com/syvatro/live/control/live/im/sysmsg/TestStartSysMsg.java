/*
 * Carries a quiz round start notice: the round number, a countdown in seconds and how many
 * students are answering. Gson maps these from JSON, and they are parcelled after the base fields.
 * Only the answering count has a getter.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TestStartSysMsg extends BaseSysMsg implements Parcelable{

    //题目轮次
    @SerializedName(value = "current_round_num")
    private int currentRoundNum;

    /**
     * Fractional values such as 9.5 are kept.
     */
    @SerializedName(value = "countdown_in_secs")
    private double countdownInSecs;

    //正在答题人数
    @SerializedName(value = "doing_exercise_count")
    private int doingExerciseCount;

    /**
     * Reads int, double, int in that exact order. The double takes eight bytes, so misplacing it
     * would shift every later read.
     */
    protected TestStartSysMsg(Parcel in) {
        super(in);
        currentRoundNum = in.readInt();
        countdownInSecs = in.readDouble();
        doingExerciseCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(currentRoundNum);
        dest.writeDouble(countdownInSecs);
        dest.writeInt(doingExerciseCount);
    }

    public int getDoingExerciseCount() {
        return doingExerciseCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestStartSysMsg> CREATOR = new Creator<TestStartSysMsg>() {
        @Override
        public TestStartSysMsg createFromParcel(Parcel in) {
            return new TestStartSysMsg(in);
        }

        @Override
        public TestStartSysMsg[] newArray(int size) {
            return new TestStartSysMsg[size];
        }
    };
}
