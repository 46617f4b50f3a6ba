/*
 * Holds the single int xpoint_num behind a getter and setter; it reads 0 until set.
 */
package com.syvatro.live.domain.live;

public class SignInBean {
    private int xpoint_num; // 获得的学点数量

    public int getXpoint_num() {
        return xpoint_num;
    }

    public void setXpoint_num(int xpoint_num) {
        this.xpoint_num = xpoint_num;
    }
}
