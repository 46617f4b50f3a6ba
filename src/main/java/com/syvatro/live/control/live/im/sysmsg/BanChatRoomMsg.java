/*
 * Carries a chat-room ban notice: the inherited type and sign plus a banTime long. banTime is
 * written to the parcel after the base fields, and callers can read or replace it through its
 * accessor pair.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

public class BanChatRoomMsg extends BaseSysMsg implements Parcelable{

    /**
     * No SerializedName here, so Gson maps it from a JSON key spelled banTime.
     */
    private long banTime;

    protected BanChatRoomMsg(Parcel in) {
        super(in);
        banTime = in.readLong();
    }

    public BanChatRoomMsg() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(banTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BanChatRoomMsg> CREATOR = new Creator<BanChatRoomMsg>() {
        @Override
        public BanChatRoomMsg createFromParcel(Parcel in) {
            return new BanChatRoomMsg(in);
        }

        @Override
        public BanChatRoomMsg[] newArray(int size) {
            return new BanChatRoomMsg[size];
        }
    };

    public long getBanTime() {
        return banTime;
    }

    public void setBanTime(long banTime) {
        this.banTime = banTime;
    }
}
