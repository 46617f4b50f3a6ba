/*
 * Describes one item inside a spoken-exercise question: prompt text, audio with its play order and
 * timings, reference answers, keywords, recognised engine text, a link to recording-analysis JSON,
 * and nested prompt beans. It is the element type of OralSubjectBean's item list and travels
 * inside the same Parcel. Serialisation is a fixed sequence of writes in writeToParcel, mirrored
 * by reads in the Parcel constructor, and the prompt list is delegated to
 * OralSubjectPromptsBean.CREATOR. Three list getters create an empty list on demand, while
 * play_order and question_item_prompts are returned as stored and can be null.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 口语习题列表Bean的题目属性
 */

public class OralSubjectDetailBean implements Parcelable {
    private long question_item_id;
    private String content;
    private int score;
    private String audio_url;
    private List<String> play_order;
    private int play_time;
    private int tip_play_time;
    private int wait_time;
    private int answer_time;
    private long question_id;
    private long p_id;

    //答案或参考答案
    private String answer;

    private int play_number;
    //语音引擎识别
    private String engine_text;
    //录音分析json
    private String result_json_url;
    private List<OralSubjectPromptsBean> question_item_prompts;
    private String question_tip;
    //关键词
    private List<String> key_points;
    //题型
    private int type;
    private String option;
    private List<String> engine_texts;
    private int ask_index;
    //图片地址
    private String pic_url;
    private int title_type;
    //参考答案
    private List<String> answers;

    /**
     * The only public constructor. It fills result_json_url alone, so ids stay 0 and every list
     * stays null until a lazy getter or a setter runs.
     */
    public OralSubjectDetailBean(String result_json_url) {
        this.result_json_url = result_json_url;
    }

    public String getAnswer() {
        return answer;
    }

    public int getAnswer_time() {
        return answer_time;
    }

    /**
     * Creates and stores an empty list when the field is null, whether from the parcel or from
     * setAnswers(null). Items a caller adds to the returned list stay in the bean.
     */
    public List<String> getAnswers() {
        if(answers==null){
            answers = new ArrayList<>();
        }
        return answers;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getContent() {
        return content;
    }

    public String getEngine_text() {
        return engine_text;
    }

    /**
     * Uses the same lazy pattern as getAnswers, for the list of recognised texts.
     */
    public List<String> getEngine_texts() {
        if(engine_texts==null){
            engine_texts = new ArrayList<>();
        }
        return engine_texts;
    }

    /**
     * Returns the key_points field that setKey_points assigns, creating it empty on first call if
     * it is null.
     */
    public List<String> getKeyPointList() {
        if(key_points==null){
            key_points = new ArrayList<>();
        }
        return key_points;
    }

    public String getOption() {
        return option;
    }

    public long getP_id() {
        return p_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getPlay_number() {
        return play_number;
    }

    /**
     * Unlike the lazy list getters, this can return null, for example after a Parcel round-trip of
     * a bean whose play_order was never set.
     */
    public List<String> getPlay_order() {
        return play_order;
    }

    public int getPlay_time() {
        return play_time;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public long getQuestion_item_id() {
        return question_item_id;
    }

    /**
     * Can return null, since a null list written by writeTypedList is read back as null.
     */
    public List<OralSubjectPromptsBean> getQuestion_item_prompts() {
        return question_item_prompts;
    }

    public String getResult_json_url() {
        return result_json_url;
    }

    public int getScore() {
        return score;
    }

    public int getTip_play_time() {
        return tip_play_time;
    }

    public int getTitle_type() {
        return title_type;
    }

    public int getType() {
        return type;
    }

    public int getWait_time() {
        return wait_time;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEngine_text(String engine_text) {
        this.engine_text = engine_text;
    }

    public void setEngine_texts(List<String> engine_texts) {
        this.engine_texts = engine_texts;
    }

    public void setKey_points(List<String> key_points) {
        this.key_points = key_points;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setP_id(long p_id) {
        this.p_id = p_id;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPlay_number(int play_number) {
        this.play_number = play_number;
    }

    public void setPlay_order(List<String> play_order) {
        this.play_order = play_order;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_item_id(long question_item_id) {
        this.question_item_id = question_item_id;
    }

    public void setQuestion_item_prompts(
            List<OralSubjectPromptsBean> question_item_prompts) {
        this.question_item_prompts = question_item_prompts;
    }

    public void setResult_json_url(String result_json_url) {
        this.result_json_url = result_json_url;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTip_play_time(int tip_play_time) {
        this.tip_play_time = tip_play_time;
    }

    public void setTitle_type(int title_type) {
        this.title_type = title_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWait_time(int wait_time) {
        this.wait_time = wait_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 values in a fixed order that the Parcel constructor must read back one for one.
     * The string lists go through writeStringList and the prompt list through writeTypedList; each
     * list is written as an element count, or a null marker, followed by its elements.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.question_item_id);
        dest.writeString(this.content);
        dest.writeInt(this.score);
        dest.writeString(this.audio_url);
        // play_order, key_points, engine_texts and answers all go through writeStringList. They
        // come back through createStringArrayList as new ArrayList instances.
        dest.writeStringList(this.play_order);
        dest.writeInt(this.play_time);
        dest.writeInt(this.tip_play_time);
        dest.writeInt(this.wait_time);
        dest.writeInt(this.answer_time);
        dest.writeLong(this.question_id);
        dest.writeLong(this.p_id);
        dest.writeString(this.answer);
        dest.writeInt(this.play_number);
        dest.writeString(this.engine_text);
        dest.writeString(this.result_json_url);
        dest.writeTypedList(this.question_item_prompts);
        dest.writeString(this.question_tip);
        dest.writeStringList(this.key_points);
        dest.writeInt(this.type);
        dest.writeString(this.option);
        dest.writeStringList(this.engine_texts);
        dest.writeInt(this.ask_index);
        dest.writeString(this.pic_url);
        dest.writeInt(this.title_type);
        dest.writeStringList(this.answers);
    }

    /**
     * Mirrors writeToParcel, so a new field must go at the same position in both methods.
     * Otherwise later reads pick up the wrong bytes: dropping the readInt for ask_index would make
     * pic_url's readString consume the int written for ask_index.
     */
    protected OralSubjectDetailBean(Parcel in) {
        this.question_item_id = in.readLong();
        this.content = in.readString();
        this.score = in.readInt();
        this.audio_url = in.readString();
        this.play_order = in.createStringArrayList();
        this.play_time = in.readInt();
        this.tip_play_time = in.readInt();
        this.wait_time = in.readInt();
        this.answer_time = in.readInt();
        this.question_id = in.readLong();
        this.p_id = in.readLong();
        this.answer = in.readString();
        this.play_number = in.readInt();
        this.engine_text = in.readString();
        this.result_json_url = in.readString();
        // Rebuilds each element with OralSubjectPromptsBean's Parcel constructor, so that class's
        // write and read order must also stay in step.
        this.question_item_prompts = in.createTypedArrayList(OralSubjectPromptsBean.CREATOR);
        this.question_tip = in.readString();
        this.key_points = in.createStringArrayList();
        this.type = in.readInt();
        this.option = in.readString();
        this.engine_texts = in.createStringArrayList();
        this.ask_index = in.readInt();
        this.pic_url = in.readString();
        this.title_type = in.readInt();
        this.answers = in.createStringArrayList();
    }

    public static final Creator<OralSubjectDetailBean> CREATOR = new Creator<OralSubjectDetailBean>() {
        @Override
        public OralSubjectDetailBean createFromParcel(Parcel source) {
            return new OralSubjectDetailBean(source);
        }

        @Override
        public OralSubjectDetailBean[] newArray(int size) {
            return new OralSubjectDetailBean[size];
        }
    };
}
