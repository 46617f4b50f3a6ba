/*
 * Holds the right answer as comma-separated option letters, such as "A,C". The helpers split it
 * into pieces, join the pieces back without commas, or map each piece to a zero-based index. An
 * empty or null answer yields an empty array, an empty string, or false, depending on the helper.
 */
package com.syvatro.live.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer implements Parcelable {

    @SerializedName("rightAnswer")
    private String rightAnswer;

    public QuestionAnswer() {
    }

    /**
     * Joins pieces with no separator: ["A","C"] gives "AC". It expects a non-null array;
     * getRightChoice never returns null.
     */
    private String stringArray2String(String[] array) {
        String result = "";
        for (String str : array) {
            result += str;
        }
        return result;
    }

    public QuestionAnswer copyEntity() {
        QuestionAnswer mQuestionAnswer = new QuestionAnswer();
        mQuestionAnswer.setRightAnswer(getRightAnswer());
        return mQuestionAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    /**
     * "A,C" is split and re-joined into "AC". An empty answer gives "".
     */
    public String getRightAnswerLetter() {
        return stringArray2String(getRightChoice());
    }

    /**
     * Returns an empty array for a null or empty answer, so callers can loop without a null check.
     */
    public String[] getRightChoice() {
        if (TextUtils.isEmpty(rightAnswer)) {
            return new String[0];
        }
        return rightAnswer.split(",");
    }

    /**
     * Maps the first character of each piece to its offset from 'A'. "A,C" gives [0,2]. An empty
     * piece, as in "A,,C", makes charAt(0) throw.
     */
    public int[] getRightChoiceIndexs() {
        String[] choice = getRightChoice();
        int[] indexs = new int[choice.length];
        for (int i = 0; i < indexs.length; i++) {
            char a = choice[i].charAt(0);
            char b = 'A';
            indexs[i] = a - b;
        }
        return indexs;
    }

    /**
     * Checks for a substring in the raw answer string, not for equality with a split piece. With
     * "A,C", the options "C" and "A,C" both return true.
     */
    public boolean isRightChoice(String option) {
        if (TextUtils.isEmpty(rightAnswer)) {
            return false;
        }
        return rightAnswer.indexOf(option) >= 0;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rightAnswer);
    }


    protected QuestionAnswer(Parcel in) {
        this.rightAnswer = in.readString();
    }

    public static final Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {
        @Override
        public QuestionAnswer createFromParcel(Parcel source) {
            return new QuestionAnswer(source);
        }

        @Override
        public QuestionAnswer[] newArray(int size) {
            return new QuestionAnswer[size];
        }
    };

}
