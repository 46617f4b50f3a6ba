/*
 * Carries a lesson id, an int type and a playback view id, bound by Gson to lesson_id, type and
 * lesson_video_view_id, and passes them between Android components as a Parcelable. The Parcel
 * constructor reads lessonID, type and playID in the same order that writeToParcel writes them, as
 * the by-position Parcel format requires.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayBackEndParam implements Parcelable {
    @SerializedName("lesson_id")
    private String lessonID;

    @SerializedName("type")
    private int type;

    /**
     * The field is named playID, but Gson reads and writes it under the key lesson_video_view_id.
     */
    @SerializedName("lesson_video_view_id")
    private String playID;

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public String getPlayID() {
        return playID;
    }

    public void setPlayID(String playID) {
        this.playID = playID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * These are candidate values for type, but nothing in this class checks that type equals one
     * of them.
     */
    public static final int PLAYBACKSTART = 1;
    public static final int PLAYBACKEND   = 2;

    public static final Creator<PlayBackEndParam> CREATOR = new Creator<PlayBackEndParam>() {
        @Override
        public PlayBackEndParam createFromParcel(Parcel in) {
            return new PlayBackEndParam(in);
        }

        @Override
        public PlayBackEndParam[] newArray(int size) {
            return new PlayBackEndParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lessonID);
        dest.writeInt(this.type);
        dest.writeString(this.playID);
    }

    /**
     * Fills all three fields directly, the usual way to build one outside Gson or a Parcel.
     */
    public PlayBackEndParam(String lessonID, int type, String playID) {
        this.lessonID = lessonID;
        this.type = type;
        this.playID = playID;
    }

    protected PlayBackEndParam(Parcel in) {
        this.lessonID = in.readString();
        this.type = in.readInt();
        this.playID = in.readString();
    }
}
