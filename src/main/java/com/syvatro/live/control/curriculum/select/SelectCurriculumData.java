/*
 * Curriculum entry filled from JSON through Gson field names and passed between components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order. copy() uses that pair to make an independent duplicate, which lets a caller change fields
 * such as classTab without touching the original.
 */
package com.syvatro.live.control.curriculum.select;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SelectCurriculumData implements Parcelable {

    /**
     * The read order must match writeToParcel exactly: id, two flags, four strings, available,
     * type, classTab. If one read is out of place, every later field shifts.
     */
    protected SelectCurriculumData(Parcel in) {
        id = in.readInt();
        hasZbbk = in.readByte() != 0;
        hasZbydy = in.readByte() != 0;
        name = in.readString();
        courseUrl = in.readString();
        orderUrl = in.readString();
        couponUrl = in.readString();
        available = in.readByte() != 0;
        type = in.readInt();
        classTab = in.readByte() != 0;
    }

    public static final Creator<SelectCurriculumData> CREATOR = new Creator<SelectCurriculumData>() {
        @Override
        public SelectCurriculumData createFromParcel(Parcel in) {
            return new SelectCurriculumData(in);
        }

        @Override
        public SelectCurriculumData[] newArray(int size) {
            return new SelectCurriculumData[size];
        }
    };

    @SerializedName("id")
    private int id;

    @SerializedName("hasZBBK")
    private boolean hasZbbk;

    @SerializedName("hasZBYDY")
    private boolean hasZbydy;

    @SerializedName("name")
    private String name;

    @SerializedName("courseUrl")
    private String courseUrl;

    @SerializedName("orderUrl")
    private String orderUrl;

    @SerializedName("couponUrl")
    private String couponUrl;

    private boolean available;

    @SerializedName("type")
    private int type;

    /** The entries the server sends are class tabs; the one-to-one copy the order screen adds is not. */
    private boolean classTab = true;

    /**
     * Because this no-argument constructor exists, Gson uses it, and the classTab = true
     * initializer runs for parsed entries.
     */
    public SelectCurriculumData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Booleans are written as one byte, 1 or 0, and read back with != 0.
        dest.writeByte((byte) (hasZbbk ? 1 : 0));
        dest.writeByte((byte) (hasZbydy ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.courseUrl);
        dest.writeString(this.orderUrl);
        dest.writeString(this.couponUrl);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeByte((byte) (classTab ? 1 : 0));
    }

    public String getTitle() {
        return name;
    }

    /**
     * Writes to name, the same field that the JSON key "name" fills.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isClassTab() {
        return classTab;
    }

    public void setClassTab(boolean classTab) {
        this.classTab = classTab;
    }

    /** Whether the curriculum has both class and one-to-one lessons, so its pages are split by tab. */
    public boolean hasTab() {
        return hasZbbk && hasZbydy;
    }

    /**
     * Round-trips through a pooled Parcel: write, rewind, and read back through CREATOR. The
     * result shares no field storage with this object.
     */
    public SelectCurriculumData copy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Without the rewind, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        SelectCurriculumData copy = CREATOR.createFromParcel(parcel);
        // Returns the Parcel to the pool; it must not be used after this.
        parcel.recycle();
        return copy;
    }
}
