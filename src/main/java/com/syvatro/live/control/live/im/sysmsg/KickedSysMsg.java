/*
 * Carries an account-replaced notice: a platform name and the old and current tokens. Gson maps
 * them from JSON, and they are exposed only through getters. The parcel layout is the base fields,
 * then platform, oldToken and currentToken as three strings.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 账号被顶替
 */

public class KickedSysMsg extends BaseSysMsg implements Parcelable{

    @SerializedName(value = "platform")
    private String platform;
    @SerializedName(value = "old_token")
    private String oldToken;
    @SerializedName(value = "current_token")
    private String currentToken;

    /**
     * Reads the three strings in the same order writeToParcel writes them. The reads are
     * positional, so reordering one side would swap the tokens.
     */
    protected KickedSysMsg(Parcel in) {
        super(in);
        platform = in.readString();
        oldToken = in.readString();
        currentToken = in.readString();
    }

    public String getPlatform() {
        return platform;
    }

    public String getOldToken() {
        return oldToken;
    }

    public String getCurrentToken() {
        return currentToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(platform);
        dest.writeString(oldToken);
        dest.writeString(currentToken);
    }

    public static final Creator<KickedSysMsg> CREATOR = new Creator<KickedSysMsg>() {
        @Override
        public KickedSysMsg createFromParcel(Parcel in) {
            return new KickedSysMsg(in);
        }

        @Override
        public KickedSysMsg[] newArray(int size) {
            return new KickedSysMsg[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
