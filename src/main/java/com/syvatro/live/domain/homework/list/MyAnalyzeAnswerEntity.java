/*
 * Holds one answer image from the student, an optional TeacherVoice comment on it, and a to-mark
 * flag, each filled by Gson from its JSON key. It is Parcelable so ImageTimuEntity can parcel a
 * list of these through CREATOR.
 */
package com.syvatro.live.domain.homework.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.Image;
import com.syvatro.live.domain.homework.cover.TeacherVoice;

public class MyAnalyzeAnswerEntity implements Parcelable {

    @SerializedName("answer_img")
    private Image image;
    @SerializedName("voice_comment")
    private TeacherVoice voice;
    /**
     * Filled from the JSON key is_to_mark.
     */
    @SerializedName("is_to_mark")
    private boolean isToCorrect;

    /**
     * Reads the image, then the voice, then the flag byte, in the same order writeToParcel writes
     * them; either nested object may come back null.
     */
    protected MyAnalyzeAnswerEntity(Parcel in) {
        image = in.readParcelable(Image.class.getClassLoader());
        voice = in.readParcelable(TeacherVoice.class.getClassLoader());
        isToCorrect = in.readByte() != 0;
    }

    public static final Creator<MyAnalyzeAnswerEntity> CREATOR = new Creator<MyAnalyzeAnswerEntity>() {
        @Override
        public MyAnalyzeAnswerEntity createFromParcel(Parcel in) {
            return new MyAnalyzeAnswerEntity(in);
        }

        @Override
        public MyAnalyzeAnswerEntity[] newArray(int size) {
            return new MyAnalyzeAnswerEntity[size];
        }
    };

    public Image getImage() {
        return image;
    }

    public TeacherVoice getVoice() {
        return voice;
    }

    /**
     * Requires both a voice object and a non-empty URL, so a voice whose URL is null or "" counts
     * as no voice.
     */
    public boolean hasVoice(){
        return getVoice()!=null&&!TextUtils.isEmpty(getVoice().getVoiceUrl());
    }

    public boolean isToCorrect() {
        return isToCorrect;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setToCorrect(boolean toCorrect) {
        isToCorrect = toCorrect;
    }

    public void setVoice(TeacherVoice voice) {
        this.voice = voice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.voice, flags);
        dest.writeByte((byte) (this.isToCorrect ? 1 : 0));
    }
}
