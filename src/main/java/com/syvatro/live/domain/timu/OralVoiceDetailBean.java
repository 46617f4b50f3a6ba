/*
 * Beyond the sound itself, a step carries the question context the screens attach to it: ids,
 * score, reference text, type codes, item position, a last-step flag, key points, engine texts and
 * a nested detail bean. The step travels between components as a Parcelable. copy makes a fresh
 * step from a shared server default, so several steps can start from one default. Setting type or
 * tip on a copy then leaves the default unchanged. writeToParcel and the Parcel constructor move
 * all sixteen fields in one fixed order.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One step of a spoken question's voice sequence: a sound to play (url, duration in seconds) or a
 * silent slot (answer/wait time). type: 1 answer (recording), 2 end prompt, 3 material, 4 start
 * prompt. The server's default voices (start/end/wait) come as {url, duration}; the rest is set
 * by the screens while they build the sequence.
 */
public class OralVoiceDetailBean implements Parcelable {
    /**
     * url and duration have getters only, so they are fixed once the object is constructed.
     */
    private String url;
    private int duration;
    /**
     * An unset type reads as 0, which is none of the codes 1 to 4, so each step in a sequence
     * needs setType.
     */
    private int type;
    private String tip;
    private String svgaPath;
    private long question_id;
    private long question_item_id;
    /**
     * score is an int here, while OralCommitParam holds score as a float.
     */
    private int score;
    private String refText;
    private int questionType;
    private int questionTitleType;
    private int itemPosition;
    /**
     * lastFlag defaults to false; only setLastFlag or unparceling makes it true.
     */
    private boolean lastFlag;
    private List<String> keyPoints;
    private List<String> engineTexts;
    private OralSubjectDetailBean detailBean;

    /**
     * The no-argument constructor leaves url null and duration 0.
     */
    public OralVoiceDetailBean() {
    }

    public OralVoiceDetailBean(String url, int duration) {
        this.url = url;
        this.duration = duration;
    }

    /** A new step with the url and duration of the given voice (the shared defaults stay as they are). */
    public static OralVoiceDetailBean copy(OralVoiceDetailBean voice) {
        // Only url and duration carry over. type, tip, the ids and every other field start at 0,
        // null or false, so the caller must set them again. A null voice throws
        // NullPointerException.
        return new OralVoiceDetailBean(voice.getUrl(), voice.getDuration());
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSvgaPath() {
        return svgaPath;
    }

    public void setSvgaPath(String svgaPath) {
        this.svgaPath = svgaPath;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public long getQuestion_item_id() {
        return question_item_id;
    }

    public void setQuestion_item_id(long question_item_id) {
        this.question_item_id = question_item_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getQuestionTitleType() {
        return questionTitleType;
    }

    public void setQuestionTitleType(int questionTitleType) {
        this.questionTitleType = questionTitleType;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public boolean isLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(boolean lastFlag) {
        this.lastFlag = lastFlag;
    }

    public List<String> getKeyPoints() {
        return keyPoints;
    }

    public void setKeyPoints(List<String> keyPoints) {
        this.keyPoints = keyPoints;
    }

    public List<String> getEngineTexts() {
        return engineTexts;
    }

    public void setEngineTexts(List<String> engineTexts) {
        this.engineTexts = engineTexts;
    }

    public OralSubjectDetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(OralSubjectDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(duration);
        dest.writeInt(type);
        dest.writeString(tip);
        dest.writeString(svgaPath);
        dest.writeLong(question_id);
        dest.writeLong(question_item_id);
        dest.writeInt(score);
        dest.writeString(refText);
        dest.writeInt(questionType);
        dest.writeInt(questionTitleType);
        dest.writeInt(itemPosition);
        // The flag is stored as one byte, 1 or 0. The constructor reads it back at the matching
        // position as byte != 0.
        dest.writeByte((byte) (lastFlag ? 1 : 0));
        // writeStringList writes a length of -1 for a null list, and createStringArrayList turns
        // that back into null. Null lists therefore stay null after a round trip rather than
        // becoming empty.
        dest.writeStringList(keyPoints);
        dest.writeStringList(engineTexts);
        // writeParcelable writes the nested bean's class name before its content. A null
        // detailBean is written as a null marker and read back as null.
        dest.writeParcelable(detailBean, flags);
    }

    /**
     * Reads follow writeToParcel field by field. Adding a field to only one of the two shifts
     * every later value.
     */
    protected OralVoiceDetailBean(Parcel in) {
        url = in.readString();
        duration = in.readInt();
        type = in.readInt();
        tip = in.readString();
        svgaPath = in.readString();
        question_id = in.readLong();
        question_item_id = in.readLong();
        score = in.readInt();
        refText = in.readString();
        questionType = in.readInt();
        questionTitleType = in.readInt();
        itemPosition = in.readInt();
        lastFlag = in.readByte() != 0;
        keyPoints = in.createStringArrayList();
        engineTexts = in.createStringArrayList();
        // Passing OralSubjectDetailBean's class loader lets readParcelable find that class's
        // CREATOR when unparceling.
        detailBean = in.readParcelable(OralSubjectDetailBean.class.getClassLoader());
    }

    public static final Creator<OralVoiceDetailBean> CREATOR = new Creator<OralVoiceDetailBean>() {
        @Override
        public OralVoiceDetailBean createFromParcel(Parcel source) {
            return new OralVoiceDetailBean(source);
        }

        @Override
        public OralVoiceDetailBean[] newArray(int size) {
            return new OralVoiceDetailBean[size];
        }
    };
}
