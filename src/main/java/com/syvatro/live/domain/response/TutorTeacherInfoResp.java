/*
 * Holds a tutor teacher's profile: name, phone, portrait URL, remark name, teacher id, WeChat QR
 * code URL and an is_add_wx flag. Fields are read and written through plain accessors with no
 * checks, so missing strings stay null and the flag stays false.
 */
package com.syvatro.live.domain.response;

public class TutorTeacherInfoResp {

    /**
     * name : 老师名字
     * phone : 手机号
     * portrait_url : url：头像
     * remark_name : 老师备注名字
     * user_teacher_id : 老师id
     * wechat_qrcode_url : url：微信二维码
     */

    private String name;
    private String phone;
    private String portrait_url;
    private String remark_name;
    /**
     * Unlike TeacherInfoResp, which keeps a numeric teacher_id, this id is a String.
     */
    private String user_teacher_id;
    /**
     * Spelled wechat_qrcode_url here but wechat_qr_code_url in TeacherInfoResp, so the two classes
     * do not share field names.
     */
    private String wechat_qrcode_url;
    private boolean is_add_wx;

    public boolean isIs_add_wx() {
        return is_add_wx;
    }

    public void setIs_add_wx(boolean is_add_wx) {
        this.is_add_wx = is_add_wx;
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

    public String getUser_teacher_id() {
        return user_teacher_id;
    }

    public String getWechat_qrcode_url() {
        return wechat_qrcode_url;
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

    public void setUser_teacher_id(String user_teacher_id) {
        this.user_teacher_id = user_teacher_id;
    }

    public void setWechat_qrcode_url(String wechat_qrcode_url) {
        this.wechat_qrcode_url = wechat_qrcode_url;
    }
}
