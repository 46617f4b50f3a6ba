/*
 * Holds one student's result for a finished spoken-question set: counts, rank, name, avatar, score
 * values, a status code and the list of question records. It is a plain getter/setter bean that
 * Android can parcel. writeToParcel and the protected constructor copy the same eleven fields in
 * the same order, so a parcel written by one is read back field for field by the other. Unlike the
 * list in SpokenTimuBean, question_record_list gets no default, so its getter can return null.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpokenTimuFinishBean implements Parcelable {

    private int student_count;
    private int rank;
    private int total_num;
    private String student_id;
    private String student_name;
    private String avatar_url;
    private int submit_num;
    private int rating;
    private float score;
    private int status;
    private List<SpokenQuestionListBean> question_record_list;

    public String getAvatar_url() {
        return avatar_url;
    }

    /**
     * Returns the list as stored, which is null when none was set or when a null list was
     * parcelled.
     */
    public List<SpokenQuestionListBean> getQuestion_record_list() {
        return question_record_list;
    }

    public int getRank() {
        return rank;
    }

    public int getRating() {
        return rating;
    }

    public float getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public int getStudent_count() {
        return student_count;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public int getSubmit_num() {
        return submit_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setQuestion_record_list(List<SpokenQuestionListBean> question_record_list) {
        this.question_record_list = question_record_list;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudent_count(int student_count) {
        this.student_count = student_count;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public void setSubmit_num(int submit_num) {
        this.submit_num = submit_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.student_count);
        dest.writeInt(this.rank);
        dest.writeInt(this.total_num);
        dest.writeString(this.student_id);
        dest.writeString(this.student_name);
        dest.writeString(this.avatar_url);
        dest.writeInt(this.submit_num);
        dest.writeInt(this.rating);
        dest.writeFloat(this.score);
        dest.writeInt(this.status);
        dest.writeTypedList(this.question_record_list);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reading one out of order would
     * shift every later value, so a string could be read where an int was written.
     */
    protected SpokenTimuFinishBean(Parcel in) {
        this.student_count = in.readInt();
        this.rank = in.readInt();
        this.total_num = in.readInt();
        this.student_id = in.readString();
        this.student_name = in.readString();
        this.avatar_url = in.readString();
        this.submit_num = in.readInt();
        this.rating = in.readInt();
        this.score = in.readFloat();
        this.status = in.readInt();
        // Rebuilds each element through SpokenQuestionListBean.CREATOR, and yields null if the
        // writer parcelled a null list.
        this.question_record_list = in.createTypedArrayList(SpokenQuestionListBean.CREATOR);
    }

    public static final Creator<SpokenTimuFinishBean> CREATOR = new Creator<SpokenTimuFinishBean>() {
        @Override
        public SpokenTimuFinishBean createFromParcel(Parcel source) {
            return new SpokenTimuFinishBean(source);
        }

        @Override
        public SpokenTimuFinishBean[] newArray(int size) {
            return new SpokenTimuFinishBean[size];
        }
    };
}
