package com.syvatro.live.domain.request;

/**
 * desc: 获取老师自定义关键点请求
 */
public class TutorCustomPointReq {

    private String lesson_id;//直播课ID

    /**
     * lesson_id is set only here, because the class has no setter or getter.
     */
    public TutorCustomPointReq(String lesson_id) {
        this.lesson_id = lesson_id;
    }
}
