/*
 * Holds a tutor's profile (id, name, phone, QR code image, portrait, education and certificate
 * number) as seven strings and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the strings in a fixed order, and CREATOR rebuilds an object through the
 * Parcel constructor, which reads them back in that same order.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorInfo implements Parcelable {

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; a Parcel holds no
     * field names, so reordering or adding a field on one side only would put each value into the
     * wrong field.
     */
    protected TutorInfo(Parcel in) {
        teacher_id = in.readString();
        name = in.readString();
        phone = in.readString();
        wechat_qrcode = in.readString();
        portrait = in.readString();
        education = in.readString();
        cert_no = in.readString();
    }


    public String getCert_no() {
        return cert_no;
    }

    public String getEducation() {
        return education;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getWechat_qrcode() {
        return wechat_qrcode;
    }

    public void setCert_no(String cert_no) {
        this.cert_no = cert_no;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setWechat_qrcode(String wechat_qrcode) {
        this.wechat_qrcode = wechat_qrcode;
    }

    private String teacher_id;
    private String name;
    private String phone;
    private String wechat_qrcode;
    private String portrait;
    /**
     * 学历
     */
    private String education;
    /**
     * 教师认证号
     */
    private String cert_no;


    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format that the Parcel constructor depends on; any new
        // field must be appended on both sides in the same position.
        dest.writeString(teacher_id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(wechat_qrcode);
        dest.writeString(portrait);
        dest.writeString(education);
        dest.writeString(cert_no);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a TutorInfo from a Parcel and
     * to size arrays of them.
     */
    public static final Creator<TutorInfo> CREATOR = new Creator<TutorInfo>() {
        @Override
        public TutorInfo createFromParcel(Parcel in) {
            return new TutorInfo(in);
        }

        @Override
        public TutorInfo[] newArray(int size) {
            return new TutorInfo[size];
        }
    };
}
