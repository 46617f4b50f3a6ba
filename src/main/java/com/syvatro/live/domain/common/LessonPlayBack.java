/*
 * Holds the playback URLs and sizes for three qualities (SD, HD, UD), plus duration, a version
 * number and a snapshot, read from JSON through the SerializedName keys and carried between
 * components as a Parcelable. LessonDetail reads these URLs to build its Video list and to resolve
 * getUrl. isVersionSupport says whether the version is at most the highest value this class
 * accepts. Fields are written to and read from a Parcel in one fixed order.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 播放地址
 */

public class LessonPlayBack implements Parcelable {

    /**
     * The highest version that isVersionSupport accepts.
     */
    private static final int ZB_VERSION_CURRENT = 1;

    @SerializedName("video_sd")
    private String videoSD;

    @SerializedName("video_hd")
    private String videoHD;

    @SerializedName("video_ud")
    private String videoUD;

    @SerializedName("size_sd")
    private long sizeSD;

    @SerializedName("size_hd")
    private long sizeHD;

    @SerializedName("size_ud")
    private long sizeUD;

    @SerializedName("duration")
    private double duration;

    @SerializedName("version")
    private int version;

    /**
     * Has no SerializedName, so Gson matches it to the JSON key spelled like the field name.
     */
    private String snapshot;

    public int getVersion() {
        return version;
    }

    public boolean isVersionSupport() {
        // Accepts any value up to and including 1: a missing version key leaves the field at 0,
        // which passes, while 2 fails.
        return version <= ZB_VERSION_CURRENT;
    }

    public String getVideoSD() {
        return videoSD;
    }
    public String getVideoHD() {
        return videoHD;
    }
    public String getVideoUD() {
        return videoUD;
    }
    public long getSize() {
        // Prefers HD, then UD, and falls back to SD only when neither is above 0, returning SD
        // even if it is 0. Example: HD 0, UD 500, SD 300 gives 500.
        if (getSizeHD() > 0) {
            return getSizeHD();
        } else if (getSizeUD() > 0){
            return getSizeUD();
        } else {
            return getSizeSD();
        }
    }
    public double getDuration() {
        return duration;
    }

    public long getSizeSD() {
        return sizeSD;
    }

    public long getSizeHD() {
        return sizeHD;
    }

    public long getSizeUD() {
        return sizeUD;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setVideoSD(String videoSD) {
        this.videoSD = videoSD;
    }

    public void setVideoHD(String videoHD) {
        this.videoHD = videoHD;
    }

    public void setVideoUD(String videoUD) {
        this.videoUD = videoUD;
    }

    public void setSizeSD(long sizeSD) {
        this.sizeSD = sizeSD;
    }

    public void setSizeHD(long sizeHD) {
        this.sizeHD = sizeHD;
    }

    public void setSizeUD(long sizeUD) {
        this.sizeUD = sizeUD;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly, or every later field
        // is misread.
        dest.writeString(this.videoSD);
        dest.writeString(this.videoHD);
        dest.writeString(this.videoUD);
        dest.writeLong(this.sizeSD);
        dest.writeLong(this.sizeHD);
        dest.writeLong(this.sizeUD);
        dest.writeDouble(this.duration);
        dest.writeInt(this.version);
        dest.writeString(this.snapshot);
    }

    public LessonPlayBack() {
    }

    protected LessonPlayBack(Parcel in) {
        this.videoSD = in.readString();
        this.videoHD = in.readString();
        this.videoUD = in.readString();
        this.sizeSD = in.readLong();
        this.sizeHD = in.readLong();
        this.sizeUD = in.readLong();
        this.duration = in.readDouble();
        this.version = in.readInt();
        this.snapshot = in.readString();
    }

    public static final Parcelable.Creator<LessonPlayBack> CREATOR = new Parcelable.Creator<LessonPlayBack>() {
        @Override
        public LessonPlayBack createFromParcel(Parcel source) {
            return new LessonPlayBack(source);
        }

        @Override
        public LessonPlayBack[] newArray(int size) {
            return new LessonPlayBack[size];
        }
    };
}
