/*
 * Describes one exam question and the learner's answer to it. Gson fills it from JSON, and the
 * Parcelable methods let it travel between Android components inside LiveExamTimuInfo's typed
 * question list. writeToParcel and the Parcel constructor handle the same six values in the same
 * order, because Parcel reads by position rather than by name.
 */
package com.syvatro.live.domain.live.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuChangeImgBean;

public class ExamTimuDetail implements Parcelable {
    private int choice_num;
    @SerializedName("title_id")
    private long titleId;
    @SerializedName("oss_url")
    private String ossUrl;//	题stem
    @SerializedName("is_blank")
    private boolean isBlank;
    @SerializedName("my_answer")
    private String myAnswer;//	本人提交的所有答案

    private CurriculumTikuChangeImgBean timu_img_info;//可能为null

    /**
     * Empty constructor for Gson and for callers that build instances through setters. It sets
     * nothing, so primitives start at 0 or false and references at null.
     */
    public ExamTimuDetail() {

    }

    public int getChoice_num() {
        return choice_num;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public CurriculumTikuChangeImgBean getTimu_img_info() {
        return timu_img_info;
    }

    public long getTitleId() {
        return titleId;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public void setBlank(boolean blank) {
        isBlank = blank;
    }

    public void setChoice_num(int choice_num) {
        this.choice_num = choice_num;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setTimu_img_info(CurriculumTikuChangeImgBean timu_img_info) {
        this.timu_img_info = timu_img_info;
    }

    public void setTitleId(long titleId) {
        this.titleId = titleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is titleId, ossUrl, isBlank, myAnswer, image, choice_num. The Parcel
        // constructor must read that exact sequence with the same types, or every later value is
        // read from the wrong bytes.
        dest.writeLong(this.titleId);
        dest.writeString(this.ossUrl);
        // The flag is stored as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isBlank ? (byte) 1 : (byte) 0);
        dest.writeString(this.myAnswer);
        // writeParcelable writes a null marker for a null bean, so an absent image comes back as
        // null from readParcelable.
        dest.writeParcelable(this.timu_img_info, flags);
        dest.writeInt(this.choice_num);
    }

    protected ExamTimuDetail(Parcel in) {
        this.titleId = in.readLong();
        this.ossUrl = in.readString();
        this.isBlank = in.readByte() != 0;
        this.myAnswer = in.readString();
        // The nested bean's class loader is passed so that Parcel can find its CREATOR while
        // unmarshalling.
        this.timu_img_info = in.readParcelable(CurriculumTikuChangeImgBean.class.getClassLoader());
        this.choice_num = in.readInt();
    }

    public static final Creator<ExamTimuDetail> CREATOR = new Creator<ExamTimuDetail>() {
        @Override
        public ExamTimuDetail createFromParcel(Parcel source) {
            return new ExamTimuDetail(source);
        }

        @Override
        public ExamTimuDetail[] newArray(int size) {
            return new ExamTimuDetail[size];
        }
    };
}
