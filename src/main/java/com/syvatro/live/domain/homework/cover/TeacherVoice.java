/*
 * Holds a teacher's voice comment: an audio URL, its duration kept as text, and a new-comment
 * flag, each filled by Gson from its JSON key. As a Parcelable it can be nested inside
 * HomeworkCoverBean and MyAnalyzeAnswerEntity parcels.
 */
package com.syvatro.live.domain.homework.cover;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeacherVoice implements Parcelable {

    @SerializedName("url")
    private String voiceUrl;             //听老师讲评-语音链接

    @SerializedName("duration")
    private String voiceDuration;        //语音总时间

    @SerializedName("is_new_comment")
    private boolean isNewComment;        //是否是新的点评，true新的，默认false

    /**
     * Leaves both strings null and the flag false until the setters or Gson fill them.
     */
    public TeacherVoice() {
    }

    public TeacherVoice(String voiceUrl, String voiceDuration, boolean isNewComment) {
        this.voiceUrl = voiceUrl;
        this.voiceDuration = voiceDuration;
        this.isNewComment = isNewComment;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public boolean isNewComment() {
        return isNewComment;
    }

    public void setNewComment(boolean newComment) {
        isNewComment = newComment;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the URL, then the duration, then the flag byte; the Parcel constructor below must
        // read them in this same order.
        dest.writeString(this.voiceUrl);
        dest.writeString(this.voiceDuration);
        dest.writeByte((byte) (this.isNewComment ? 1 : 0));
    }

    protected TeacherVoice(Parcel in) {
        this.voiceUrl = in.readString();
        this.voiceDuration = in.readString();
        this.isNewComment = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances through the protected Parcel constructor, including when this
     * object is nested inside another parcel.
     */
    public static final Creator<TeacherVoice> CREATOR = new Creator<TeacherVoice>() {
        @Override
        public TeacherVoice createFromParcel(Parcel source) {
            return new TeacherVoice(source);
        }

        @Override
        public TeacherVoice[] newArray(int size) {
            return new TeacherVoice[size];
        }
    };

}
