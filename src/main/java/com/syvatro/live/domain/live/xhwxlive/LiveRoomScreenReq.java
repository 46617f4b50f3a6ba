/*
 * Request body that reports the current screen-casting state for a lesson and student, stamped
 * with a cast time.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 上报实时投屏状态接口
 */

public class LiveRoomScreenReq {

    /**
     * lesson_id	String	15	课程ID
     * student_id	String	15	学生ID
     * cast_time	Long		投屏时间
     * cast_screen_type	Integer	1	投屏类型：直播（LIVE_TYPE）；回看（PLAYBACK_TYPE）
     */

    private String lesson_id;
    private String student_id;
    private long cast_time;


    /**
     * Allowed values for cast_screen_type, 1 for live and 2 for playback; the constructor stores
     * whatever int it is given without checking.
     */
    public static final int LIVE_TYPE = 1;
    public static final int PLAYBACK_TYPE = 2;
    private int cast_screen_type;

    public LiveRoomScreenReq(String lesson_id, String student_id, long cast_time, int cast_screen_type) {
        this.lesson_id = lesson_id;
        this.student_id = student_id;
        this.cast_time = cast_time;
        this.cast_screen_type =  cast_screen_type;
    }
}
