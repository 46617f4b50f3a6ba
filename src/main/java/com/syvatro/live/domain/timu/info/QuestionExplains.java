/*
 * Holds a question's answer and its HTML solution and carries them between components as a
 * Parcelable. Both fields have getters only, and either may be null; Parcel's string methods keep
 * a null as null.
 */
package com.syvatro.live.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question's right answer and its worked solution (HTML).
 */
public class QuestionExplains implements Parcelable {
    private String answer;
    private String solution;

    public QuestionExplains() {
    }

    public String getAnswer() {
        return answer;
    }

    public String getSolution() {
        return solution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is answer, then solution. The Parcel constructor reads in the same order, so
        // swapping one side would swap the two texts.
        dest.writeString(answer);
        dest.writeString(solution);
    }

    protected QuestionExplains(Parcel in) {
        answer = in.readString();
        solution = in.readString();
    }

    public static final Creator<QuestionExplains> CREATOR = new Creator<QuestionExplains>() {
        @Override
        public QuestionExplains createFromParcel(Parcel source) {
            return new QuestionExplains(source);
        }

        @Override
        public QuestionExplains[] newArray(int size) {
            return new QuestionExplains[size];
        }
    };
}
