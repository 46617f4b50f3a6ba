/*
 * Holds one sub-question of a composite question: its options, title, id, reference answer and
 * explanation, filled from JSON by Gson through the serialized names and carried between Android
 * components as a Parcelable. The answer getters turn the single stored answer string into the
 * array shapes callers use for blank, choice and written answers, and the explanation getter does
 * the same for the explanation text. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.syvatro.live.domain.timu.info.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SubQuestionEntity implements Parcelable {
    @SerializedName("subOptions")
    private String[] subOptions;
    @SerializedName("subQuestionTitle")
    private String subQuestionTitle;
    @SerializedName("subQuestionId")
    private long subQuestionId;
    @SerializedName("subQuestionAnswer")
    private String subQuestionAnswer;
    @SerializedName("subQuestionExplain")
    private String subQuestionExplain;

    /**
     * Wraps the whole answer string as the only element; an empty or null answer gives null rather
     * than an empty array, unlike the choice variant below.
     */
    public String[] getBlankRightAnswerArray() {
        if (TextUtils.isEmpty(getSubQuestionAnswer())) {
            return null;
        } else {
            String[] answerArray = new String[1];
            answerArray[0] = getSubQuestionAnswer();
            return answerArray;
        }
    }

    /**
     * 选择题答案为：A,B,C,D,E, 数组里面放对应的下标，从0开始
     */
    public String[] getChoiceRightAnswerNumArray() {
        if (TextUtils.isEmpty(getSubQuestionAnswer())) {
            return new String[0];
        } else {
            // For the answer "A,C" this splits to ["A","C"] and maps each first character's offset
            // from 'A', giving ["0","2"]; only the first character of each token is read, so "AB"
            // counts as "0".
            String[] answerArray = getSubQuestionAnswer().split(",");
            for (int i = 0; i < answerArray.length; i++) {
                answerArray[i] = String.valueOf(answerArray[i].charAt(0) - 'A');
            }
            return answerArray;
        }
    }

    /**
     * Same wrapping as the blank variant: one element holding the full answer, or null when there
     * is no answer.
     */
    public String[] getJiedaRightAnswerArray() {
        if (TextUtils.isEmpty(getSubQuestionAnswer())) {
            return null;
        } else {
            String[] answerArray = new String[1];
            answerArray[0] = getSubQuestionAnswer();
            return answerArray;
        }
    }

    /**
     * Wraps the explanation text, not the answer, as a one-element array, or null when it is
     * empty.
     */
    public String[] getProcessArray() {
        if (TextUtils.isEmpty(getSubQuestionExplain())) {
            return null;
        } else {
            String[] answerArray = new String[1];
            answerArray[0] = getSubQuestionExplain();
            return answerArray;
        }
    }

    public String[] getSubOptions() {
        // Replaces a missing option list with an empty array and keeps it, so later calls and
        // callers never see null.
        if (subOptions == null) {
            subOptions = new String[0];
        }
        return subOptions;
    }

    public String getSubQuestionAnswer() {
        return subQuestionAnswer;
    }

    public String getSubQuestionExplain() {
        return subQuestionExplain;
    }

    public long getSubQuestionId() {
        return subQuestionId;
    }

    public String getSubQuestionTitle() {
        return subQuestionTitle;
    }


    public void setSubOptions(String[] subOptions) {
        this.subOptions = subOptions;
    }

    public void setSubQuestionAnswer(String subQuestionAnswer) {
        this.subQuestionAnswer = subQuestionAnswer;
    }

    public void setSubQuestionExplain(String subQuestionExplain) {
        this.subQuestionExplain = subQuestionExplain;
    }

    public void setSubQuestionId(long subQuestionId) {
        this.subQuestionId = subQuestionId;
    }

    public void setSubQuestionTitle(String subQuestionTitle) {
        this.subQuestionTitle = subQuestionTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw field, so a null option array is parcelled as null; the getter's
        // empty-array substitution does not apply here.
        dest.writeStringArray(this.subOptions);
        dest.writeString(this.subQuestionTitle);
        dest.writeLong(this.subQuestionId);
        dest.writeString(this.subQuestionAnswer);
        dest.writeString(this.subQuestionExplain);
    }

    protected SubQuestionEntity(Parcel in) {
        this.subOptions = in.createStringArray();
        this.subQuestionTitle = in.readString();
        this.subQuestionId = in.readLong();
        this.subQuestionAnswer = in.readString();
        this.subQuestionExplain = in.readString();
    }

    public static final Creator<SubQuestionEntity> CREATOR = new Creator<SubQuestionEntity>() {
        @Override
        public SubQuestionEntity createFromParcel(Parcel source) {
            return new SubQuestionEntity(source);
        }

        @Override
        public SubQuestionEntity[] newArray(int size) {
            return new SubQuestionEntity[size];
        }
    };
}
