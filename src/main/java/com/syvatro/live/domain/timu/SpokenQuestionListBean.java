package com.syvatro.live.domain.timu;

import android.os.Parcel;

/**
 * One question of a spoken homework (question_list / question_record_list of the spoken
 * endpoints): the result fields it shares with OralResultBean, plus the student's status on it,
 * its record, and viewType, which is local (1 marks the header row of the guide list).
 */
public class SpokenQuestionListBean extends OralResultBean {
    private int status;
    private SpokenSubmitRecordBean question_record;
    private int viewType;

    public SpokenQuestionListBean() {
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeParcelable(question_record, flags);
        dest.writeInt(viewType);
    }

    protected SpokenQuestionListBean(Parcel in) {
        super(in);
        status = in.readInt();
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
