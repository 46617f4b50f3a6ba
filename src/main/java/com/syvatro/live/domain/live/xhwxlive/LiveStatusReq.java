/*
 * Request asking for the states of several activities within one lesson's live or playback room in
 * a single call.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 课程状态列表-请求信息 （批量获取直播/回看间内的状态）
 */
public class LiveStatusReq {

    /**
     * act_list 列表 array
     */
    private String[] act_list;
    /**
     * lesson_id  课程id
     */
    private String lesson_id;

    public String[] getAct_list() {
        return act_list;
    }

    public String getLesson_id() {
        return lesson_id;
    }


    /**
     * Keeps the caller's array itself, so later changes to that array also change this request.
     */
    public void setAct_list(String[] act_list) {
        this.act_list = act_list;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }
}
