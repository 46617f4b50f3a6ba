/*
 * Wraps a list of question status entries with summary data: an accuracy value, a finished flag,
 * an optional teacher comment, beforeVersionFlag and a lesson work id. The SerializedName
 * annotations tie JSON keys to these fields for Gson, and the Parcelable methods carry the same
 * state between Android components in a fixed order. getTimuList supplies a non-null list, and
 * getWrongTimuList filters it.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.timu.status.TimuTeacherComment;

import java.util.ArrayList;

public class TimuList implements Parcelable {
    @SerializedName("list")
    private ArrayList<TimuStatusEntity> timuList;
    @SerializedName("rightAccuary")
    private float rightAccuary;
    @SerializedName("isFinished")
    private boolean isFinished;
    @SerializedName("teacherComment")
    private TimuTeacherComment teacherComment;//老师点评
    @SerializedName("beforeVersionFlag")
    private boolean beforeVersionFlag;
    /**
     * The JSON key is lessonWorkID while the Java field is mLessonWorkId; only the annotation
     * links the two.
     */
    @SerializedName("lessonWorkID")
    private int mLessonWorkId;

    public TimuList() {
    }

    public int getLessonWorkId() {
        return mLessonWorkId;
    }

    public float getRightAccuary() {
        return rightAccuary;
    }

    public TimuTeacherComment getTeacherComment() {
        return teacherComment;
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can iterate without a null
     * check.
     */
    public ArrayList<TimuStatusEntity> getTimuList() {
        if (timuList == null) {
            timuList = new ArrayList<>();
        }
        return timuList;
    }

    /**
     * Builds a new list on each call that holds the entries whose rightFlag is 2 or 0, in their
     * original order. For flags [1, 0, 2] it returns the second and third entries. The stored list
     * is left unchanged.
     */
    public ArrayList<TimuStatusEntity> getWrongTimuList() {
        ArrayList<TimuStatusEntity> list = new ArrayList<>();
        for (TimuStatusEntity timuStatusEntity : getTimuList()) {
            if (timuStatusEntity.getRightFlag() == 2
                    || timuStatusEntity.getRightFlag() == 0){
                list.add(timuStatusEntity);
            }
        }
        return list;
    }

    public boolean hasToCorrectItem(){
        return false;
    }

    public boolean isBeforeVersionFlag() {
        return beforeVersionFlag;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setBeforeVersionFlag(boolean beforeVersionFlag) {
        this.beforeVersionFlag = beforeVersionFlag;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setLessonWorkId(int mLessonWorkId) {
        this.mLessonWorkId = mLessonWorkId;
    }

    public void setRightAccuary(float rightAccuary) {
        this.rightAccuary = rightAccuary;
    }

    public void setTeacherComment(TimuTeacherComment teacherComment) {
        this.teacherComment = teacherComment;
    }

    public void setTimuList(ArrayList<TimuStatusEntity> timuList) {
        this.timuList = timuList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is isFinished, list, accuracy, comment, beforeVersionFlag, lesson id,
        // and the constructor must mirror it.
        dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.timuList);
        dest.writeFloat(this.rightAccuary);
        // writeParcelable records the concrete class name, so the reader needs a class loader that
        // can find TimuTeacherComment. A null comment is written and read back as null.
        dest.writeParcelable(this.teacherComment, flags);
        dest.writeByte(this.beforeVersionFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mLessonWorkId);
    }

    protected TimuList(Parcel in) {
        this.isFinished = in.readByte() != 0;
        this.timuList = in.createTypedArrayList(TimuStatusEntity.CREATOR);
        this.rightAccuary = in.readFloat();
        this.teacherComment = in.readParcelable(TimuTeacherComment.class.getClassLoader());
        this.beforeVersionFlag = in.readByte() != 0;
        this.mLessonWorkId = in.readInt();
    }

    public static final Creator<TimuList> CREATOR = new Creator<TimuList>() {
        @Override
        public TimuList createFromParcel(Parcel source) {
            return new TimuList(source);
        }

        @Override
        public TimuList[] newArray(int size) {
            return new TimuList[size];
        }
    };
}
