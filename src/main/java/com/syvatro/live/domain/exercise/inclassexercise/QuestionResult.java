/*
 * Gson and Parcelable model of one question's outcome: an int status, a float accuracy and the
 * list of the student's answer strings. InClassExercise reads the status to compute its accuracy
 * and its wrong-question list, and parcels these objects as a typed list through CREATOR.
 */
package com.syvatro.live.domain.exercise.inclassexercise;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionResult implements Parcelable {

    /**
     * 该题目中，学生答案是否正确，正确率是多少
     * 1, 0, -1分别代表 正确, 错误, 答案为空
     */
    @SerializedName("status")
    private int status;

    /**
     * 该题目中，学生答案是正确的比例是多少
     */
    @SerializedName("accuracy")
    private float accuracy;

    /**
     * 学生的，题目答案信息
     */
    @SerializedName("my_answer")
    private ArrayList<String> myAnswers;

    /**
     * Fields start at their defaults. Status 0 equals InClassExercise.STATUS_WRONG, so a result
     * built here and never filled counts as wrong in getWrongTimuList.
     */
    public QuestionResult() {

    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Returns the stored list itself; it is null when the JSON had no my_answer key.
     */
    public ArrayList<String> getMyAnswers() {
        return myAnswers;
    }

    public int getStatus() {
        return status;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setMyAnswers(ArrayList<String> myAnswers) {
        this.myAnswers = myAnswers;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The parcel constructor reads these back in the same int, float, string-list order;
        // writeStringList pairs with createStringArrayList.
        dest.writeInt(this.status);
        dest.writeFloat(this.accuracy);
        dest.writeStringList(this.myAnswers);
    }

    protected QuestionResult(android.os.Parcel in) {
        this.status = in.readInt();
        this.accuracy = in.readFloat();
        this.myAnswers = in.createStringArrayList();
    }

    public static final Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {
        @Override
        public QuestionResult createFromParcel(android.os.Parcel source) {
            return new QuestionResult(source);
        }

        @Override
        public QuestionResult[] newArray(int size) {
            return new QuestionResult[size];
        }
    };
}
