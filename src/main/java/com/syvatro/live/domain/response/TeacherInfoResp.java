/*
 * Holds a teacher's profile from a response: name, phone, portrait URL, remark name, a numeric
 * teacher id, a class teacher id kept as a string, a WeChat QR code URL and an is_add_wechat flag.
 * Each field has a plain getter and setter with no validation, so unset strings stay null and the
 * unset id and flag stay 0 and false.
 */
package com.syvatro.live.domain.response;

public class TeacherInfoResp {

    /**
     * name : 姓名
     * portrait_url : 头像
     * remark_name : 备注名
     * wechat_qr_code_url : 微信图片
     */

    private String name;
    private String phone;
    private String portrait_url;
    private String remark_name;
    /**
     * teacher_id is a long while class_teacher_id is a String, so comparing the two needs a
     * conversion first.
     */
    private long teacher_id;
    private String class_teacher_id;
    private String wechat_qr_code_url;
    private boolean is_add_wechat;

    public String getClass_teacher_id() {
        return class_teacher_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public long getTeacher_id() {
        return teacher_id;
    }

    public String getWechat_qr_code_url() {
        return wechat_qr_code_url;
    }

    public boolean isIs_add_wechat() {
        return is_add_wechat;
    }

    public void setClass_teacher_id(String class_teacher_id) {
        this.class_teacher_id = class_teacher_id;
    }

    public void setIs_add_wechat(boolean is_add_wechat) {
        this.is_add_wechat = is_add_wechat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public void setTeacher_id(long teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setWechat_qr_code_url(String wechat_qr_code_url) {
        this.wechat_qr_code_url = wechat_qr_code_url;
    }
}
