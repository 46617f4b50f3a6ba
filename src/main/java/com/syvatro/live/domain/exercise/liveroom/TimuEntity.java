/*
 * Holds one live-room exercise question, filled by Gson from the annotated keys and passed between
 * Android components through Parcel. The answer helpers read only the two answer arrays. The
 * letter getters return the first non-empty entry or the fixed ANSWER_NULL text, while isMyAnswer
 * scans every entry. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.Image;

public class TimuEntity implements Parcelable {

    /**
     * Both constants hold the same text. The two letter getters return ANSWER_NULL when no usable
     * answer is stored.
     */
    public static final String ANSWER_NULL = "未做";
    public static final String ANSWER_NOT_COMMIT = "未做";

    @SerializedName("num")
    private int num;

    @SerializedName("title_img")
    private Image titleImg;
    @SerializedName("choice_num")
    private int choiceNum;
    @SerializedName("my_answer")
    private String[] myAnswer;
    @SerializedName("standard_answer")
    private String[] standardAnswer;
    @SerializedName("analysis_img")
    private Image analysisImg;
    @SerializedName("countdown_in_secs")
    private double countDownSecs;
    @SerializedName("status")
    private int status;

    /**
     * Reads in the order writeToParcel writes; changing one side alone shifts every later value.
     * Null answer arrays come back as null.
     */
    protected TimuEntity(Parcel in) {
        num = in.readInt();
        titleImg = in.readParcelable(Image.class.getClassLoader());
        choiceNum = in.readInt();
        myAnswer = in.createStringArray();
        standardAnswer = in.createStringArray();
        analysisImg = in.readParcelable(Image.class.getClassLoader());
        countDownSecs = in.readDouble();
        status = in.readInt();
    }

    public static final Creator<TimuEntity> CREATOR = new Creator<TimuEntity>() {
        @Override
        public TimuEntity createFromParcel(Parcel in) {
            return new TimuEntity(in);
        }

        @Override
        public TimuEntity[] newArray(int size) {
            return new TimuEntity[size];
        }
    };

    public Image getAnalysisImg() {
        return analysisImg;
    }

    public int getChoiceNum() {
        return choiceNum;
    }

    public double getCountDownSecs() {
        return countDownSecs;
    }

    public String[] getMyAnswer() {
        return myAnswer;
    }

    /**
     * Returns only the first chosen answer, so {"A","C"} yields "A". A null or zero-length array,
     * or an empty first entry, yields ANSWER_NULL.
     */
    public String getMyAnswerLetter() {
        if (myAnswer != null && myAnswer.length > 0 && !TextUtils.isEmpty(myAnswer[0])) {
            return myAnswer[0];
        }
        if (status == -2) {
        }
        return ANSWER_NULL;
    }

    public int getNum() {
        return num;
    }

    /**
     * Same rule as getMyAnswerLetter, applied to the standard answer: {"B"} gives "B" and null
     * gives ANSWER_NULL.
     */
    public String getRightAnswerLetter() {
        if (standardAnswer != null && standardAnswer.length > 0 && !TextUtils.isEmpty(standardAnswer[0])) {
            return standardAnswer[0];
        }
        return ANSWER_NULL;
    }

    public String[] getStandardAnswer() {
        return standardAnswer;
    }

    public int getStatus() {
        return status;
    }

    public Image getTitleImg() {
        return titleImg;
    }

    /**
     * Checks every stored answer, not just the first, and empty entries never match. For {"",
     * "B"}, isMyAnswer("B") is true, even though isMyAnswerEmpty() is true and getMyAnswerLetter()
     * returns ANSWER_NULL. A null argument gives false.
     */
    public boolean isMyAnswer(String answer) {
        if (myAnswer != null && myAnswer.length > 0) {
            for (String anAnswer : myAnswer) {
                if (!TextUtils.isEmpty(anAnswer) && anAnswer.equals(answer)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the first entry. It is true for a null array, a zero-length array or an empty
     * first string.
     */
    public boolean isMyAnswerEmpty() {
        if (myAnswer != null && myAnswer.length > 0) {
            return TextUtils.isEmpty(myAnswer[0]);
        }
        return true;
    }

    public void setAnalysisImg(Image analysisImg) {
        this.analysisImg = analysisImg;
    }

    public void setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
    }

    public void setCountDownSecs(double countDownSecs) {
        this.countDownSecs = countDownSecs;
    }

    public void setMyAnswer(String[] myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStandardAnswer(String[] standardAnswer) {
        this.standardAnswer = standardAnswer;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitleImg(Image titleImg) {
        this.titleImg = titleImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeParcelable(titleImg, flags);
        dest.writeInt(choiceNum);
        dest.writeStringArray(myAnswer);
        dest.writeStringArray(standardAnswer);
        dest.writeParcelable(analysisImg, flags);
        dest.writeDouble(countDownSecs);
        dest.writeInt(status);
    }
}
