/*
 * Holds one user address read from JSON by Gson and passed between Android components as a
 * Parcelable. Each area level is kept both as an AreaBean from the JSON and as separate name and
 * code strings. Most name and code getters copy the string from its bean on the first read while
 * it is empty, and keep it afterwards; getDistrictName does not. Display helpers join the levels
 * with "-", reading either the beans or the name strings.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *
 *  用户地址
 *
 * <pre>
 */
public class Location implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("province")
    private AreaBean province;
    @SerializedName("city")
    private AreaBean city;
    @SerializedName("district")
    private AreaBean district;
    private String provinceName;
    private String cityName;
    private String districtName;
    @SerializedName("address")
    private String address;
    @SerializedName("phone")
    private String phone;
    @SerializedName("receiver_name")
    private String receiverName;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    @SerializedName("student_id")
    private String studentId;

    public Location(){}

    public String getAddress() {
        return address;
    }

    public AreaBean getCity() {
        return city;
    }

    public String getCityCode() {
        // Copies the city bean's id on the first read while cityCode is empty, then keeps it, so a
        // later setCityBean does not change the result. city must be non-null at that point or
        // this throws a NullPointerException.
        if(TextUtils.isEmpty(cityCode)) cityCode = city.getId();
        return cityCode;
    }

    public String getCityName() {
        // Same lazy fill as getCityCode, using the bean's name, and it also needs city to be
        // non-null when cityName is empty.
        if(TextUtils.isEmpty(cityName)) cityName = city.getName();
        return cityName;
    }

    public AreaBean getDistrict() {
        return district;
    }

    public String getDistrictCode() {
        // Unlike the province and city getters, this one allows a null district, and the result
        // then stays null or empty.
        if(TextUtils.isEmpty(districtCode) && district != null) districtCode = district.getId();
        return districtCode;
    }

    public String getDistrictName() {
        // There is no fallback to the district bean, so this returns only what setDistrict or the
        // parcel stored.
        return districtName;
    }

    public String getId() {
        return id;
    }

    /**
     * Joins the non-empty bean names with "-". Province Guangdong, city Shenzhen and no district
     * gives "Guangdong-Shenzhen". A city alone gives "-Shenzhen", because the dash is added before
     * each later level whether or not an earlier one was present.
     */
    public String getLocationString() {
        String locationStr = "";
        if (province != null && !TextUtils.isEmpty(province.getName())) {
            locationStr += province.getName();
        }
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            locationStr += ("-" + city.getName());
        }
        if (district != null && !TextUtils.isEmpty(district.getName())) {
            locationStr += ("-" + district.getName());
        }
        return locationStr;
    }

    /**
     * Same joining rule, but it reads the name strings directly. A name not yet copied from its
     * bean by getProvinceName or getCityName is left out, since no lazy fill happens here.
     */
    public String getLocationStringName() {
        String locationStr = "";
        if (!TextUtils.isEmpty(provinceName)) {
            locationStr += provinceName;
        }
        if (!TextUtils.isEmpty(cityName)) {
            locationStr += ("-" + cityName);
        }
        if (!TextUtils.isEmpty(districtName)) {
            locationStr += ("-" + districtName);
        }
        return locationStr;
    }

    /**
     * Same as getLocationString but stops at the city level.
     */
    public String getLocationToCity() {
        String locationStr = "";
        if (province != null && !TextUtils.isEmpty(province.getName())) {
            locationStr += province.getName();
        }
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            locationStr += ("-" + city.getName());
        }
        return locationStr;
    }

    public String getLocationToCityName() {
        String locationStr = "";
        if (!TextUtils.isEmpty(provinceName)) {
            locationStr += provinceName;
        }
        if (!TextUtils.isEmpty(cityName)) {
            locationStr += ("-" + cityName);
        }
        return locationStr;
    }

    public String getPhone() {
        return phone;
    }

    public AreaBean getProvince() {
        return province;
    }

    public String getProvinceCode() {
        // Lazy fill from province.getId(). province must be non-null when provinceCode is empty.
        if(TextUtils.isEmpty(provinceCode)) provinceCode = province.getId();
        return provinceCode;
    }

    public String getProvinceName() {
        if(TextUtils.isEmpty(provinceName)) provinceName = province.getName();
        return provinceName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Sets the name string, not the bean; setCityBean sets the bean. setProvince and setDistrict
     * follow the same split.
     */
    public void setCity(String cityName) {
        this.cityName = cityName;
    }

    public void setCityBean(AreaBean city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String districtName) {
        this.districtName = districtName;
    }

    public void setDistrictBean(AreaBean district) {
        this.district = district;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceBean(AreaBean province) {
        this.province = province;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Location(Parcel) field for field, so a new
        // field goes at the same position in both. AreaBean must be Parcelable for
        // writeParcelable.
        dest.writeString(this.id);
        dest.writeParcelable(this.province, flags);
        dest.writeParcelable(this.city, flags);
        dest.writeParcelable(this.district, flags);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.districtName);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.receiverName);
        dest.writeString(this.provinceCode);
        dest.writeString(this.cityCode);
        dest.writeString(this.districtCode);
        dest.writeString(this.studentId);
    }

    protected Location(Parcel in) {
        this.id = in.readString();
        // Each bean is read with AreaBean's class loader so the parcel can create it, and a null
        // written above comes back as null.
        this.province = in.readParcelable(AreaBean.class.getClassLoader());
        this.city = in.readParcelable(AreaBean.class.getClassLoader());
        this.district = in.readParcelable(AreaBean.class.getClassLoader());
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.districtName = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.receiverName = in.readString();
        this.provinceCode = in.readString();
        this.cityCode = in.readString();
        this.districtCode = in.readString();
        this.studentId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Location objects from a
     * Parcel.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
