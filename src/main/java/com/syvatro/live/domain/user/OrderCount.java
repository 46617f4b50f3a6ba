/*
 * Holds two order counters from JSON, the total under "count" and the unpaid number under
 * "unpaid_count", and passes them between components as a Parcelable.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderCount implements Parcelable {

    @SerializedName("count")
    private int count;
    @SerializedName("unpaid_count")
    private int unpaidCount;

    /**
     * Sets only the total; unpaidCount stays 0 until setUnpaidCount is called.
     */
    public OrderCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getUnpaidCount() {
        return unpaidCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnpaidCount(int unpaidCount) {
        this.unpaidCount = unpaidCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as two ints in this order, and OrderCount(Parcel) must read them back in the
        // same order or the values swap.
        dest.writeInt(this.count);
        dest.writeInt(this.unpaidCount);
    }

    protected OrderCount(Parcel in) {
        this.count = in.readInt();
        this.unpaidCount = in.readInt();
    }

    public static final Creator<OrderCount> CREATOR = new Creator<OrderCount>() {
        @Override
        public OrderCount createFromParcel(Parcel source) {
            return new OrderCount(source);
        }

        @Override
        public OrderCount[] newArray(int size) {
            return new OrderCount[size];
        }
    };
}
