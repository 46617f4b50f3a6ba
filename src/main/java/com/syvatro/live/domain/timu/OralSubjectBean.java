/*
 * Holds one spoken-exercise question (its text, type, tip audio, timing, score figures) and a list
 * of per-item detail beans, so the whole tree can travel as an Android Parcel. writeToParcel and
 * the Parcel constructor must walk the same fields in the same order with matching read and write
 * calls, because a Parcel carries no field names. Each nested OralSubjectDetailBean is written and
 * rebuilt through its own CREATOR. The public constructors each fill only a few fields and leave
 * the rest at Java defaults (0 or null). resultBean is kept in memory only and is not written to
 * the parcel.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OralSubjectBean implements Parcelable{
    private long question_id;
    private String title;
    //题型
    private int type;
    private String tip;
    private String tip_audio_url;
    private int tip_play_time;
    private float score;
    private int total_time;
    private long[] question_item_ids;
    private List<OralSubjectDetailBean> question_items;
    private String storage_id;
    private String question_tip;
    private String spoken_json_url;

    /**
     * Not part of writeToParcel, so an instance rebuilt through CREATOR has this null even if the
     * sending side set it.
     */
    private OralResultBean resultBean;

    private int rating;

    private float total_score;

    private int rank;

    /**
     * Sets only resultBean. Every other field stays at its default, and question_items stays null
     * until getQuestion_items is first called.
     */
    public OralSubjectBean(OralResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public OralSubjectBean(String spoken_json_url) {
        this.spoken_json_url = spoken_json_url;
    }

    /**
     * Fills only the score-summary fields. For example, (url, 3, tip, 100f, 2, 85f) leaves title
     * null, type 0 and the item list unset.
     */
    public OralSubjectBean(String spoken_json_url, int rating, String question_tip,
            float total_score, int rank, float score) {
        this.spoken_json_url = spoken_json_url;
        this.rating = rating;
        this.question_tip = question_tip;
        this.total_score = total_score;
        this.rank = rank;
        this.score = score;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public long[] getQuestion_item_ids() {
        return question_item_ids;
    }

    /**
     * Creates the list on first call and keeps it in the field, so items a caller adds to the
     * returned list become part of this bean and of its next parcel write. A null list read back
     * from a Parcel is also replaced here with an empty one.
     */
    public List<OralSubjectDetailBean> getQuestion_items() {
        if(question_items==null){
            question_items  = new ArrayList<>();
        }
        return question_items;
    }

    public String getQuestion_tip() {
        return question_tip;
    }

    public int getRank() {
        return rank;
    }

    public int getRating() {
        return rating;
    }

    public OralResultBean getResultBean() {
        return resultBean;
    }

    public float getScore() {
        return score;
    }

    public String getSpoken_json_url() {
        return spoken_json_url;
    }

    public String getStorage_id() {
        return storage_id;
    }

    public String getTip() {
        return tip;
    }

    public String getTip_audio_url() {
        return tip_audio_url;
    }

    public int getTip_play_time() {
        return tip_play_time;
    }

    public String getTitle() {
        return title;
    }

    public float getTotal_score() {
        return total_score;
    }

    public int getTotal_time() {
        return total_time;
    }

    public int getType() {
        return type;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_item_ids(long[] question_item_ids) {
        this.question_item_ids = question_item_ids;
    }

    public void setQuestion_items(List<OralSubjectDetailBean> question_items) {
        this.question_items = question_items;
    }

    public void setQuestion_tip(String question_tip) {
        this.question_tip = question_tip;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setResultBean(OralResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSpoken_json_url(String spoken_json_url) {
        this.spoken_json_url = spoken_json_url;
    }

    public void setStorage_id(String storage_id) {
        this.storage_id = storage_id;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTip_audio_url(String tip_audio_url) {
        this.tip_audio_url = tip_audio_url;
    }

    public void setTip_play_time(int tip_play_time) {
        this.tip_play_time = tip_play_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read; an extra int written before storage_id
     * would make storage_id read bytes meant for that int.
     */
    protected OralSubjectBean(Parcel in) {
        question_id = in.readLong();
        title = in.readString();
        type = in.readInt();
        tip = in.readString();
        tip_audio_url = in.readString();
        tip_play_time = in.readInt();
        score = in.readFloat();
        total_time = in.readInt();
        // createLongArray allocates a new array from the length written by writeLongArray, and a
        // null array comes back as null.
        question_item_ids = in.createLongArray();
        question_items = in.createTypedArrayList(OralSubjectDetailBean.CREATOR);
        storage_id = in.readString();
        spoken_json_url = in.readString();
        rating = in.readInt();
        question_tip = in.readString();
        total_score = in.readFloat();
        rank = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(question_id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(tip);
        dest.writeString(tip_audio_url);
        dest.writeInt(tip_play_time);
        dest.writeFloat(score);
        dest.writeInt(total_time);
        dest.writeLongArray(question_item_ids);
        // Writes each item with OralSubjectDetailBean.writeToParcel. The read side matches it with
        // createTypedArrayList and that class's CREATOR.
        dest.writeTypedList(question_items);
        dest.writeString(storage_id);
        dest.writeString(spoken_json_url);
        dest.writeInt(rating);
        dest.writeString(question_tip);
        dest.writeFloat(total_score);
        dest.writeInt(rank);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel, and by the typed-list read in OralSubjectListBean, to rebuild instances.
     * newArray only allocates an array of nulls.
     */
    public static final Creator<OralSubjectBean> CREATOR = new Creator<OralSubjectBean>() {
        @Override
        public OralSubjectBean createFromParcel(Parcel in) {
            return new OralSubjectBean(in);
        }

        @Override
        public OralSubjectBean[] newArray(int size) {
            return new OralSubjectBean[size];
        }
    };
}
