package com.syvatro.live.domain.request;

/**
 * desc: 错题本首页 request
 */
public class WrongQuestionReq {

    private long title_id; /* 题目ID 必填 */
    private String student_id; /* 学生ID 必填 */
    private int wrong_source; /* 错题来源1PK，2课后测，3小题库 必填*/
    private String[] my_answer; /* 我的答案 必填 */
    private String lesson_id; /* 课节id 非必填（课后测时必填） */

    /**
     * Nothing is checked here. Per the field notes, lesson_id may be null unless wrong_source is
     * 2. my_answer is kept by reference.
     */
    public WrongQuestionReq(long title_id, String student_id, int wrong_source, String[] my_answer, String lesson_id) {
        this.title_id = title_id;
        this.student_id = student_id;
        this.wrong_source = wrong_source;
        this.my_answer = my_answer;
        this.lesson_id = lesson_id;
    }
}
