/*
 * Holds one delivery address: receiver name, phone, three AreaBean levels, street address and a
 * default flag. It builds display strings from them and nests the AreaBeans when parceled. id has
 * a getter but no setter. getEntireAddrByDivider builds on getRegion, so changing how regions are
 * joined changes both strings.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One delivery address of the student. A bean without an id is a new address.
 */
public class ConsigneeBean implements Parcelable {

    private String id;
    private String name;
    private String phone;
    private AreaBean province;
    private AreaBean city;
    private AreaBean district;
    private String address;
    /**
     * Defaults to false until setIs_default is called or the value is read from a Parcel.
     */
    private boolean is_default;

    public ConsigneeBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(AreaBean province) {
        this.province = province;
    }

    public void setCity(AreaBean city) {
        this.city = city;
    }

    public void setDistrict(AreaBean district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    /**
     * Province, city and district names joined by the divider; levels not set are left out.
     */
    public String getRegion(String divider) {
        StringBuilder sb = new StringBuilder();
        // Levels are visited as province, then city, then district. A null level, or one whose
        // name is null or empty, is skipped.
        for (AreaBean area : new AreaBean[]{province, city, district}) {
            if (area == null || TextUtils.isEmpty(area.getName())) {
                continue;
            }
            // The divider goes only between names actually added. Province "A", no city and
            // district "C" with "-" give "A-C". If no level has a name, the result is "". A null
            // divider is appended as the text "null".
            if (sb.length() > 0) {
                sb.append(divider);
            }
            sb.append(area.getName());
        }
        return sb.toString();
    }

    /**
     * The region and the street address joined by the divider.
     */
    public String getEntireAddrByDivider(String divider) {
        // The divider always sits between region and street, even when one side is empty. With no
        // region and address "X", a " " divider gives " X". A null address gives the region
        // followed by a trailing divider.
        return getRegion(divider) + divider + (address == null ? "" : address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        // Each region level is written as a nested parcelable. A level that was never set goes as
        // a null marker.
        dest.writeParcelable(this.province, flags);
        dest.writeParcelable(this.city, flags);
        dest.writeParcelable(this.district, flags);
        dest.writeString(this.address);
        // is_default is stored as one byte, 1 or 0, and read back as byte != 0.
        dest.writeByte(this.is_default ? (byte) 1 : (byte) 0);
    }

    protected ConsigneeBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        // Each level is read with AreaBean's class loader so its CREATOR is found. A level written
        // as null comes back null, which getRegion then skips.
        this.province = in.readParcelable(AreaBean.class.getClassLoader());
        this.city = in.readParcelable(AreaBean.class.getClassLoader());
        this.district = in.readParcelable(AreaBean.class.getClassLoader());
        this.address = in.readString();
        this.is_default = in.readByte() != 0;
    }

    public static final Creator<ConsigneeBean> CREATOR = new Creator<ConsigneeBean>() {
        @Override
        public ConsigneeBean createFromParcel(Parcel source) {
            return new ConsigneeBean(source);
        }

        @Override
        public ConsigneeBean[] newArray(int size) {
            return new ConsigneeBean[size];
        }
    };
}
