/*
 * Groups the curriculum ID, task ID and mastery filter of a PDF request. The constructor sets all
 * three at once, and the setters replace them one at a time. The three public constants are the
 * values the mastery filter is meant to take.
 */
package com.syvatro.live.domain.wrongtitle;

/**
 * 生成错题PDF请求
 */
public class WrongPdfReq {
    private String curriculum_id;
    private String task_id;
    //掌握情况,0全部 1已掌握 2未掌握
    private int understand_status;
    //全部
    public final static int WRONG_ALL=0;
    //已掌握
    public final static int WRONG_UNDERSTAND=1;
    //未掌握
    public final static int WRONG_NOT_UNDERSTAND=2;

    /**
     * understand_status is stored as given with no range check, so callers should pass WRONG_ALL,
     * WRONG_UNDERSTAND or WRONG_NOT_UNDERSTAND; for example, 2 selects only questions not yet
     * mastered.
     */
    public WrongPdfReq(String curriculum_id, String task_id, int understand_status) {
        this.curriculum_id = curriculum_id;
        this.task_id = task_id;
        this.understand_status = understand_status;
    }

    public String getCurriculum_id() {
        return curriculum_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getUnderstand_status() {
        return understand_status;
    }

    public void setCurriculum_id(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setUnderstand_status(int understand_status) {
        this.understand_status = understand_status;
    }
}
