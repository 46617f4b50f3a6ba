/*
 * Carries a message recall for a chat room: the room id and the ids of the recalled messages. Gson
 * parses both from JSON, and they are parcelled after the base fields.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RevocationSysMsg extends BaseSysMsg implements Parcelable {

    @SerializedName(value = "chatroom_id")
    private String chatroomId;

    @SerializedName(value = "msg_ids")
    private String[] msgIds;

    protected RevocationSysMsg(Parcel in) {
        super(in);
        chatroomId = in.readString();
        // createStringArray reads the length written by writeStringArray, then each element. A
        // null array, written as length -1, reads back as null.
        msgIds = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(chatroomId);
        dest.writeStringArray(msgIds);
    }

    public static final Creator<RevocationSysMsg> CREATOR = new Creator<RevocationSysMsg>() {
        @Override
        public RevocationSysMsg createFromParcel(Parcel in) {
            return new RevocationSysMsg(in);
        }

        @Override
        public RevocationSysMsg[] newArray(int size) {
            return new RevocationSysMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    /**
     * Returns the held array itself, so changes made by the caller show up in this message.
     */
    public String[] getMsgIds() {
        return msgIds;
    }
}
