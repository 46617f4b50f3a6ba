/*
 * Holds the work wall count and whether a new work exists. The fields are named after the JSON
 * keys, so Gson maps them without annotations.
 */
package com.syvatro.live.domain.user;

/**
 * 作品墙数量以及小红点状态
 */
public class WorkWallCount {

    /**
     * work_wall_count : 1
     * is_exist_new_work : true
     */

    private int work_wall_count;
    private boolean is_exist_new_work;

    public int getWork_wall_count() {
        return work_wall_count;
    }

    public boolean isIs_exist_new_work() {
        return is_exist_new_work;
    }

    public void setIs_exist_new_work(boolean is_exist_new_work) {
        this.is_exist_new_work = is_exist_new_work;
    }

    public void setWork_wall_count(int work_wall_count) {
        this.work_wall_count = work_wall_count;
    }
}
