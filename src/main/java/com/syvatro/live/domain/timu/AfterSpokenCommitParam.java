/*
 * Holds the values recorded for one spoken question item: the question and sub-item ids, the audio
 * URL, the result JSON URL, the score and the lesson id. It is a plain holder with no validation.
 * Until a setter is called, the long ids and the score are 0 and the strings are null.
 */
package com.syvatro.live.domain.timu;

public class AfterSpokenCommitParam {
    private long question_id;//题目ID
    private long question_item_id;//题目子项ID
    private String audio_url;//音频的url
    private String result_json_url;//结果JSONurl
    private int score;//得分
    private String lesson_id;//课程ID

    public String getAudio_url() {
        return audio_url;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public long getQuestion_item_id() {
        return question_item_id;
    }

    public String getResult_json_url() {
        return result_json_url;
    }

    public int getScore() {
        return score;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_item_id(long question_item_id) {
        this.question_item_id = question_item_id;
    }

    public void setResult_json_url(String result_json_url) {
        this.result_json_url = result_json_url;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
