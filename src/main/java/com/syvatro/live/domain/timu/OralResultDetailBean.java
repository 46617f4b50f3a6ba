/*
 * Records one answered item of a spoken question. It holds the question and item ids, the lesson,
 * class and student ids, a number, the score and rating, the audio URLs, the result JSON URL, and
 * the result JSON itself as an Object. Its Parcel constructor and writeToParcel move eleven fields
 * in one fixed order, and result_json is not among them, so an instance rebuilt from a Parcel has
 * it null. The Object constructor is how OralResultBean wraps a spoken JSON object as a single
 * item.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

public class OralResultDetailBean implements Parcelable {

    private long question_id;
    private String lesson_id;
    private String class_id;
    private String student_id;
    private int no;
    private  float score;
    private String audio_url;
    private String result_json_url;
    private String student_audio_url;
    private long question_item_id;
    private int rating;

    public String getAudio_url() {
        return audio_url;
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

    public long getQuestion_id() {
        return question_id;
    }

    public long getQuestion_item_id() {
        return question_item_id;
    }

    /**
     * Returns whatever object was stored, or null; callers must cast it to the form they expect.
     */
    public Object getResult_json() {
        return result_json;
    }

    public String getResult_json_url() {
        return result_json_url;
    }

    public float getScore() {
        return score;
    }

    public String getStudent_audio_url() {
        return student_audio_url;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_item_id(long question_item_id) {
        this.question_item_id = question_item_id;
    }

    public void setResult_json(Object result_json) {
        this.result_json = result_json;
    }

    public void setResult_json_url(String result_json_url) {
        this.result_json_url = result_json_url;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStudent_audio_url(String student_audio_url) {
        this.student_audio_url = student_audio_url;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    /**
     * Declared after the accessors but still an ordinary instance field; only the Object
     * constructor and setResult_json assign it.
     */
    private Object result_json;

    /**
     * Sets only result_json; every other field keeps its default, 0 for the numbers and null for
     * the strings.
     */
    public OralResultDetailBean(Object result_json){
        this.result_json = result_json;
    }

    /**
     * Reads the eleven fields in the order writeToParcel writes them, ending with question_item_id
     * as a long and rating as an int. The two methods must change together.
     */
    protected OralResultDetailBean(Parcel in) {
        question_id = in.readLong();
        lesson_id = in.readString();
        class_id = in.readString();
        student_id = in.readString();
        no = in.readInt();
        score = in.readFloat();
        audio_url = in.readString();
        result_json_url = in.readString();
        student_audio_url = in.readString();
        question_item_id = in.readLong();
        rating = in.readInt();
    }

    public static final Creator<OralResultDetailBean> CREATOR = new Creator<OralResultDetailBean>() {
        @Override
        public OralResultDetailBean createFromParcel(Parcel in) {
            return new OralResultDetailBean(in);
        }

        @Override
        public OralResultDetailBean[] newArray(int size) {
            return new OralResultDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(question_id);
        dest.writeString(lesson_id);
        dest.writeString(class_id);
        dest.writeString(student_id);
        dest.writeInt(no);
        dest.writeFloat(score);
        dest.writeString(audio_url);
        dest.writeString(result_json_url);
        dest.writeString(student_audio_url);
        dest.writeLong(question_item_id);
        dest.writeInt(rating);
    }
}
