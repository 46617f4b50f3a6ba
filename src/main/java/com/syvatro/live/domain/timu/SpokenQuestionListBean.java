package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question of a spoken homework (question_list / question_record_list of the spoken
 * endpoints): number, title, type, the student's status and score, its record and the url of its
 * spoken json. viewType is local: 1 marks the header row of the guide list.
 */
public class SpokenQuestionListBean implements Parcelable {
    private long question_id;
    private int no;
    private String question_title;
    private int type;
    private int status;
    private float score;
    private float total_score;
    private int rating;
    private String spoken_json_url;
    private SpokenSubmitRecordBean question_record;
    private int viewType;

    public SpokenQuestionListBean() {
    }

    public long getQuestion_id() {
        return question_id;
    }

    public int getNo() {
        return no;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getTotal_score() {
        return total_score;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getSpoken_json_url() {
        return spoken_json_url;
    }

    public SpokenSubmitRecordBean getQuestion_record() {
        return question_record;
    }

    public void setQuestion_record(SpokenSubmitRecordBean question_record) {
        this.question_record = question_record;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(question_id);
        dest.writeInt(no);
        dest.writeString(question_title);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeFloat(score);
        dest.writeFloat(total_score);
        dest.writeInt(rating);
        dest.writeString(spoken_json_url);
        dest.writeParcelable(question_record, flags);
        dest.writeInt(viewType);
    }

    protected SpokenQuestionListBean(Parcel in) {
        question_id = in.readLong();
        no = in.readInt();
        question_title = in.readString();
        type = in.readInt();
        status = in.readInt();
        score = in.readFloat();
        total_score = in.readFloat();
        rating = in.readInt();
        spoken_json_url = in.readString();
        question_record = in.readParcelable(SpokenSubmitRecordBean.class.getClassLoader());
        viewType = in.readInt();
    }

    public static final Creator<SpokenQuestionListBean> CREATOR = new Creator<SpokenQuestionListBean>() {
        @Override
        public SpokenQuestionListBean createFromParcel(Parcel source) {
            return new SpokenQuestionListBean(source);
        }

        @Override
        public SpokenQuestionListBean[] newArray(int size) {
            return new SpokenQuestionListBean[size];
        }
    };
}
