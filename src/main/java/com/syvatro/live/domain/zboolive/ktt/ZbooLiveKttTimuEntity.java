/*
 * Holds one question's server state: student answer, submit and right flags, detail url, type and
 * id. It converts that state to the TimuStatusEntity that ZbooLiveKttInfo collects into a
 * TimuList. Gson fills it, and Parcel copies it between components, so the Parcel read and write
 * orders must stay matched. toTimuStatusEntity is the only method that interprets the flags.
 */
package com.syvatro.live.domain.zboolive.ktt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;

public class ZbooLiveKttTimuEntity implements Parcelable {
    @SerializedName("stu_answer")
    private String mStuAnswer;
    @SerializedName("is_submit")
    private int mSubmitFlag;
    /**
     * Starts at -99999, outside the 0, 1 and 2 codes that toTimuStatusEntity maps; if never
     * overwritten, it reaches the final else branch and is copied as is.
     */
    @SerializedName("right_flag")
    private int mRightFlag = -99999;
    @SerializedName("que_detail_url")
    private String mQuestionUrl;
    @SerializedName("tiku_que_type")
    private int mQuestionType;
    @SerializedName("teach_que_id")
    private int mTeachQuestionId;

    public String getStuAnswer() {
        return mStuAnswer;
    }

    public int getSubmitFlag() {
        return mSubmitFlag;
    }

    public int getRightFlag() {
        return mRightFlag;
    }

    public String getQuestionUrl() {
        return mQuestionUrl;
    }

    public int getQuestionType() {
        return mQuestionType;
    }

    public int getTeachQuestionId() {
        return mTeachQuestionId;
    }

    public void setQuestionType(int questionType) {
        this.mQuestionType = questionType;
    }

    public void setQuestionUrl(String questionUrl) {
        this.mQuestionUrl = questionUrl;
    }

    public void setRightFlag(int rightFlag) {
        this.mRightFlag = rightFlag;
    }

    public void setStuAnswer(String stuAnswer) {
        this.mStuAnswer = stuAnswer;
    }

    public void setSubmitFlag(int submitFlag) {
        this.mSubmitFlag = submitFlag;
    }

    public void setTeachQuestionId(int teachQuestionId) {
        this.mTeachQuestionId = teachQuestionId;
    }

    /**
     * Id, type and url are always copied, with the int id turned into a string, so 42 becomes
     * "42". Correct flag, right flag and answer are set only when the submit flag is 1; for 0 or
     * any other value they keep TimuStatusEntity's own defaults.
     */
    public TimuStatusEntity toTimuStatusEntity() {
        TimuStatusEntity entity = new TimuStatusEntity();
        entity.setQuestionId(String.valueOf(this.getTeachQuestionId()));
        entity.setQuestionType(this.getQuestionType());
        entity.setQuestionUrl(this.getQuestionUrl());
        if (getSubmitFlag() == 1) {
            entity.setCorrectFlag(2);
            // server flag 2 becomes -1; 1 and 0 are kept as they are
            if (getRightFlag() == 2) {
                entity.setRightFlag(-1);
            } else if (getRightFlag() == 1) {
                entity.setRightFlag(1);
            } else if (getRightFlag() == 0) {
                entity.setRightFlag(0);
            } else {
                entity.setRightFlag(getRightFlag());
            }
            entity.setStuAnswer(getStuAnswer());
        }
        return entity;
    }

    /**
     * Must mirror writeToParcel's order: submit flag, url, right flag, answer, id, type; the
     * parceled right flag replaces the field's initial value.
     */
    protected ZbooLiveKttTimuEntity(Parcel in) {
        mSubmitFlag = in.readInt();
        mQuestionUrl = in.readString();
        mRightFlag = in.readInt();
        mStuAnswer = in.readString();
        mTeachQuestionId = in.readInt();
        mQuestionType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSubmitFlag);
        dest.writeString(mQuestionUrl);
        dest.writeInt(mRightFlag);
        dest.writeString(mStuAnswer);
        dest.writeInt(mTeachQuestionId);
        dest.writeInt(mQuestionType);
    }

    /**
     * Passed to createTypedArrayList in ZbooLiveKttInfo to rebuild both question lists.
     */
    public static final Creator<ZbooLiveKttTimuEntity> CREATOR = new Creator<ZbooLiveKttTimuEntity>() {
        @Override
        public ZbooLiveKttTimuEntity createFromParcel(Parcel in) {
            return new ZbooLiveKttTimuEntity(in);
        }

        @Override
        public ZbooLiveKttTimuEntity[] newArray(int size) {
            return new ZbooLiveKttTimuEntity[size];
        }
    };
}
