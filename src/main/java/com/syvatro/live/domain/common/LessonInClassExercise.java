/*
 * Holds the in-class exercise counts and progress status for a lesson. Gson fills it from the
 * snake_case JSON keys named in each @SerializedName, and it is passed between Android components
 * as a Parcelable. The five int fields travel through writeToParcel and the Parcel constructor in
 * one fixed order, and CREATOR relies on that order to rebuild an equal copy. Any key missing from
 * the JSON leaves its field at 0, which for the status equals NONE.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LessonInClassExercise implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to unparcel instances.
     * createFromParcel hands the parcel to the protected constructor, and newArray only allocates
     * an array of null slots.
     */
    public static final Creator<LessonInClassExercise> CREATOR = new Creator<LessonInClassExercise>() {
        @Override
        public LessonInClassExercise createFromParcel(Parcel in) {
            return new LessonInClassExercise(in);
        }

        @Override
        public LessonInClassExercise[] newArray(int size) {
            return new LessonInClassExercise[size];
        }
    };

    public static final int NONE = 0;//无课中同步功能
    public static final int NOT_END = 1;//课中同步进行中
    public static final int FINISHED = 2;//课中同步已完成

    /**
     * Expected to hold one of NONE, NOT_END or FINISHED, though both the setter and Gson accept
     * any int.
     */
    @SerializedName("in_class_exercise_status")
    private int inClassExerciseStatus;
    @SerializedName("in_class_exercise_submit_num")
    private int inClassExerciseSubmitNum;
    @SerializedName("in_class_spoken_submit_num")
    private int inClassSpokenSubmitNum;
    @SerializedName("in_class_exercise_num")
    private int inClassExerciseNum;
    @SerializedName("in_class_spoken_num")
    private int inClassSpokenNum;

    public int getInClassExerciseStatus() {
        return inClassExerciseStatus;
    }

    public void setInClassExerciseStatus(int inClassExerciseStatus) {
        this.inClassExerciseStatus = inClassExerciseStatus;
    }

    public int getInClassExerciseSubmitNum() {
        return inClassExerciseSubmitNum;
    }

    public void setInClassExerciseSubmitNum(int inClassExerciseSubmitNum) {
        this.inClassExerciseSubmitNum = inClassExerciseSubmitNum;
    }

    public int getInClassSpokenSubmitNum() {
        return inClassSpokenSubmitNum;
    }

    public void setInClassSpokenSubmitNum(int inClassSpokenSubmitNum) {
        this.inClassSpokenSubmitNum = inClassSpokenSubmitNum;
    }

    public int getInClassExerciseNum() {
        return inClassExerciseNum;
    }

    public void setInClassExerciseNum(int inClassExerciseNum) {
        this.inClassExerciseNum = inClassExerciseNum;
    }

    public int getInClassSpokenNum() {
        return inClassSpokenNum;
    }

    public void setInClassSpokenNum(int inClassSpokenNum) {
        this.inClassSpokenNum = inClassSpokenNum;
    }

    public LessonInClassExercise() {

    }

    /**
     * Reads the five ints in exactly the order writeToParcel writes them. Adding or reordering a
     * field on one side only shifts every later value into the wrong field; for example, the
     * exercise count would receive the spoken submit count.
     */
    protected LessonInClassExercise(Parcel in) {
        inClassExerciseStatus = in.readInt();
        inClassExerciseSubmitNum = in.readInt();
        inClassSpokenSubmitNum = in.readInt();
        inClassExerciseNum = in.readInt();
        inClassSpokenNum = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(inClassExerciseStatus);
        dest.writeInt(inClassExerciseSubmitNum);
        dest.writeInt(inClassSpokenSubmitNum);
        dest.writeInt(inClassExerciseNum);
        dest.writeInt(inClassSpokenNum);
    }
}
