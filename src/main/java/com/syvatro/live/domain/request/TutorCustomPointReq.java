package com.syvatro.live.domain.request;

/**
 * desc: 获取老师自定义关键点请求
 */
public class TutorCustomPointReq {

    private String lesson_id;//直播课ID
    private String class_id;

    /**
     * The fields are set only by the constructors, because the class has no setter or getter.
     */
    public TutorCustomPointReq(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public TutorCustomPointReq(String lesson_id, String class_id) {
        this.lesson_id = lesson_id;
        this.class_id = class_id;
    }
}
