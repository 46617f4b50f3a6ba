/*
 * Holds one playback exercise round: timing values, an image-question list, a question-bank list
 * and a flag telling whether the round was already submitted. The source field separates lesson
 * data (SOURCE_ZHIBO) from question-bank data (SOURCE_TIKU), and only isFromTiku reads it. Parcel
 * writes and reads the same eight fields in one order, with the boolean packed into a byte.
 */
package com.syvatro.live.domain.exercise.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;

import java.util.ArrayList;

public class DemandRoundsBean implements Parcelable {
    /**
     * 直播课
     */
    public static final int SOURCE_ZHIBO = 0;
    /**
     * 题库
     */
    public static final int SOURCE_TIKU = 2;

    private int source;
    private int start_time;//开始时间
    private int round_num;//第几轮
    private int endround_seconds;//有效时间
    private int countdown_seconds;//倒计时时间
    private ArrayList<CurriculumImgListBean> img_title_list;
    private ArrayList<CurriculumTikuListBean> tiku_title_list;
    /**
     * Starts as false on a new bean and changes only through setCommit or Parcel.
     */
    private boolean isCommit;//是否提交过

    /**
     * Leaves every int at 0, so source equals SOURCE_ZHIBO and isFromTiku returns false until
     * setSource(SOURCE_TIKU) is called.
     */
    public DemandRoundsBean() {

    }

    public boolean isFromTiku() {
        return source == SOURCE_TIKU;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getRound_num() {
        return round_num;
    }

    public int getCountdown_seconds() {
        return countdown_seconds;
    }

    public int getEndround_seconds() {
        return endround_seconds;
    }

    public boolean isCommit() {
        return isCommit;
    }

    public void setCommit(boolean commit) {
        isCommit = commit;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setRound_num(int round_num) {
        this.round_num = round_num;
    }

    public void setCountdown_seconds(int countdown_seconds) {
        this.countdown_seconds = countdown_seconds;
    }

    public void setEndround_seconds(int endround_seconds) {
        this.endround_seconds = endround_seconds;
    }

    /**
     * Lazily swaps a null list for an empty one kept in the field, so items added to the returned
     * list stay in this bean.
     */
    public ArrayList<CurriculumImgListBean> getImg_title_list() {
        if (img_title_list == null) {
            img_title_list = new ArrayList<>();
        }
        return img_title_list;
    }

    public void setImg_title_list(ArrayList<CurriculumImgListBean> img_title_list) {
        this.img_title_list = img_title_list;
    }

    public ArrayList<CurriculumTikuListBean> getTiku_title_list() {
        if (tiku_title_list == null) {
            tiku_title_list = new ArrayList<>();
        }
        return tiku_title_list;
    }

    public void setTiku_title_list(ArrayList<CurriculumTikuListBean> tiku_title_list) {
        this.tiku_title_list = tiku_title_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.source);
        dest.writeInt(this.start_time);
        dest.writeInt(this.round_num);
        dest.writeInt(this.endround_seconds);
        dest.writeInt(this.countdown_seconds);
        dest.writeTypedList(this.img_title_list);
        dest.writeTypedList(this.tiku_title_list);
        // Stores true as 1 and false as 0. The constructor treats any non-zero byte as true.
        dest.writeByte(this.isCommit ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order. A null list written there comes back as null, and the lazy
     * getters then replace it.
     */
    protected DemandRoundsBean(Parcel in) {
        this.source = in.readInt();
        this.start_time = in.readInt();
        this.round_num = in.readInt();
        this.endround_seconds = in.readInt();
        this.countdown_seconds = in.readInt();
        this.img_title_list = in.createTypedArrayList(CurriculumImgListBean.CREATOR);
        this.tiku_title_list = in.createTypedArrayList(CurriculumTikuListBean.CREATOR);
        this.isCommit = in.readByte() != 0;
    }

    public static final Creator<DemandRoundsBean> CREATOR = new Creator<DemandRoundsBean>() {
        public DemandRoundsBean createFromParcel(Parcel source) {
            return new DemandRoundsBean(source);
        }

        public DemandRoundsBean[] newArray(int size) {
            return new DemandRoundsBean[size];
        }
    };
}
