/*
 * Gson-mapped holder for the "messageList" array; the getter lazily creates an empty list, so
 * callers never receive null.
 */
package com.syvatro.live.control.studentnotice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NoticeListBean {

    @SerializedName("messageList")
    private ArrayList<NoticeInfo> messageList;

    public ArrayList<NoticeInfo> getMessageList() {
        if (messageList == null) {
            messageList = new ArrayList<NoticeInfo>();
        }
        return messageList;
    }
}
