/*
 * Carries a lesson id and an int type, bound by Gson to lesson_id and type, and passes them
 * between Android components as a Parcelable. It declares the same PLAYBACKSTART and PLAYBACKEND
 * values as PlayBackEndParam but has no playback view id.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayBackStartParam implements Parcelable {
    @SerializedName("lesson_id")
    private String lessonID;

    @SerializedName("type")
    private int type;

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final int PLAYBACKSTART = 1;
    public static final int PLAYBACKEND   = 2;

    public static final Creator<PlayBackStartParam> CREATOR = new Creator<PlayBackStartParam>() {
        @Override
        public PlayBackStartParam createFromParcel(Parcel in) {
            return new PlayBackStartParam(in);
        }

        @Override
        public PlayBackStartParam[] newArray(int size) {
            return new PlayBackStartParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes lessonID first and then type, matching the read order in the Parcel constructor.
        dest.writeString(lessonID);
        dest.writeInt(type);
    }

    public PlayBackStartParam(String lessonID, int type){
        this.lessonID = lessonID;
        this.type = type;
    }
    protected PlayBackStartParam(Parcel in) {
        lessonID = in.readString();
        type = in.readInt();
    }
}
