/*
 * Carries a point number and a status as plain ints with getters and setters; no value is checked
 * or interpreted here.
 */
package com.syvatro.live.domain;

public class VodBeatEntity {

    private int point_num;
    private int status;

    public int getPoint_num() {
        return point_num;
    }

    public void setPoint_num(int point_num) {
        this.point_num = point_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
