/*
 * Summarizes one lesson's homework cover: counts of pending items, per-question TitleState
 * entries, a TeacherVoice comment, the accuracy, the subject and several flags. Gson fills it
 * using the annotated keys, and Android passes it between components as a Parcelable.
 * getWrongTimuList and hasToCorrectItem are computed by scanning the status of each TitleState.
 * The Parcel constructor and writeToParcel must keep the same field order, because parcel data
 * carries no field names.
 */
package com.syvatro.live.domain.homework.cover;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.homework.list.TitleState;

import java.util.ArrayList;

public class HomeworkCoverBean implements Parcelable {

    @SerializedName("lesson_id")
    private String lessonId;             //课件id

    @SerializedName("lesson_title")
    private String lessonTitle;          //课件名称

    @SerializedName("not_mark_num")
    private int notMarkNum;               //待批改题

    @SerializedName("not_revise_num")
    private int notReviseNum;

    @SerializedName("not_view_num")
    private int notViewNum;

    @SerializedName("titles")
    private ArrayList<TitleState> titles; //题目列表

    @SerializedName("voice_comment")
    private TeacherVoice teacherVoice;   //老师语音点评

    @SerializedName("is_new_comment")
    private boolean isNewComment;        //是否是新的点评，true新的，默认false

    /**
     * Filled from the JSON key "accuracy", even though the Java name is percent.
     */
    @SerializedName("accuracy")
    private float percent;               //正确率

    @SerializedName("subject")
    private String subject; //学科

    @SerializedName("is_submitted")
    private boolean isSubmitted;

    @SerializedName("beforeVersionFlag")
    private boolean beforeVersionFlag;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, the title
     * list, the voice, three ints, the subject, a flag byte, a float and two flag bytes.
     * Reordering either side would misread every field that follows.
     */
    protected HomeworkCoverBean(Parcel in) {
        lessonId = in.readString();
        lessonTitle = in.readString();
        // Comes back null when writeTypedList was given a null list, which is why getTitles guards
        // against null.
        titles = in.createTypedArrayList(TitleState.CREATOR);
        // Uses TeacherVoice's class loader so the nested object can be rebuilt; the result is null
        // if null was written.
        teacherVoice = in.readParcelable(TeacherVoice.class.getClassLoader());
        notMarkNum = in.readInt();
        notReviseNum = in.readInt();
        notViewNum = in.readInt();
        subject = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        isNewComment = in.readByte() != 0;
        percent = in.readFloat();
        isSubmitted = in.readByte() != 0;
        beforeVersionFlag = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<HomeworkCoverBean> CREATOR = new Creator<HomeworkCoverBean>() {
        @Override
        public HomeworkCoverBean createFromParcel(Parcel in) {
            return new HomeworkCoverBean(in);
        }

        @Override
        public HomeworkCoverBean[] newArray(int size) {
            return new HomeworkCoverBean[size];
        }
    };

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public int getNotMarkNum() {
        return notMarkNum;
    }

    public int getNotReviseNum() {
        return notReviseNum;
    }

    public int getNotViewNum() {
        return notViewNum;
    }

    public float getPercent() {
        return percent;
    }

    public String getSubject() {
        return subject;
    }

    public TeacherVoice getTeacherVoice() {
        return teacherVoice;
    }

    public ArrayList<TitleState> getTitles() {
        if(titles==null){
            titles=new ArrayList<>();
        }
        return titles;
    }

    /**
     * Returns a new list, in order, of the titles whose status is 0 or 2. For example, statuses
     * [1, 0, 3, 2] yield the second and fourth entries. Changing the returned list does not change
     * titles.
     */
    public ArrayList<TitleState> getWrongTimuList(){
        ArrayList<TitleState> wrongTimu =new ArrayList<>();
        for(TitleState titleState : getTitles()){
            if(titleState.getStatus() == 0 || titleState.getStatus() == 2)
                wrongTimu.add(titleState);
        }
        return wrongTimu;
    }

    /**
     * Returns true at the first title with status 3. Returns false when there are no titles,
     * including a null list, since getTitles supplies an empty one.
     */
    public boolean hasToCorrectItem(){
        for(TitleState titleState : getTitles()){
            if(titleState.getStatus() == 3)
                return true;
        }
        return false;
    }

    public boolean isBeforeVersionFlag() {
        return beforeVersionFlag;
    }

    public boolean isNewComment() {
        return isNewComment;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setBeforeVersionFlag(boolean beforeVersionFlag) {
        this.beforeVersionFlag = beforeVersionFlag;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public void setNewComment(boolean newComment) {
        isNewComment = newComment;
    }

    public void setNotMarkNum(int notMarkNum) {
        this.notMarkNum = notMarkNum;
    }

    public void setNotReviseNum(int notReviseNum) {
        this.notReviseNum = notReviseNum;
    }

    public void setNotViewNum(int notViewNum) {
        this.notViewNum = notViewNum;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    public void setTeacherVoice(TeacherVoice teacherVoice) {
        this.teacherVoice = teacherVoice;
    }

    public void setTitles(ArrayList<TitleState> titles) {
        this.titles = titles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lessonId);
        dest.writeString(lessonTitle);
        // Writes the raw field rather than getTitles(), so a null list is written as null and
        // reads back as null.
        dest.writeTypedList(titles);
        // Passes flags through so the nested TeacherVoice is written under the same flags.
        dest.writeParcelable(teacherVoice, flags);
        dest.writeInt(notMarkNum);
        dest.writeInt(notReviseNum);
        dest.writeInt(notViewNum);
        dest.writeString(subject);
        // Writes 1 or 0, matching the != 0 test in the Parcel constructor.
        dest.writeByte((byte) (isNewComment ? 1 : 0));
        dest.writeFloat(percent);
        dest.writeByte((byte) (isSubmitted ? 1 : 0));
        dest.writeByte((byte) (beforeVersionFlag ? 1 : 0));
    }
}
