/*
 * Holds a before-class exercise status and source, read from JSON through @SerializedName. It is
 * made Parcelable by writing and reading the two ints in the same order. Status codes run 0 to 3,
 * and nothing here checks a value against them.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LessonBeforeClassExercise implements Parcelable {
    @SerializedName("before_class_exercise_status")
    private int beforeClassExerciseStatus;
    @SerializedName("before_class_exercise_source")
    private int beforeClassExerciseSource;

    public static final int NONE = 0;
    public static final int START = 1;
    public static final int END_NOT_FINISHED = 2;
    public static final int FINISHED = 3;

    /**
     * The only constructor reads status then source, matching writeToParcel. With no no-argument
     * constructor, Gson builds instances without calling one, so both fields start at 0.
     */
    protected LessonBeforeClassExercise(Parcel in) {
        beforeClassExerciseStatus = in.readInt();
        beforeClassExerciseSource = in.readInt();
    }

    public int getBeforeClassExerciseStatus() {
        return beforeClassExerciseStatus;
    }

    public void setBeforeClassExerciseStatus(int beforeClassExerciseStatus) {
        this.beforeClassExerciseStatus = beforeClassExerciseStatus;
    }

    public int getBeforeClassExerciseSource() {
        return beforeClassExerciseSource;
    }

    public void setBeforeClassExerciseSource(int beforeClassExerciseSource) {
        this.beforeClassExerciseSource = beforeClassExerciseSource;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beforeClassExerciseStatus);
        dest.writeInt(beforeClassExerciseSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Parcelable factory that delegates to the Parcel constructor.
     */
    public static final Creator<LessonBeforeClassExercise> CREATOR = new Creator<LessonBeforeClassExercise>() {
        @Override
        public LessonBeforeClassExercise createFromParcel(Parcel in) {
            return new LessonBeforeClassExercise(in);
        }

        @Override
        public LessonBeforeClassExercise[] newArray(int size) {
            return new LessonBeforeClassExercise[size];
        }
    };
}
