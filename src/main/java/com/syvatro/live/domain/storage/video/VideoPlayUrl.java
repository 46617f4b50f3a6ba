/*
 * Holds up to three playback URLs for one video, at SD, HD and UD quality. Gson reads them from
 * JSON, and the class is a Parcelable so it can pass between Android components. getUrl picks one
 * URL by an integer quality code, and the has methods report which URLs are present. The Parcel
 * constructor reads the strings in the same SD, HD, UD order that writeToParcel writes them.
 */
package com.syvatro.live.domain.storage.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VideoPlayUrl implements Parcelable{

    @SerializedName("videoSD")
    private String mVideoSD;
    @SerializedName("videoHD")
    private String mVideoHD;
    @SerializedName("videoUD")
    private String mVideoUD;

    protected VideoPlayUrl(Parcel in) {
        mVideoSD = in.readString();
        mVideoHD = in.readString();
        mVideoUD = in.readString();
    }

    public static final Creator<VideoPlayUrl> CREATOR = new Creator<VideoPlayUrl>() {
        @Override
        public VideoPlayUrl createFromParcel(Parcel in) {
            return new VideoPlayUrl(in);
        }

        @Override
        public VideoPlayUrl[] newArray(int size) {
            return new VideoPlayUrl[size];
        }
    };

    /**
     * Quality 0 returns the UD URL and 1 returns the HD URL; any other value, such as 2 or -1,
     * falls through to SD. The result may be null or empty, so check the matching has method
     * first.
     */
    public String getUrl(int quality){
        if (quality == 0){
            return getVideoUD();
        }else if (quality == 1){
            return getVideoHD();
        }else {
            return getVideoSD();
        }
    }

    /**
     * True only when the UD URL is neither null nor empty, as tested by TextUtils.isEmpty.
     */
    public boolean hasSuperUrl(){
        return !TextUtils.isEmpty(getVideoUD());
    }

    public boolean hasStandardUrl(){
        return !TextUtils.isEmpty(getVideoSD());
    }

    public boolean hasHighUrl(){
        return !TextUtils.isEmpty(getVideoHD());
    }

    public String getVideoHD() {
        return mVideoHD;
    }

    public String getVideoSD() {
        return mVideoSD;
    }

    public String getVideoUD() {
        return mVideoUD;
    }

    public void setVideoHD(String videoHD) {
        mVideoHD = videoHD;
    }

    public void setVideoSD(String videoSD) {
        mVideoSD = videoSD;
    }

    public void setVideoUD(String videoUD) {
        mVideoUD = videoUD;
    }

    public VideoPlayUrl(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVideoSD);
        dest.writeString(mVideoHD);
        dest.writeString(mVideoUD);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
