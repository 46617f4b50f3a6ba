/*
 * Response for the batch status query: four flags telling whether the pre-class exercise, the
 * in-class exercise and the Q&A are running, and whether the after-class exercise is open.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 课程状态批量接口-响应信息
 */
public class LiveStatusResp {

    /**
     * before_class_exercise_running	课前练习	boolean	false
     * in_class_exercise_running	课中练习	boolean	false
     * question_running	问答	boolean	false
     * after_class_exercise_open	课后练习是否开启	boolean	false
     */

    private boolean before_class_exercise_running;
    /**
     * Each flag is false until it is set, so a value that never arrives reads as not running or
     * not open.
     */
    private boolean in_class_exercise_running;
    private boolean question_running;
    private boolean after_class_exercise_open;

    /**
     * Getters use the is prefix before field names that already contain a verb, which gives names
     * such as isIs_lesson_end elsewhere and isAfter_class_exercise_open here.
     */
    public boolean isAfter_class_exercise_open() {
        return after_class_exercise_open;
    }

    public boolean isBefore_class_exercise_running() {
        return before_class_exercise_running;
    }

    public boolean isIn_class_exercise_running() {
        return in_class_exercise_running;
    }

    public boolean isQuestion_running() {
        return question_running;
    }

    public void setAfter_class_exercise_open(boolean after_class_exercise_open) {
        this.after_class_exercise_open = after_class_exercise_open;
    }

    public void setBefore_class_exercise_running(boolean before_class_exercise_running) {
        this.before_class_exercise_running = before_class_exercise_running;
    }

    public void setIn_class_exercise_running(boolean in_class_exercise_running) {
        this.in_class_exercise_running = in_class_exercise_running;
    }

    public void setQuestion_running(boolean question_running) {
        this.question_running = question_running;
    }
}
