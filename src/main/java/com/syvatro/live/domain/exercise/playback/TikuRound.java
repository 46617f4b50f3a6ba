/*
 * One question-bank round of a playback exercise: timing values, a round number kept as a string,
 * and the questions done in it. Gson fills it from the annotated keys, and Parcel copies it field
 * by field in one order shared by writeToParcel and the protected constructor. DemandKttInfo adds
 * up getTimuList sizes across these rounds.
 */
package com.syvatro.live.domain.exercise.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TikuRound implements Parcelable {

    @SerializedName("start_time")
    private int mStartTime;
    @SerializedName("countdown_seconds")
    private int mCountDownSecond;
    @SerializedName("endround_seconds")
    private int mRoundSecond;
    @SerializedName("round_num")
    private String mRoundNum;
    @SerializedName("done_num_list")
    private ArrayList<TikuTimu> mTimuList;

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
     * Parses the string round number, so "3" gives 3. A null or non-numeric value throws
     * NumberFormatException, while getRoundNum returns the raw string unchecked.
     */
    public int getRound() {
        return Integer.valueOf(mRoundNum);
    }

    /**
     * Swaps a null list for an empty one kept in the field, so DemandKttInfo.getTotalSize can call
     * size() on every round.
     */
    public ArrayList<TikuTimu> getTimuList() {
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

    public void setTimuList(ArrayList<TikuTimu> timuList) {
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
        // A null list is written as a null marker and read back as null, which getTimuList then
        // replaces.
        dest.writeTypedList(this.mTimuList);
    }

    protected TikuRound(Parcel in) {
        this.mStartTime = in.readInt();
        this.mCountDownSecond = in.readInt();
        this.mRoundSecond = in.readInt();
        this.mRoundNum = in.readString();
        this.mTimuList = in.createTypedArrayList(TikuTimu.CREATOR);
    }

    public static final Creator<TikuRound> CREATOR = new Creator<TikuRound>() {
        @Override
        public TikuRound createFromParcel(Parcel source) {
            return new TikuRound(source);
        }

        @Override
        public TikuRound[] newArray(int size) {
            return new TikuRound[size];
        }
    };
}
