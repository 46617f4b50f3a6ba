/*
 * Carries one lesson's subjective-question data: title, number, upload flag, deadline and end
 * time, plus the user's answer images and the question's title images. Both list getters store and
 * return a new empty list when the field is null, so callers can iterate without null checks, and
 * later calls return that same list. isOverTime compares the deadline against the current time in
 * seconds. MyAnswerListBean is Parcelable so answers can pass between Android components;
 * TitleImgListBean is not.
 */
package com.syvatro.live.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubjectiveResp {

    private long lesson_num;
    private String lesson_title;
    private boolean can_upload;
    /**
     * isOverTime reads this as epoch seconds; a value given in milliseconds would be far larger
     * than the current second count and never count as past.
     */
    private long deadline;
    private long lesson_end_time;
    private List<MyAnswerListBean> my_answer_list;
    private List<TitleImgListBean> title_img_list;

    public long getDeadline() {
        return deadline;
    }

    public long getLesson_end_time() {
        return lesson_end_time;
    }

    public long getLesson_num() {
        return lesson_num;
    }

    public String getLesson_title() {
        return lesson_title;
    }

    /**
     * The new empty list is kept in the field, so items a caller adds to the returned list stay in
     * this object.
     */
    public List<MyAnswerListBean> getMy_answer_list() {
        if (my_answer_list == null) {
            my_answer_list = new ArrayList<>();
        }
        return my_answer_list;
    }

    public List<TitleImgListBean> getTitle_img_list() {
        if (title_img_list == null) {
            title_img_list = new ArrayList<>();
        }
        return title_img_list;
    }

    public boolean isCan_upload() {
        return can_upload;
    }

    /**
     * Integer division drops the fraction of a second. For example, at 1000500 ms the current
     * second is 1000, so a deadline of 1000 is not yet over while 999 is.
     */
    public boolean isOverTime() {
        return deadline < System.currentTimeMillis() / 1000;
    }

    public void setCan_upload(boolean can_upload) {
        this.can_upload = can_upload;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setLesson_end_time(long lesson_end_time) {
        this.lesson_end_time = lesson_end_time;
    }

    public void setLesson_num(long lesson_num) {
        this.lesson_num = lesson_num;
    }

    public void setLesson_title(String lesson_title) {
        this.lesson_title = lesson_title;
    }

    public void setMy_answer_list(List<MyAnswerListBean> my_answer_list) {
        this.my_answer_list = my_answer_list;
    }

    public void setTitle_img_list(List<TitleImgListBean> title_img_list) {
        this.title_img_list = title_img_list;
    }

    public static class MyAnswerListBean implements Parcelable {

        /**
         * Rebuilds beans through the protected Parcel constructor, which must read fields in the
         * same order that writeToParcel writes them.
         */
        public static final Creator<MyAnswerListBean> CREATOR = new Creator<MyAnswerListBean>() {
            @Override
            public MyAnswerListBean createFromParcel(Parcel in) {
                return new MyAnswerListBean(in);
            }

            @Override
            public MyAnswerListBean[] newArray(int size) {
                return new MyAnswerListBean[size];
            }
        };

        private String storage_id;
        private String url;

        public MyAnswerListBean() {
        }

        public String getStorage_id() {
            return storage_id;
        }

        public String getUrl() {
            return url;
        }

        public void setStorage_id(String storage_id) {
            this.storage_id = storage_id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // storage_id then url must match the read order in the Parcel constructor; swapping
            // one side alone would swap the two values.
            dest.writeString(this.storage_id);
            dest.writeString(this.url);
        }

        protected MyAnswerListBean(Parcel in) {
            this.storage_id = in.readString();
            this.url = in.readString();
        }
    }

    public static class TitleImgListBean {
        private String storage_id;
        private String url;

        public String getStorage_id() {
            return storage_id;
        }

        public String getUrl() {
            return url;
        }

        public void setStorage_id(String storage_id) {
            this.storage_id = storage_id;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
