/*
 * Holds the state of one live-room exercise set: whether it is open and submitted, where its
 * questions come from, accuracy, countdown settings and timing, plus lists of image questions,
 * question-bank questions, their wrong-question lists and countdown reward points. source selects
 * the active list: SOURCE_TIKU means tiku_title_list, and any other value means img_title_list,
 * which getCount relies on. Four list getters create an empty list when the field is null and
 * store it, so callers can add to the list they get back. getWrong_tiku_title_list returns its
 * field as it is, which may be null.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvatro.live.domain.timu.ConsolidationRewardBean;

import java.util.ArrayList;

public class CurriculumTimuBean implements Parcelable {

    public final static int RIGHT_STATUS = 0X01;
    /**
     * source is compared with SOURCE_TIKU by isFromTiku; any value other than 2 counts as image
     * questions.
     */
    public final static int SOURCE_ZHIBO = 0;
    public final static int SOURCE_TIKU = 2;

    /**
     * Backs both isFinished and isSubmitted, so the two always agree.
     */
    private boolean is_submitted;

    private boolean is_open;//互动开启状态
    private int source; //题库来源

    /**
     * Kept as a fraction; getPercentAccuracy scales it to a whole percent.
     */
    private float accuracy; //正确率
    private int countdown;//新课倒计时
    private int round_num;//配置倒计时1次还是2次
    private int start_time;
    private int play_back_time;//回放的正课时长
    private boolean after_class_exercise_open_in_live;//课后复习是否直播间开启
    private long lesson_end_time;//课程结束时间
    private ArrayList<CurriculumImgListBean> img_title_list;
    private ArrayList<CurriculumImgListBean> wrong_img_title_list;
    private ArrayList<CurriculumTikuListBean> tiku_title_list;
    private ArrayList<CurriculumTikuListBean> wrong_tiku_title_list;
    private ArrayList<ConsolidationRewardBean> countdown_point_list;

    public CurriculumTimuBean() {

    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Counts only the active list: source 2 counts question-bank items, anything else counts image
     * items. A missing list counts as 0 because the getter creates it.
     */
    public int getCount() {
        if (isFromTiku()) {
            return getTiku_title_list().size();
        } else {
            return getImg_title_list().size();
        }
    }

    public int getCountdown() {
        return countdown;
    }

    public ArrayList<ConsolidationRewardBean> getCountdown_point_list() {
        // The new list is stored in the field, so later calls return the same instance and items
        // added to it are kept and parcelled.
        if (countdown_point_list == null) {
            countdown_point_list = new ArrayList<>();
        }
        return countdown_point_list;
    }

    public ArrayList<CurriculumImgListBean> getImg_title_list() {
        if (img_title_list == null) {
            img_title_list = new ArrayList<>();
        }
        return img_title_list;
    }

    public long getLesson_end_time() {
        return lesson_end_time;
    }

    public int getPercentAccuracy() {
        // The cast truncates rather than rounds: 0.876 gives 87.6, returned as 87.
        return (int) (accuracy * 100);
    }

    public int getPlay_back_time() {
        return play_back_time;
    }

    public int getRound_num() {
        return round_num;
    }

    public int getSource() {
        return source;
    }

    public int getStart_time() {
        return start_time;
    }

    public ArrayList<CurriculumTikuListBean> getTiku_title_list() {
        if (tiku_title_list == null) {
            tiku_title_list = new ArrayList<>();
        }
        return tiku_title_list;
    }

    public ArrayList<CurriculumImgListBean> getWrong_img_title_list() {
        if (wrong_img_title_list == null) {
            wrong_img_title_list = new ArrayList<>();
        }
        return wrong_img_title_list;
    }

    public ArrayList<CurriculumTikuListBean> getWrong_tiku_title_list() {
        // No lazy creation here, so callers must handle null.
        return wrong_tiku_title_list;
    }

    public boolean isAfter_class_exercise_open_in_live() {
        return after_class_exercise_open_in_live;
    }

    public boolean isFinished() {
        return is_submitted;
    }

    public boolean isFromTiku() {
        return source == SOURCE_TIKU;
    }

    public boolean isOpen() {
        return is_open;
    }

    public boolean isSubmitted() {
        return is_submitted;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAfter_class_exercise_open_in_live(boolean after_class_exercise_open_in_live) {
        this.after_class_exercise_open_in_live = after_class_exercise_open_in_live;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setCountdown_point_list(ArrayList<ConsolidationRewardBean> countdown_point_list) {
        this.countdown_point_list = countdown_point_list;
    }

    public void setImg_title_list(ArrayList<CurriculumImgListBean> img_title_list) {
        this.img_title_list = img_title_list;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public void setIs_submitted(boolean is_submitted) {
        this.is_submitted = is_submitted;
    }

    public void setLesson_end_time(long lesson_end_time) {
        this.lesson_end_time = lesson_end_time;
    }

    public void setPlay_back_time(int play_back_time) {
        this.play_back_time = play_back_time;
    }

    public void setRound_num(int round_num) {
        this.round_num = round_num;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setTiku_title_list(ArrayList<CurriculumTikuListBean> tiku_title_list) {
        this.tiku_title_list = tiku_title_list;
    }

    public void setWrong_img_title_list(ArrayList<CurriculumImgListBean> wrong_img_title_list) {
        this.wrong_img_title_list = wrong_img_title_list;
    }

    public void setWrong_tiku_title_list(ArrayList<CurriculumTikuListBean> wrong_tiku_title_list) {
        this.wrong_tiku_title_list = wrong_tiku_title_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order puts is_submitted, source and the question lists first, unlike the
        // declaration order; the Parcel constructor must read the same sequence.
        dest.writeByte(this.is_submitted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.source);
        // writeTypedList writes a null list as a marker, so nullness survives the round trip.
        dest.writeTypedList(this.img_title_list);
        dest.writeTypedList(this.wrong_img_title_list);
        dest.writeTypedList(this.tiku_title_list);
        dest.writeTypedList(this.wrong_tiku_title_list);
        dest.writeFloat(this.accuracy);
        dest.writeTypedList(this.countdown_point_list);
        dest.writeLong(this.lesson_end_time);
        dest.writeByte(this.is_open ? (byte) 1 : (byte) 0);
        dest.writeInt(this.countdown);
        dest.writeInt(this.round_num);
        dest.writeInt(this.start_time);
        dest.writeInt(this.play_back_time);
        dest.writeByte(this.after_class_exercise_open_in_live ? (byte) 1 : (byte) 0);
    }

    protected CurriculumTimuBean(Parcel in) {
        this.is_submitted = in.readByte() != 0;
        this.source = in.readInt();
        // Each list is rebuilt through its element type's CREATOR; a list written as null comes
        // back null, and the lazy getters recreate it on demand.
        this.img_title_list = in.createTypedArrayList(CurriculumImgListBean.CREATOR);
        this.wrong_img_title_list = in.createTypedArrayList(CurriculumImgListBean.CREATOR);
        this.tiku_title_list = in.createTypedArrayList(CurriculumTikuListBean.CREATOR);
        this.wrong_tiku_title_list = in.createTypedArrayList(CurriculumTikuListBean.CREATOR);
        this.accuracy = in.readFloat();
        this.countdown_point_list = in.createTypedArrayList(ConsolidationRewardBean.CREATOR);
        this.lesson_end_time = in.readLong();
        this.is_open = in.readByte() != 0;
        this.countdown = in.readInt();
        this.round_num = in.readInt();
        this.start_time = in.readInt();
        this.play_back_time = in.readInt();
        this.after_class_exercise_open_in_live = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CurriculumTimuBean> CREATOR = new Parcelable.Creator<CurriculumTimuBean>() {
        @Override
        public CurriculumTimuBean createFromParcel(Parcel source) {
            return new CurriculumTimuBean(source);
        }

        @Override
        public CurriculumTimuBean[] newArray(int size) {
            return new CurriculumTimuBean[size];
        }
    };
}
