/*
 * Bundles a page code with four boolean switches and the order number, identification and tutor id
 * those switches may need. Every field is filled through its own setter after the implicit default
 * constructor, and no field is derived from another here.
 */
package com.syvatro.live.domain.request;

/**
 * desc: 首次展示接口
 */
public class FirstShowRequestReq {

    /**
     * One value callers can pass to setPage_code; the class never fills page_code with it itself.
     */
    public static final String DETAIL_CODE = "A002"; // 课程详情代码

    private String page_code; // 页面code
    /**
     * order_num and identification are independent strings; setting one never fills the other.
     */
    private String order_num; // 用户在使用FIRST_ENTRY功能时，会触发其余开关的check，此时需要带上订单号相关信息查询订单的类型
    private String identification; //检查是否为同一订单类型的标识
    /**
     * Each boolean defaults to false, so a switch that is never set reads as off rather than
     * missing.
     */
    private boolean trigger_ab_test; //功能检查判断标记
    private boolean check_first_entry; //"首次进入页面"
    private boolean check_add_tutor_wechat; //添加老师微信
    private boolean check_follow_wechat_account; //关注公众号
    /**
     * Separate from check_add_tutor_wechat; turning that flag on does not fill this id.
     */
    private String tutor_id; //老师ID

    public String getIdentification() {
        return identification;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPage_code() {
        return page_code;
    }

    public String getTutor_id() {
        return tutor_id;
    }

    public boolean isCheck_add_tutor_wechat() {
        return check_add_tutor_wechat;
    }

    public boolean isCheck_first_entry() {
        return check_first_entry;
    }

    public boolean isCheck_follow_wechat_account() {
        return check_follow_wechat_account;
    }

    public boolean isTrigger_ab_test() {
        return trigger_ab_test;
    }

    public void setCheck_add_tutor_wechat(boolean check_add_tutor_wechat) {
        this.check_add_tutor_wechat = check_add_tutor_wechat;
    }

    public void setCheck_first_entry(boolean check_first_entry) {
        this.check_first_entry = check_first_entry;
    }

    public void setCheck_follow_wechat_account(boolean check_follow_wechat_account) {
        this.check_follow_wechat_account = check_follow_wechat_account;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPage_code(String page_code) {
        this.page_code = page_code;
    }

    public void setTrigger_ab_test(boolean trigger_ab_test) {
        this.trigger_ab_test = trigger_ab_test;
    }

    public void setTutor_id(String tutor_id) {
        this.tutor_id = tutor_id;
    }
}
