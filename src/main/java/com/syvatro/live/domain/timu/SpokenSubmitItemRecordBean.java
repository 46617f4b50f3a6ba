/*
 * Records the outcome for one answered question item: its id, the recorded audio link, the
 * analysis JSON link, a float score and an int rating. SpokenSubmitRecordBean keeps a list of
 * these and parcels them through this class's CREATOR. All five fields are written and read in the
 * same fixed order.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

public class SpokenSubmitItemRecordBean implements Parcelable{
    private long question_item_id;
    private String audio_url;
    private String result_json_url;
    private float score;
    private int rating;


    public String getAudio_url() {
        return audio_url;
    }

    public long getQuestion_item_id() {
        return question_item_id;
    }

    public int getRating() {
        return rating;
    }

    public String getResult_json_url() {
        return result_json_url;
    }

    public float getScore() {
        return score;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setQuestion_item_id(long question_item_id) {
        this.question_item_id = question_item_id;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setResult_json_url(String result_json_url) {
        this.result_json_url = result_json_url;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.question_item_id);
        dest.writeString(this.audio_url);
        dest.writeString(this.result_json_url);
        dest.writeFloat(this.score);
        dest.writeInt(this.rating);
    }

    /**
     * The only declared constructor; it reads long, string, string, float, int in write order. If
     * score were written after rating on one side only, the float read would take the int's four
     * bytes and reinterpret them instead of throwing.
     */
    protected SpokenSubmitItemRecordBean(Parcel in) {
        this.question_item_id = in.readLong();
        this.audio_url = in.readString();
        this.result_json_url = in.readString();
        this.score = in.readFloat();
        this.rating = in.readInt();
    }

    public static final Creator<SpokenSubmitItemRecordBean> CREATOR = new Creator<SpokenSubmitItemRecordBean>() {
        @Override
        public SpokenSubmitItemRecordBean createFromParcel(Parcel source) {
            return new SpokenSubmitItemRecordBean(source);
        }

        @Override
        public SpokenSubmitItemRecordBean[] newArray(int size) {
            return new SpokenSubmitItemRecordBean[size];
        }
    };
}
