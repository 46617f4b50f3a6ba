/*
 * Plain holder of an action code, a lesson id and a payload string, with getters and setters and
 * no logic; action defaults to 0 and the strings to null.
 */
package com.syvatro.live.domain.live;

public class SeiBean {

    private int action;
    private String lesson_id;
    private String payload;

    public int getAction() {
        return action;
    }


    public String getLesson_id() {
        return lesson_id;
    }


    public String getPayload() {
        return payload;
    }


    public void setAction(int action) {
        this.action = action;
    }


    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }


    public void setPayload(String payload) {
        this.payload = payload;
    }


}
