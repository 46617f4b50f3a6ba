/*
 * Carries account-status flags and numeric codes, each code turned into a fixed Chinese label by
 * its *Str getter, and travels between components as a Parcelable. Unknown codes give an empty
 * label, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

public class BuriedPointBean implements Parcelable {

    private boolean is_paid;
    private boolean has_balance;
    private int class_status;//课程状态
    private int source;
    private int auth_type;
    private boolean is_referral;

    /**
     * Codes 0 to 3 have labels; any other value, negative included, yields "".
     */
    public String getAuthTypeStr() {
        if (auth_type==0){
            return "无类型";
        }else if (auth_type==1){
            return "新签";
        }else if (auth_type==2){
            return "续报";
        }else if (auth_type==3){
            return "扩科";
        }else {
            return "";
        }
    }

    public int getAuth_type() {
        return auth_type;
    }

    /**
     * Only 1 to 4 have labels, so the default 0 also maps to "".
     */
    public String getClassStatusStr() {
        if (class_status==1){
            return "未报读班课";
        }else if (class_status==2){
            return "已报读活动课";
        }else if (class_status==3){
            return "长期课在读/待读";
        }else if (class_status==4){
            return "长期课已结课";
        }else {
            return "";
        }
    }

    public int getClass_status() {
        return class_status;
    }

    /**
     * Unlike the other label getters, always returns one of two labels.
     */
    public String getReferralStr() {
        return is_referral ? "转介绍用户" : "非转介绍用户";
    }

    public int getSource() {
        return source;
    }

    /**
     * Codes 1 to 3 are labelled; 0 and anything else give "".
     */
    public String getSourceStr() {
        if (source==1){
            return "用户注册";
        }else if (source==2){
            return "运营系统注册";
        }else if (source==3){
            return "boss系统";
        }else {
            return "";
        }
    }

    public boolean isHas_balance() {
        return has_balance;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public boolean isIs_referral() {
        return is_referral;
    }

    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    public void setClass_status(int class_status) {
        this.class_status = class_status;
    }

    public void setHas_balance(boolean has_balance) {
        this.has_balance = has_balance;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public void setIs_referral(boolean is_referral) {
        this.is_referral = is_referral;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Each boolean goes out as one byte, 1 or 0; the order here must match the Parcel constructor
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(is_paid ? (byte) 1 : (byte) 0);
        dest.writeByte(has_balance ? (byte) 1 : (byte) 0);
        dest.writeInt(class_status);
        dest.writeInt(source);
        dest.writeInt(auth_type);
        dest.writeByte(is_referral ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in write order; any non-zero byte counts as true.
     */
    protected BuriedPointBean(Parcel in) {
        is_paid = in.readByte() != 0;
        has_balance = in.readByte() != 0;
        class_status = in.readInt();
        source = in.readInt();
        auth_type = in.readInt();
        is_referral = in.readByte() != 0;
    }

    public static final Creator<BuriedPointBean> CREATOR = new Creator<BuriedPointBean>() {
        @Override
        public BuriedPointBean createFromParcel(Parcel source) {
            return new BuriedPointBean(source);
        }

        @Override
        public BuriedPointBean[] newArray(int size) {
            return new BuriedPointBean[size];
        }
    };
}
