package com.syvatro.live.domain.user;

/**
 * The student's latest learning-track result; its id opens the trace page.
 */
public class LearnPathBean {

    private String result_id;

    public String getResultId() {
        return result_id;
    }
}
