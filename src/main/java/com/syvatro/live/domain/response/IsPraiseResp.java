package com.syvatro.live.domain.response;

/**
 * Whether the student praised the lesson, and the count.
 */
public class IsPraiseResp {
    private boolean is_praise;
    private int num;

    public boolean isIs_praise() {
        return is_praise;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
