/*
 * Request body for replying to a Q&A round and handling its pass result. It names the user, class
 * and lesson, the round number and question type, and the chosen answer as an int code.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 问答回复&过关处理
 */
public class QuestionReplyReq {

    /**
     * user_id string // 用户ID
     * class_id string // 班级ID
     * lesson_id string // 课程ID
     * round_num int // 当前问答轮次
     * question_type int // 题目类型ID
     * answer int // 答案
     */
    private String user_id;
    /**
     * String fields stay null and int fields stay 0 until their setters run; nothing in this class
     * checks that they were set.
     */
    private String class_id;
    private String lesson_id;
    private int round_num;
    private int question_type;
    /**
     * The answer is sent as an int code rather than as text.
     */
    private int answer;

    public int getAnswer() {
        return answer;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public int getRound_num() {
        return round_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void setRound_num(int round_num) {
        this.round_num = round_num;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
