/*
 * One live-lesson question in playback: number, question and analysis images, the user's answers,
 * the standard answers, the choice count and the status. It matches TimuEntity, but takes the
 * standard answers from the JSON key "answer", keeps the number as a long and returns its fallback
 * text inline. The helpers look only at the first element of each answer array. Parcel writes and
 * reads the seven fields in one order.
 */
package com.syvatro.live.domain.exercise.playback;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.Image;

public class ZhiboTimu implements Parcelable {

    @SerializedName("num")
    private long mNum;
    @SerializedName("title_img")
    private Image mTitleImg;
    @SerializedName("analysis_img")
    private Image mAnalysisImg;
    @SerializedName("my_answer")
    private String[] mMyAnswer;
    @SerializedName("answer")
    private String[] mStandardAnswer;
    @SerializedName("choice_num")
    private int mChoiceNum;
    @SerializedName("status")
    private int mStatus;

    public long getNum() {
        return mNum;
    }

    public Image getTitleImg() {
        return mTitleImg;
    }

    public Image getAnalysisImg() {
        return mAnalysisImg;
    }

    public String[] getMyAnswer() {
        return mMyAnswer;
    }

    public String[] getStandardAnswer() {
        return mStandardAnswer;
    }

    public int getChoiceNum() {
        return mChoiceNum;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setNum(long num) {
        mNum = num;
    }

    public void setTitleImg(Image titleImg) {
        mTitleImg = titleImg;
    }

    public void setAnalysisImg(Image analysisImg) {
        mAnalysisImg = analysisImg;
    }

    public void setMyAnswer(String[] myAnswer) {
        mMyAnswer = myAnswer;
    }

    public void setStandardAnswer(String[] standardAnswer) {
        mStandardAnswer = standardAnswer;
    }

    public void setChoiceNum(int choiceNum) {
        mChoiceNum = choiceNum;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Gives the first chosen answer, so {"C","D"} yields "C". A null array, a zero-length array or
     * an empty first string gives the same fixed text as TimuEntity.ANSWER_NULL.
     */
    public String getMyAnswerLetter() {
        if (mMyAnswer != null && mMyAnswer.length > 0 && !TextUtils.isEmpty(mMyAnswer[0])) {
            return mMyAnswer[0];
        }
        return "未做";
    }

    /**
     * Same rule as getMyAnswerLetter, applied to mStandardAnswer. A question with no standard
     * answer therefore shows the same text as an unanswered one.
     */
    public String getRightAnswerLetter() {
        if (mStandardAnswer != null && mStandardAnswer.length > 0 && !TextUtils.isEmpty(mStandardAnswer[0])) {
            return mStandardAnswer[0];
        }
        return "未做";
    }



    /**
     * True when there is no first answer or it is empty. Later entries are ignored, so {"", "B"}
     * counts as empty.
     */
    public boolean isMyAnswerEmpty() {
        if (mMyAnswer != null && mMyAnswer.length > 0) {
            return TextUtils.isEmpty(mMyAnswer[0]);
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mNum);
        dest.writeParcelable(this.mTitleImg, flags);
        dest.writeParcelable(this.mAnalysisImg, flags);
        dest.writeStringArray(this.mMyAnswer);
        dest.writeStringArray(this.mStandardAnswer);
        dest.writeInt(this.mChoiceNum);
        dest.writeInt(this.mStatus);
    }

    /**
     * Field order must match writeToParcel. Both images load with Image's class loader, and null
     * answer arrays come back null.
     */
    protected ZhiboTimu(Parcel in) {
        this.mNum = in.readLong();
        this.mTitleImg = in.readParcelable(Image.class.getClassLoader());
        this.mAnalysisImg = in.readParcelable(Image.class.getClassLoader());
        this.mMyAnswer = in.createStringArray();
        this.mStandardAnswer = in.createStringArray();
        this.mChoiceNum = in.readInt();
        this.mStatus = in.readInt();
    }

    public static final Creator<ZhiboTimu> CREATOR = new Creator<ZhiboTimu>() {
        @Override
        public ZhiboTimu createFromParcel(Parcel source) {
            return new ZhiboTimu(source);
        }

        @Override
        public ZhiboTimu[] newArray(int size) {
            return new ZhiboTimu[size];
        }
    };
}
