/*
 * Carries a tutor id, an order number and an int notify_type, filled only through setters since no
 * constructor is declared.
 */
package com.syvatro.live.domain.request;

/**
 * desc: 上报点击添加微信号请求
 */
public class ClickAddWechatReq {

    /**
     * A value callers may pass to setNotify_type; the class never applies it on its own.
     */
    public static final int STUDY_REWARD = 4; //学习奖励

    private String tutor_id;//老师ID
    private String order_num;//订单号
    private int notify_type;//通知来源

    public int getNotify_type() {
        return notify_type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getTutor_id() {
        return tutor_id;
    }

    public void setNotify_type(int notify_type) {
        this.notify_type = notify_type;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setTutor_id(String tutor_id) {
        this.tutor_id = tutor_id;
    }

}
