/*
 * Aggregates spoken results: an overall rating, total score and score, a rank, a total count and a
 * list of OralResultBean records, all passed as a Parcelable. The Parcel constructor reads the six
 * fields in the order writeToParcel writes them. The list is nested through
 * OralResultBean.CREATOR, so each record in turn parcels its own list of item records.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OralResultListBean implements Parcelable {
    /**
     * Four rating codes numbered 1 to 4. The rating field stores a plain int and is not checked
     * against them in this class.
     */
    public final static int EXCELLENT = 1;
    public final static int GOOD = 2;
    public  final static int PASS = 3;//及格
    public final  static int FAIL = 4;//不及格

    private int rating;
    private float total_score;
    private float score;//结果
    private List<OralResultBean> question_record_list;
    /**
     * rank and total_num have no accessors here but still travel through the Parcel, so their
     * positions in both parcel methods must stay aligned.
     */
    private int rank;
    private int total_num;

    public List<OralResultBean> getQuestion_record_list() {
        return question_record_list;
    }

    public int getRating() {
        return rating;
    }

    public float getScore() {
        return score;
    }

    public float getTotal_score() {
        return total_score;
    }

    public void setQuestion_record_list(List<OralResultBean> question_record_list) {
        this.question_record_list = question_record_list;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    protected OralResultListBean(Parcel in) {
        rating = in.readInt();
        total_score = in.readFloat();
        score = in.readFloat();
        question_record_list = in.createTypedArrayList(OralResultBean.CREATOR);
        rank = in.readInt();
        total_num = in.readInt();
    }

    public static final Creator<OralResultListBean> CREATOR = new Creator<OralResultListBean>() {
        @Override
        public OralResultListBean createFromParcel(Parcel in) {
            return new OralResultListBean(in);
        }

        @Override
        public OralResultListBean[] newArray(int size) {
            return new OralResultListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rating);
        dest.writeFloat(total_score);
        dest.writeFloat(score);
        dest.writeTypedList(question_record_list);
        dest.writeInt(rank);
        dest.writeInt(total_num);
    }
}
