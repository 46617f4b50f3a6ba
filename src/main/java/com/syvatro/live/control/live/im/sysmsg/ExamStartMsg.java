/*
 * Carries an exam start notice holding one lesson id, mapped from JSON by Gson. The parcel form is
 * the base type and sign followed by that id.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExamStartMsg extends BaseSysMsg implements Parcelable{

    //课节ID
    @SerializedName(value = "lesson_id")
    private String lessonId;

    /**
     * Base fields are read first because writeToParcel calls super before writing lessonId, so the
     * reads line up.
     */
    protected ExamStartMsg(Parcel in) {
        super(in);
        lessonId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(lessonId);
    }

    public static final Creator<ExamStartMsg> CREATOR = new Creator<ExamStartMsg>() {
        @Override
        public ExamStartMsg createFromParcel(Parcel in) {
            return new ExamStartMsg(in);
        }

        @Override
        public ExamStartMsg[] newArray(int size) {
            return new ExamStartMsg[size];
        }
    };

    public String getLessonId() {
        return lessonId;
    }

}
