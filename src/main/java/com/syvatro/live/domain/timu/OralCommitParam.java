/*
 * Collects one spoken answer for submission to the server. It records who answered, in which class
 * and lesson, and which question and question item. It also holds the stored audio and
 * scoring-result JSON locations, the score, and whether the answer completes the question.
 * is_finish has a setter but no getter in this class.
 */
package com.syvatro.live.domain.timu;

/**
 * A spoken answer sent to the server.
 */
public class OralCommitParam {
    private String student_id;
    private String student_name;
    private String class_id;
    private String lesson_id;
    /**
     * question_id and question_item_id are long, as in OralVoiceDetailBean, so ids copied between
     * the two need no narrowing.
     */
    private long question_id;
    private long question_item_id;
    private String audio_url;
    private String result_json_url;
    /**
     * score is a float here but an int in OralVoiceDetailBean. Copying from there widens to float;
     * copying back needs a cast that drops the fraction, so 87.6 becomes 87.
     */
    private float score;
    /**
     * Defaults to false until setIs_finish is called.
     */
    private boolean is_finish;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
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

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getResult_json_url() {
        return result_json_url;
    }

    public void setResult_json_url(String result_json_url) {
        this.result_json_url = result_json_url;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }
}
