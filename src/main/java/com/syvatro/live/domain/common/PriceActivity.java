/*
 * Holds a validity flag and a price, bound by Gson to is_valid and price, and passes them between
 * Android components as a Parcelable. writeToParcel writes one byte for the flag and then a float,
 * and the Parcel constructor reads them back in that order.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PriceActivity implements Parcelable {
    @SerializedName("is_valid")
    private boolean mIsValid;
    /**
     * The price is a float, so a decimal such as 0.1 is held only approximately.
     */
    @SerializedName("price")
    private float mPrice;

    protected PriceActivity(Parcel in) {
        mIsValid = in.readByte() != 0;
        mPrice = in.readFloat();
    }

    public static final Creator<PriceActivity> CREATOR = new Creator<PriceActivity>() {
        @Override
        public PriceActivity createFromParcel(Parcel in) {
            return new PriceActivity(in);
        }

        @Override
        public PriceActivity[] newArray(int size) {
            return new PriceActivity[size];
        }
    };

    public float getPrice() {
        return mPrice;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setPrice(float price) {
        mPrice = price;
    }

    public void setValid(boolean valid) {
        mIsValid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsValid ? 1 : 0));
        dest.writeFloat(mPrice);
    }
}
