/*
 * Holds one prompt attached to a question item: its id, owning item id, position, text, score, an
 * audio link with its play time, and a picture link. OralSubjectDetailBean keeps a list of these
 * and writes them into its own Parcel with writeTypedList, so writeToParcel and the Parcel
 * constructor here run once per prompt in that list. Both must list the eight fields in the same
 * order with matching types.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

public class OralSubjectPromptsBean implements Parcelable {
    private long question_item_prompt_id;
    /**
     * Id of the item this prompt belongs to. It is stored and parcelled as given, and nothing here
     * checks it against the enclosing OralSubjectDetailBean.
     */
    private long question_item_id;
    private int position;
    private String content;
    private int score;
    private String audio_url;
    private int play_time;
    private String picture_url;

    public String getAudio_url() {
        return audio_url;
    }

    public String getContent() {
        return content;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public int getPlay_time() {
        return play_time;
    }

    public int getPosition() {
        return position;
    }

    public long getQuestion_item_id() {
        return question_item_id;
    }

    public long getQuestion_item_prompt_id() {
        return question_item_prompt_id;
    }

    public int getScore() {
        return score;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuestion_item_id(long question_item_id) {
        this.question_item_id = question_item_id;
    }

    public void setQuestion_item_prompt_id(long question_item_prompt_id) {
        this.question_item_prompt_id = question_item_prompt_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.question_item_prompt_id);
        dest.writeLong(this.question_item_id);
        dest.writeInt(this.position);
        dest.writeString(this.content);
        dest.writeInt(this.score);
        dest.writeString(this.audio_url);
        dest.writeInt(this.play_time);
        dest.writeString(this.picture_url);
    }

    /**
     * The only declared constructor, so instances come from CREATOR or from code that bypasses
     * declared constructors. It reads two longs, then int, string, int, string, int, string,
     * matching the write order. Swapping two same-typed fields such as content and audio_url on
     * one side only would quietly exchange their values rather than fail.
     */
    protected OralSubjectPromptsBean(Parcel in) {
        this.question_item_prompt_id = in.readLong();
        this.question_item_id = in.readLong();
        this.position = in.readInt();
        this.content = in.readString();
        this.score = in.readInt();
        this.audio_url = in.readString();
        this.play_time = in.readInt();
        this.picture_url = in.readString();
    }

    public static final Creator<OralSubjectPromptsBean> CREATOR = new Creator<OralSubjectPromptsBean>() {
        @Override
        public OralSubjectPromptsBean createFromParcel(Parcel source) {
            return new OralSubjectPromptsBean(source);
        }

        @Override
        public OralSubjectPromptsBean[] newArray(int size) {
            return new OralSubjectPromptsBean[size];
        }
    };
}
