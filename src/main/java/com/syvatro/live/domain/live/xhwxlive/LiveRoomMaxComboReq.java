/*
 * Request body asking for the maximum combo of correct answers in one lesson.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 获取最大连对接口
 */
public class LiveRoomMaxComboReq {

    /**
     * lesson_id	String	15	课程ID
     */

    private String lesson_id;

    public LiveRoomMaxComboReq(String lesson_id) {
        this.lesson_id = lesson_id;
    }
}
