/*
 * Carries a countdown and a coin count as a Parcelable, so it can be passed between Android
 * components.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsolidationRewardBean implements Parcelable {
    private long countdown;//倒计时
    private int point;//铜币数量

    /**
     * Reads the countdown as a long and then the point as an int. This order must mirror
     * writeToParcel, or each value would be read from the wrong bytes.
     */
    protected ConsolidationRewardBean(Parcel in) {
        countdown = in.readLong();
        point = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray only allocates an
     * array, and its slots start as null.
     */
    public static final Creator<ConsolidationRewardBean> CREATOR = new Creator<ConsolidationRewardBean>() {
        @Override
        public ConsolidationRewardBean createFromParcel(Parcel in) {
            return new ConsolidationRewardBean(in);
        }

        @Override
        public ConsolidationRewardBean[] newArray(int size) {
            return new ConsolidationRewardBean[size];
        }
    };

    public long getCountdown() {
        return countdown;
    }

    public int getPoint() {
        return point;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(countdown);
        dest.writeInt(point);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
