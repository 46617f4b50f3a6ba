/*
 * Describes a playback exercise parsed by Gson. A source flag chooses whether the zhibo round list
 * or the tiku round list counts, and each round carries its own list of questions. getTotalSize
 * adds up question counts over the rounds of the chosen source only. The object travels through
 * Parcel, and both round lists are created lazily so their getters never return null.
 */
package com.syvatro.live.domain.exercise.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DemandKttInfo implements Parcelable {

    /**
     * 0 selects ZhiboRound data (isFromZhibo) and 1 selects TikuRound data (isFromTiku). Any other
     * value selects neither.
     */
    @SerializedName("exercise_source")
    private int mExerciseSource;// 0直播练习题  1题库练习题
    @SerializedName("is_auto_pop")
    private int mAutoPop;
    @SerializedName("close_time")
    private int[] mCloseTimes;
    @SerializedName("lesson_rounds")
    private ArrayList<ZhiboRound> mZhiboRoundList;
    @SerializedName("lesson_rounds_tiku")
    private ArrayList<TikuRound> mTikuRoundList;
    @SerializedName("assignmentId")
    private String mAssignmentId;

    public int getExerciseSource() {
        return mExerciseSource;
    }

    public int getAutoPop() {
        return mAutoPop;
    }

    public int[] getCloseTimes() {
        return mCloseTimes;
    }

    /**
     * A null list is left when the key is absent from the JSON or when null came through Parcel.
     * It is replaced by an empty list stored in the field, so later calls return that same
     * instance.
     */
    public ArrayList<ZhiboRound> getZhiboRoundList() {
        if (mZhiboRoundList == null) {
            mZhiboRoundList = new ArrayList<>();
        }
        return mZhiboRoundList;
    }

    public ArrayList<TikuRound> getTikuRoundList() {
        if (mTikuRoundList == null) {
            mTikuRoundList = new ArrayList<>();
        }
        return mTikuRoundList;
    }

    public String getAssignmentId() {
        return mAssignmentId;
    }

    public void setExerciseSource(int exerciseSource) {
        mExerciseSource = exerciseSource;
    }

    public void setAutoPop(int autoPop) {
        mAutoPop = autoPop;
    }

    public void setCloseTimes(int[] closeTimes) {
        mCloseTimes = closeTimes;
    }

    public void setZhiboRoundList(ArrayList<ZhiboRound> zhiboRoundList) {
        mZhiboRoundList = zhiboRoundList;
    }

    public void setTikuRoundList(ArrayList<TikuRound> tikuRoundList) {
        mTikuRoundList = tikuRoundList;
    }

    public void setAssignmentId(String assignmentId) {
        mAssignmentId = assignmentId;
    }

    public boolean isFromZhibo() {
        return mExerciseSource == 0;
    }

    public boolean isFromTiku() {
        return 1 == mExerciseSource;
    }

    /**
     * Counts questions from one list only, chosen by mExerciseSource. Example: source 0 with zhibo
     * rounds of 3 and 2 questions gives 5, even if the tiku list is not empty. A source other than
     * 0 or 1 gives 0.
     */
    public int getTotalSize() {
        int size = 0;
        if (isFromZhibo()) {
            for (ZhiboRound round : getZhiboRoundList()) {
                size = size + round.getTimuList().size();
            }
            return size;
        }
        if (isFromTiku()) {
            for (TikuRound round : getTikuRoundList()) {
                size = size + round.getTimuList().size();
            }
        }
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null round list is written as a null marker and read back as null, which the lazy getters
     * then turn into an empty list. The field order here must match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mExerciseSource);
        dest.writeInt(this.mAutoPop);
        dest.writeIntArray(this.mCloseTimes);
        dest.writeTypedList(this.mZhiboRoundList);
        dest.writeTypedList(this.mTikuRoundList);
        dest.writeString(this.mAssignmentId);
    }

    protected DemandKttInfo(Parcel in) {
        this.mExerciseSource = in.readInt();
        this.mAutoPop = in.readInt();
        this.mCloseTimes = in.createIntArray();
        this.mZhiboRoundList = in.createTypedArrayList(ZhiboRound.CREATOR);
        this.mTikuRoundList = in.createTypedArrayList(TikuRound.CREATOR);
        this.mAssignmentId = in.readString();
    }

    public static final Creator<DemandKttInfo> CREATOR = new Creator<DemandKttInfo>() {
        @Override
        public DemandKttInfo createFromParcel(Parcel source) {
            return new DemandKttInfo(source);
        }

        @Override
        public DemandKttInfo[] newArray(int size) {
            return new DemandKttInfo[size];
        }
    };
}
