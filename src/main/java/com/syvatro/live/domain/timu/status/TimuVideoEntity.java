/*
 * Describes one explanation video attached to a question: cover, id, name, three playback URL
 * variants, size and duration, filled from JSON by Gson and passed as a Parcelable. Size and
 * duration are kept raw and turned into display text on request, the size through the project's
 * file size formatter and the duration as a minutes-and-seconds string built here. The parcel
 * constructor reads the eight fields in the same order writeToParcel writes them.
 */
package com.syvatro.live.domain.timu.status;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.util.FileSizeFormatter;

import java.util.Locale;

public class TimuVideoEntity implements Parcelable {
    @SerializedName("videoCoverUrl")
    private String videoCoverUrl;
    @SerializedName("videoId")
    private String videoId;
    @SerializedName("videoName")
    private String videoName;
    @SerializedName("videoPlayUrlFD")
    private String videoPlayUrlFD;
    @SerializedName("videoPlayUrlLD")
    private String videoPlayUrlLD;
    @SerializedName("videoPlayUrlOD")
    private String videoPlayUrlOD;
    @SerializedName("videoSize")
    private long videoSize;
    @SerializedName("videoTime")
    private String videoTime;

    public TimuVideoEntity() {
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPlayUrlFD() {
        return videoPlayUrlFD;
    }

    public String getVideoPlayUrlLD() {
        return videoPlayUrlLD;
    }

    public String getVideoPlayUrlOD() {
        return videoPlayUrlOD;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoSizeString(Context context) {
        // Passes the raw byte count and the context to the formatter, which builds the compact
        // display string.
        return FileSizeFormatter.formatSizeCompact(context, getVideoSize());
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoTimeLengthString() {
        try {
            // The duration string is parsed as seconds and rounded, so "125.6" gives 126, then 126
            // / 60 = 2 minutes and 126 % 60 = 6 seconds, printed as "02:06"; minutes are not
            // folded into hours, so 3725 gives "62:05".
            int timeLength = (int) Math.round(Double.parseDouble(getVideoTime()));
            int sec = timeLength % 60;
            int min = timeLength / 60;
            return String.format(Locale.US,"%02d:%02d", min, sec);
        } catch (Exception e) {
            e.printStackTrace();
            return "00:00";
        }
    }


    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPlayUrlFD(String videoPlayUrlFD) {
        this.videoPlayUrlFD = videoPlayUrlFD;
    }

    public void setVideoPlayUrlLD(String videoPlayUrlLD) {
        this.videoPlayUrlLD = videoPlayUrlLD;
    }

    public void setVideoPlayUrlOD(String videoPlayUrlOD) {
        this.videoPlayUrlOD = videoPlayUrlOD;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings, then the size as a long, then the duration string; the parcel constructor must
        // read in exactly this order.
        dest.writeString(this.videoCoverUrl);
        dest.writeString(this.videoId);
        dest.writeString(this.videoName);
        dest.writeString(this.videoPlayUrlFD);
        dest.writeString(this.videoPlayUrlLD);
        dest.writeString(this.videoPlayUrlOD);
        dest.writeLong(this.videoSize);
        dest.writeString(this.videoTime);
    }

    protected TimuVideoEntity(Parcel in) {
        this.videoCoverUrl = in.readString();
        this.videoId = in.readString();
        this.videoName = in.readString();
        this.videoPlayUrlFD = in.readString();
        this.videoPlayUrlLD = in.readString();
        this.videoPlayUrlOD = in.readString();
        this.videoSize = in.readLong();
        this.videoTime = in.readString();
    }

    public static final Creator<TimuVideoEntity> CREATOR = new Creator<TimuVideoEntity>() {
        @Override
        public TimuVideoEntity createFromParcel(Parcel source) {
            return new TimuVideoEntity(source);
        }

        @Override
        public TimuVideoEntity[] newArray(int size) {
            return new TimuVideoEntity[size];
        }
    };
}
