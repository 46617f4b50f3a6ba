/*
 * Describes a lesson's after-class exercise: an overall status, counts, statuses and accuracy for
 * the objective and spoken parts, and a status plus two long time values for the subjective part.
 * Gson fills fields from snake_case JSON keys through @SerializedName. writeToParcel and the
 * Parcel constructor move the fields through a Parcel and must keep the same order. Three constant
 * groups list status codes, but the class never compares a field with them; only the name prefixes
 * link a group to a field.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LessonAfterClassExercise implements Parcelable {
    @SerializedName("after_class_exercise_status")
    private int afterClassExerciseStatus;
    @SerializedName("after_class_object_num")
    private int afterClassObjectNum;
    @SerializedName("after_class_object_status")
    private int afterClassObjectStatus;
    @SerializedName("after_class_object_accuracy")
    private int afterClassObjectAccuracy;
    /**
     * Stored as a long and parcelled with writeLong and readLong, so the Parcel layout is four
     * ints, two longs, then three ints.
     */
    @SerializedName("after_class_subject_endtime")
    private long afterClassSubjectEndTime;
    @SerializedName("after_class_subject_submit_time")
    private long afterClassSubjectSubmitTime;
    @SerializedName("after_class_subject_status")
    private int afterClassSubjectStatus;
    @SerializedName("after_class_spoken_num")
    private int afterClassSpokenNum;
    @SerializedName("after_class_spoken_status")
    private int afterClassSpokenStatus;


    /**
     * Overall codes run 0 to 7 in sequence, and an unset int reads as NONE.
     */
    public static final int NONE = 0;
    public static final int NOT_START = 1;//未开始
    public static final int NOT_FINISHED = 2;//未完成
    public static final int ONLY_SUBJECTIVE_EXPIRED = 3;
    public static final int FINISHED_NO_SUBJECTIVE = 4;
    public static final int FINISHED_ALL = 5;//完成全部客观题、口语、主观题
    public static final int FINISHED = 6;//练习完成
    public static final int RETURN = 7;//退回


    /**
     * Subjective codes run 0 to 5 and overlap numerically with the overall codes, so a value is
     * meaningful only for the field it came from.
     */
    public static final int SUBJECT_NONE = 0;
    public static final int SUBJECT_NOT_FINISHED = 1;
    public static final int SUBJECT_CORRECTING = 2;
    public static final int SUBJECT_CORRECTED = 3;
    public static final int SUBJECT_RETURN = 4;
    public static final int SUBJECT_END_NOT_FINISHED = 5;



    /**
     * Going by the prefix, the same three codes serve both the objective and the spoken status.
     */
    public static final int OBJECT_SPOKEN_NONE = 0;
    public static final int OBJECT_SPOKEN_NotFinished = 1;
    public static final int OBJECT_SPOKEN_Finished = 2;
    public int getAfterClassExerciseStatus() {
        return afterClassExerciseStatus;
    }

    public void setAfterClassExerciseStatus(int afterClassExerciseStatus) {
        this.afterClassExerciseStatus = afterClassExerciseStatus;
    }

    public int getAfterClassObjectNum() {
        return afterClassObjectNum;
    }

    public void setAfterClassObjectNum(int afterClassObjectNum) {
        this.afterClassObjectNum = afterClassObjectNum;
    }

    public int getAfterClassObjectStatus() {
        return afterClassObjectStatus;
    }

    public void setAfterClassObjectStatus(int afterClassObjectStatus) {
        this.afterClassObjectStatus = afterClassObjectStatus;
    }

    public int getAfterClassObjectAccuracy() {
        return afterClassObjectAccuracy;
    }

    public void setAfterClassObjectAccuracy(int afterClassObjectAccuracy) {
        this.afterClassObjectAccuracy = afterClassObjectAccuracy;
    }

    public long getAfterClassSubjectEndTime() {
        return afterClassSubjectEndTime;
    }

    public void setAfterClassSubjectEndTime(long afterClassSubjectEndTime) {
        this.afterClassSubjectEndTime = afterClassSubjectEndTime;
    }

    public long getAfterClassSubjectSubmitTime() {
        return afterClassSubjectSubmitTime;
    }

    public void setAfterClassSubjectSubmitTime(long afterClassSubjectSubmitTime) {
        this.afterClassSubjectSubmitTime = afterClassSubjectSubmitTime;
    }

    public int getAfterClassSubjectStatus() {
        return afterClassSubjectStatus;
    }

    public void setAfterClassSubjectStatus(int afterClassSubjectStatus) {
        this.afterClassSubjectStatus = afterClassSubjectStatus;
    }

    public int getAfterClassSpokenNum() {
        return afterClassSpokenNum;
    }

    public void setAfterClassSpokenNum(int afterClassSpokenNum) {
        this.afterClassSpokenNum = afterClassSpokenNum;
    }

    public int getAfterClassSpokenStatus() {
        return afterClassSpokenStatus;
    }

    public void setAfterClassSpokenStatus(int afterClassSpokenStatus) {
        this.afterClassSpokenStatus = afterClassSpokenStatus;
    }

    /**
     * The only constructor reads four ints, two longs and three ints in the order writeToParcel
     * writes them; a mismatch in type or order corrupts every following field. With no no-argument
     * constructor, Gson creates instances without running one, so every field starts at 0 before
     * JSON values are applied.
     */
    protected LessonAfterClassExercise(Parcel in) {
        afterClassExerciseStatus = in.readInt();
        afterClassObjectNum = in.readInt();
        afterClassObjectStatus = in.readInt();
        afterClassObjectAccuracy = in.readInt();
        afterClassSubjectEndTime = in.readLong();
        afterClassSubjectSubmitTime = in.readLong();
        afterClassSubjectStatus = in.readInt();
        afterClassSpokenNum = in.readInt();
        afterClassSpokenStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(afterClassExerciseStatus);
        dest.writeInt(afterClassObjectNum);
        dest.writeInt(afterClassObjectStatus);
        dest.writeInt(afterClassObjectAccuracy);
        dest.writeLong(afterClassSubjectEndTime);
        dest.writeLong(afterClassSubjectSubmitTime);
        dest.writeInt(afterClassSubjectStatus);
        dest.writeInt(afterClassSpokenNum);
        dest.writeInt(afterClassSpokenStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Parcelable factory: each parcel entry becomes a new instance through the Parcel constructor.
     */
    public static final Creator<LessonAfterClassExercise> CREATOR = new Creator<LessonAfterClassExercise>() {
        @Override
        public LessonAfterClassExercise createFromParcel(Parcel in) {
            return new LessonAfterClassExercise(in);
        }

        @Override
        public LessonAfterClassExercise[] newArray(int size) {
            return new LessonAfterClassExercise[size];
        }
    };
}
