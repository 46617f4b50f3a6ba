/*
 * Summarises the submitted answer for one question: its id, total and achieved score, rating, a
 * sequence number, title and the per-item records. It can be built empty with the public
 * no-argument constructor and filled by setters, or rebuilt from a Parcel. On the Parcel path the
 * item records are recreated through SpokenSubmitItemRecordBean.CREATOR. Writes and reads follow
 * the same seven-field order.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpokenSubmitRecordBean implements Parcelable {
    private long question_id;
    private float total_score;
    private float score;
    private int rating;
    private int no;
    private String title;
    private List<SpokenSubmitItemRecordBean> question_item_record_list;

    public int getNo() {
        return no;
    }

    public long getQuestion_id() {
        return question_id;
    }

    /**
     * Creates and stores an empty list when the field is null, so records a caller appends to the
     * returned list are parcelled with this bean. A list written as null reads back as null and is
     * replaced here.
     */
    public List<SpokenSubmitItemRecordBean> getQuestion_item_record_list() {
        if(question_item_record_list==null){
            question_item_record_list = new ArrayList<>();
        }
        return question_item_record_list;
    }

    public int getRating() {
        return rating;
    }

    public float getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public float getTotal_score() {
        return total_score;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_item_record_list(
            List<SpokenSubmitItemRecordBean> question_item_record_list) {
        this.question_item_record_list = question_item_record_list;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.question_id);
        dest.writeFloat(this.total_score);
        dest.writeFloat(this.score);
        dest.writeInt(this.rating);
        dest.writeInt(this.no);
        dest.writeString(this.title);
        // Written last, so its count and elements follow title; the read side calls
        // createTypedArrayList last for the same reason.
        dest.writeTypedList(this.question_item_record_list);
    }

    /**
     * Leaves ids and scores at 0 and title null. The record list stays null until
     * getQuestion_item_record_list or its setter runs.
     */
    public SpokenSubmitRecordBean() {
    }

    protected SpokenSubmitRecordBean(Parcel in) {
        this.question_id = in.readLong();
        this.total_score = in.readFloat();
        this.score = in.readFloat();
        this.rating = in.readInt();
        this.no = in.readInt();
        this.title = in.readString();
        this.question_item_record_list = in.createTypedArrayList(SpokenSubmitItemRecordBean.CREATOR);
    }

    public static final Creator<SpokenSubmitRecordBean> CREATOR = new Creator<SpokenSubmitRecordBean>() {
        @Override
        public SpokenSubmitRecordBean createFromParcel(Parcel source) {
            return new SpokenSubmitRecordBean(source);
        }

        @Override
        public SpokenSubmitRecordBean[] newArray(int size) {
            return new SpokenSubmitRecordBean[size];
        }
    };
}
