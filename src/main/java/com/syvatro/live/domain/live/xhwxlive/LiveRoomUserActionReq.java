/*
 * Request body that reports one student's answer, tied to a class, a lesson and a round.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * A student's answer to an in-class question.
 */
public class LiveRoomUserActionReq {
    private String student_id;
    private String class_id;
    private String lesson_id;
    private int round_num;
    /**
     * question_type has only a setter and stays 0 until it is set.
     */
    private int question_type;
    /**
     * The answer is kept as a single string whatever the question type.
     */
    private String answer;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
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

    public int getRound_num() {
        return round_num;
    }

    public void setRound_num(int round_num) {
        this.round_num = round_num;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
