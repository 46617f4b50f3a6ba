package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 获取直播间连对奖励列表
 */
public class LiveRoomComboListReq {

    /**
     * lesson_id	String	15	课程ID
     * class_id	String	15	班级ID
     */

    private String lesson_id;
    private String class_id;

    /**
     * Both IDs are stored as given, null included. No getters or setters exist, so the values are
     * fixed once built.
     */
    public LiveRoomComboListReq(String lesson_id, String class_id) {
        this.lesson_id = lesson_id;
        this.class_id = class_id;
    }
}
