/*
 * Models one question-bank item in a live-room exercise, with its answers, status, error count,
 * lesson info and an image block kept in CurriculumTikuChangeImgBean. As an IndexInterface
 * subclass it sorts by sort alongside image items and reports tag 0. Submitted answers arrive as
 * my_answer_list: getDoMyAnwer returns that array as it is, while getMyAnswers converts letter
 * answers into zero-based option numbers unless the item is a blank. writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.syvatro.live.domain.common.TimuLessonInfo;

public class CurriculumTikuListBean extends IndexInterface implements Parcelable {
    /**
     * sort : 0
     * is_blank : false
     * right_answer : A
     * my_answer : 0
     * oss_url : timu/main03.json
     * status : 1
     * type_id : 42
     * total_error_count : 3
     * lesson_info : {"lesson_id":3022264,"subject":1,"is_ppt":2,"sequence":12}
     * title_id : 457805
     * is_understand : false
     * timu_img_info : {">>":"兼容原来图片结构"}
     * choice_num : 4
     * wrong_source : 3
     */

    private int sort;
    /**
     * Chooses, in getMyAnswers, whether answers are returned as text or converted from letters to
     * option numbers.
     */
    private boolean is_blank;
    /**
     * my_answer and right_answer hold single strings, while the *_list fields hold arrays;
     * getMyAnswers reads only my_answer_list.
     */
    private String my_answer;
    private String oss_url;
    private int status;
    private int type_id;
    private int total_error_count;
    private TimuLessonInfo lesson_info;
    private long title_id;
    private boolean is_understand;
    private CurriculumTikuChangeImgBean timu_img_info;//兼容 图片结构
    private int choice_num;
    private int wrong_source;
    private String right_answer;
    private String[] right_answer_list;
    private String[] my_answer_list;

    public CurriculumTikuListBean() {
    }

    public int getChoice_num() {
        return choice_num;
    }

    @Override
    public int tag() {
        // 0 marks a question-bank item; CurriculumImgListBean returns 1.
        return 0;
    }

    @Override
    public int compareTo(@NonNull IndexInterface o) {
        return Integer.compare(this.getIndex(), o.getIndex());
    }

    @Override
    public String[] getDoMyAnwer() {
        // Returns the raw list, which may be null, unlike getMyAnswers, which substitutes an empty
        // array.
        return getMy_answer_list();
    }

    @Override
    public boolean isUnderstand() {
        return is_understand;
    }

    @Override
    public void setUnderstandStatus(boolean b) {
        is_understand = b;
    }

    @Override
    public int getIndex() {
        return sort;
    }

    public TimuLessonInfo getLesson_info() {
        return lesson_info;
    }

    public String[] getMyAnswers() {
        // Blank items return their answers unchanged; a null or empty list becomes an empty array
        // in both branches.
        if (is_blank) {
            if (getMy_answer_list() == null || getMy_answer_list().length == 0) {
                return new String[0];
            } else {
                return getMy_answer_list();
            }
        } else {
            if (getMy_answer_list() == null || getMy_answer_list().length == 0) {
                return new String[0];
            } else {
                String[] myAnswer = new String[my_answer_list.length];
                for (int i = 0; i < my_answer_list.length; i++) {
                    // Subtracts 65, the code of 'A', from the first character: "A" gives "0" and
                    // "C" gives "2". Only the first character counts, so "AB" also gives "0", and
                    // lowercase "a" gives "32". Every element must be non-null and non-empty, or
                    // this line throws.
                    myAnswer[i] = String.valueOf(my_answer_list[i].charAt(0) - 65);
                }
                return myAnswer;
            }
        }
    }

    public String getMy_answer() {
        return my_answer;
    }

    public String[] getMy_answer_list() {
        return my_answer_list;
    }

    public String getOss_url() {
        return oss_url;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public String[] getRight_answer_list() {
        return right_answer_list;
    }

    public int getStatus() {
        return status;
    }

    public CurriculumTikuChangeImgBean getTimu_img_info() {
        return timu_img_info;
    }

    public long getTitle_id() {
        return title_id;
    }

    public int getTotal_error_count() {
        return total_error_count;
    }

    public int getType_id() {
        return type_id;
    }

    public int getWrong_source() {
        return wrong_source;
    }

    public boolean isIs_blank() {
        return is_blank;
    }

    public boolean isIs_understand() {
        return is_understand;
    }

    public void setChoice_num(int choice_num) {
        this.choice_num = choice_num;
    }

    public void setIs_blank(boolean is_blank) {
        this.is_blank = is_blank;
    }

    public void setIs_understand(boolean is_understand) {
        this.is_understand = is_understand;
    }

    public void setLesson_info(TimuLessonInfo lesson_info) {
        this.lesson_info = lesson_info;
    }

    public void setMy_answer(String my_answer) {
        this.my_answer = my_answer;
    }

    public void setMy_answer_list(String[] my_answer_list) {
        this.my_answer_list = my_answer_list;
    }

    public void setOss_url(String oss_url) {
        this.oss_url = oss_url;
    }

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    public void setRight_answer_list(String[] right_answer_list) {
        this.right_answer_list = right_answer_list;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimu_img_info(CurriculumTikuChangeImgBean timu_img_info) {
        this.timu_img_info = timu_img_info;
    }

    public void setTitle_id(long title_id) {
        this.title_id = title_id;
    }

    public void setTotal_error_count(int total_error_count) {
        this.total_error_count = total_error_count;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setWrong_source(int wrong_source) {
        this.wrong_source = wrong_source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order differs from the declaration order (title_id second, right_answer before
        // oss_url); the Parcel constructor must read the same sequence.
        dest.writeInt(this.sort);
        dest.writeLong(this.title_id);
        dest.writeByte(this.is_blank ? (byte) 1 : (byte) 0);
        dest.writeString(this.my_answer);
        dest.writeString(this.right_answer);
        dest.writeString(this.oss_url);
        dest.writeInt(this.status);
        dest.writeInt(this.type_id);
        dest.writeParcelable(this.timu_img_info, flags);
        dest.writeInt(this.choice_num);
        dest.writeByte(this.is_understand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.total_error_count);
        dest.writeParcelable(this.lesson_info, flags);
        dest.writeInt(this.wrong_source);
        // The arrays go last; createStringArray gives back null for an array written as null.
        dest.writeStringArray(this.right_answer_list);
        dest.writeStringArray(this.my_answer_list);
    }

    protected CurriculumTikuListBean(Parcel in) {
        this.sort = in.readInt();
        this.title_id = in.readLong();
        this.is_blank = in.readByte() != 0;
        this.my_answer = in.readString();
        this.right_answer = in.readString();
        this.oss_url = in.readString();
        this.status = in.readInt();
        this.type_id = in.readInt();
        this.timu_img_info = in.readParcelable(CurriculumTikuChangeImgBean.class.getClassLoader());
        this.choice_num = in.readInt();
        this.is_understand = in.readByte() != 0;
        this.total_error_count = in.readInt();
        this.lesson_info = in.readParcelable(TimuLessonInfo.class.getClassLoader());
        this.wrong_source = in.readInt();
        this.right_answer_list = in.createStringArray();
        this.my_answer_list = in.createStringArray();
    }

    public static final Creator<CurriculumTikuListBean> CREATOR = new Creator<CurriculumTikuListBean>() {
        @Override
        public CurriculumTikuListBean createFromParcel(Parcel source) {
            return new CurriculumTikuListBean(source);
        }

        @Override
        public CurriculumTikuListBean[] newArray(int size) {
            return new CurriculumTikuListBean[size];
        }
    };
}
