/*
 * One live-lesson round in playback: start time, countdown and round durations, a round number
 * held as a string, and a list of ZhiboTimu questions. Its layout matches TikuRound except for the
 * question type, and Gson reads the same keys. Parcel writes and reads the fields in one shared
 * order. DemandKttInfo.getTotalSize adds up getTimuList sizes over these rounds when its source
 * flag is 0.
 */
package com.syvatro.live.domain.exercise.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ZhiboRound implements Parcelable {
    @SerializedName("start_time")
    private int mStartTime;
    @SerializedName("countdown_seconds")
    private int mCountDownSecond;
    @SerializedName("endround_seconds")
    private int mRoundSecond;
    @SerializedName("round_num")
    private String mRoundNum;
    @SerializedName("done_num_list")
    private ArrayList<ZhiboTimu> mTimuList;

    public int getStartTime() {
        return mStartTime;
    }

    public int getCountDownSecond() {
        return mCountDownSecond;
    }

    public int getRoundSecond() {
        return mRoundSecond;
    }

    public String getRoundNum() {
        return mRoundNum;
    }
    /**
     * Converts mRoundNum on every call, so "12" gives 12. Null, "" or "1a" throw
     * NumberFormatException.
     */
    public int getRound() {
        return Integer.valueOf(mRoundNum);
    }

    /**
     * Never returns null: a missing list becomes an empty list kept in the field, so later
     * additions persist.
     */
    public ArrayList<ZhiboTimu> getTimuList() {
        if (mTimuList == null) {
            mTimuList = new ArrayList<>();
        }
        return mTimuList;
    }

    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    public void setCountDownSecond(int countDownSecond) {
        mCountDownSecond = countDownSecond;
    }

    public void setRoundSecond(int roundSecond) {
        mRoundSecond = roundSecond;
    }

    public void setRoundNum(String roundNum) {
        mRoundNum = roundNum;
    }

    public void setTimuList(ArrayList<ZhiboTimu> timuList) {
        mTimuList = timuList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mStartTime);
        dest.writeInt(this.mCountDownSecond);
        dest.writeInt(this.mRoundSecond);
        dest.writeString(this.mRoundNum);
        dest.writeTypedList(this.mTimuList);
    }

    /**
     * Must read in writeToParcel's order: three ints, then the string, then the typed list, built
     * through ZhiboTimu.CREATOR.
     */
    protected ZhiboRound(Parcel in) {
        this.mStartTime = in.readInt();
        this.mCountDownSecond = in.readInt();
        this.mRoundSecond = in.readInt();
        this.mRoundNum = in.readString();
        this.mTimuList = in.createTypedArrayList(ZhiboTimu.CREATOR);
    }

    public static final Creator<ZhiboRound> CREATOR = new Creator<ZhiboRound>() {
        @Override
        public ZhiboRound createFromParcel(Parcel source) {
            return new ZhiboRound(source);
        }

        @Override
        public ZhiboRound[] newArray(int size) {
            return new ZhiboRound[size];
        }
    };
}
