/*
 * Response that carries how many users are online, as a single int that starts at 0.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 在线人数(响应)对象
 */
public class OnlineNumResp {

    /**
     * {
     * "online_num": "" // 在线人数
     * }
     */

    private int online_num;


    public int getOnline_num() {
        return online_num;
    }

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }
}
