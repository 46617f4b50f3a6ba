/*
 * Wraps a set of spoken-exercise questions with progress counters, a start and end time, remaining
 * time and a submitted flag, and parcels the whole list of OralSubjectBean with them. The only
 * declared constructor takes a Parcel, so other instances must come from CREATOR or from code that
 * creates objects without a declared constructor. Field order in writeToParcel and in the Parcel
 * constructor must stay identical.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OralSubjectListBean implements Parcelable {

    private int current_num;
    private int total_num;
    private long start_time;
    private long end_time;
    private int remain_time;
    private List<OralSubjectBean> question_list;
    private boolean is_submitted;

    public int getCurrent_num() {
        return current_num;
    }

    public long getEnd_time() {
        return end_time;
    }

    /**
     * Returned as stored with no lazy creation, so callers must handle null. A list parcelled as
     * null also reads back as null.
     */
    public List<OralSubjectBean> getQuestion_list() {
        return question_list;
    }

    public int getRemain_time() {
        return remain_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getTotal_num() {
        return total_num;
    }

    public boolean isIs_submitted() {
        return is_submitted;
    }

    public void setCurrent_num(int current_num) {
        this.current_num = current_num;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setIs_submitted(boolean is_submitted) {
        this.is_submitted = is_submitted;
    }

    public void setQuestion_list(List<OralSubjectBean> question_list) {
        this.question_list = question_list;
    }

    public void setRemain_time(int remain_time) {
        this.remain_time = remain_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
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
        dest.writeInt(this.current_num);
        dest.writeInt(this.total_num);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeInt(this.remain_time);
        dest.writeTypedList(this.question_list);
        // The flag travels as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.is_submitted ? (byte) 1 : (byte) 0);
    }

    protected OralSubjectListBean(Parcel in) {
        this.current_num = in.readInt();
        this.total_num = in.readInt();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.remain_time = in.readInt();
        // Rebuilds every question, and through it each nested item and prompt, via the chain of
        // CREATOR fields.
        this.question_list = in.createTypedArrayList(OralSubjectBean.CREATOR);
        // Any nonzero byte reads as true, so a written 1 comes back as true and 0 as false.
        this.is_submitted = in.readByte() != 0;
    }

    public static final Creator<OralSubjectListBean> CREATOR = new Creator<OralSubjectListBean>() {
        @Override
        public OralSubjectListBean createFromParcel(Parcel source) {
            return new OralSubjectListBean(source);
        }

        @Override
        public OralSubjectListBean[] newArray(int size) {
            return new OralSubjectListBean[size];
        }
    };
}
