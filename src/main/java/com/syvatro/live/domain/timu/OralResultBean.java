/*
 * Describes the result of one spoken question. It holds the question id, tip and title, the
 * lesson, class and student ids, the score, rating, total score and rank, a list of per-item
 * OralResultDetailBean records, and audio and spoken JSON fields. As a Parcelable, its Parcel
 * constructor and writeToParcel handle the same sixteen fields in the same order, and the item
 * list is nested through OralResultDetailBean.CREATOR. spoken_json is not part of that sequence,
 * so it exists only on the in-memory instance. The convenience constructor builds a one-item
 * result from scores and a spoken JSON object.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OralResultBean implements Parcelable {

    protected long question_id;
    protected String question_tip;//题目文字描述
    protected float score;//结果
    protected String lesson_id;
    protected String class_id;
    protected String student_id;
    protected int rating;
    protected float total_score;
    protected int rank;
    protected int no;
    protected List<OralResultDetailBean> question_item_record_list;
    protected boolean need_audio;
    protected String spoken_json_url;
    protected int type;
    //语音url
    private String audio_url;
    protected String question_title;

    /**
     * Held as a raw Object, so any parsed JSON form can be stored here; callers must cast it
     * themselves.
     */
    private Object spoken_json;


    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read.
     */
    protected OralResultBean(Parcel in) {
        question_id = in.readLong();
        question_tip = in.readString();
        score = in.readFloat();
        lesson_id = in.readString();
        class_id = in.readString();
        student_id = in.readString();
        rating = in.readInt();
        total_score = in.readFloat();
        rank = in.readInt();
        no = in.readInt();
        // createTypedArrayList returns null when the writer stored a null list; otherwise it
        // returns a new ArrayList built element by element with OralResultDetailBean.CREATOR.
        question_item_record_list = in.createTypedArrayList(OralResultDetailBean.CREATOR);
        // need_audio travels as a single byte, and any non-zero byte reads back as true.
        need_audio = in.readByte() != 0;
        spoken_json_url = in.readString();
        type = in.readInt();
        audio_url = in.readString();
        question_title = in.readString();
    }

    public String getClass_id() {
        return class_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public int getNo() {
        return no;
    }

    public String getQuestionTip() {
        return question_tip;
    }

    public int getQuestionType() {
        return type;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public List<OralResultDetailBean> getQuestion_item_record_list() {
        return question_item_record_list;
    }

    public String getQuestion_title() {
        return question_title;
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

    public Object getSpoken_json() {
        return spoken_json;
    }

    public String getSpoken_json_url() {
        return spoken_json_url;
    }

    public String getStudent_id() {
        return student_id;
    }

    public float getTotal_score() {
        return total_score;
    }

    public boolean isNeed_audio() {
        return need_audio;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setNeed_audio(boolean need_audio) {
        this.need_audio = need_audio;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_item_record_list(List<OralResultDetailBean> question_item_record_list) {
        this.question_item_record_list = question_item_record_list;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public void setQusetionTip(String question_tip) {
        this.question_tip = question_tip;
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

    public void setSpoken_json(Object spoken_json) {
        this.spoken_json = spoken_json;
    }

    public void setSpoken_json_url(String spoken_json_url) {
        this.spoken_json_url = spoken_json_url;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    public OralResultBean(){

    }

    /**
     * Builds a result without ids. It sets the tip, rating, total score, score and rank, then
     * creates a fresh list holding one OralResultDetailBean that wraps spokenJson. This bean's own
     * spoken_json stays null, and question_id, lesson_id, type and the other fields keep their
     * defaults. For example, passing rating 2 and score 85 gives getRating() 2, getScore() 85 and
     * a record list of size 1.
     */
    public OralResultBean(String questionTip,int rating,float totalScore,float score,int rank, Object spokenJson){
        question_tip = questionTip;
        this.rating = rating;
        this.total_score = totalScore;
        this.score = score;
        this.rank = rank;
        question_item_record_list = new ArrayList<>();
        OralResultDetailBean detail = new OralResultDetailBean(spokenJson);
        question_item_record_list.add(detail);
    }

    public static final Creator<OralResultBean> CREATOR = new Creator<OralResultBean>() {
        @Override
        public OralResultBean createFromParcel(Parcel in) {
            return new OralResultBean(in);
        }

        @Override
        public OralResultBean[] newArray(int size) {
            return new OralResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(question_id);
        dest.writeString(question_tip);
        dest.writeFloat(score);
        dest.writeString(lesson_id);
        dest.writeString(class_id);
        dest.writeString(student_id);
        dest.writeInt(rating);
        dest.writeFloat(total_score);
        dest.writeInt(rank);
        dest.writeInt(no);
        // writeTypedList writes the list size, or a null marker, and then each
        // OralResultDetailBean through its own writeToParcel.
        dest.writeTypedList(question_item_record_list);
        dest.writeByte((byte) (need_audio ? 1 : 0));
        dest.writeString(spoken_json_url);
        dest.writeInt(type);
        dest.writeString(audio_url);
        dest.writeString(question_title);
    }
}
