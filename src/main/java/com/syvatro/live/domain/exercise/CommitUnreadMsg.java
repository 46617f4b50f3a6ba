/*
 * Gson model pairing a student id with an int array from msg_tag. The getter hands back the same
 * array, so edits by a caller change this object, and it stays null when the key is absent.
 */
package com.syvatro.live.domain.exercise;

import com.google.gson.annotations.SerializedName;

/**
 * 获取已提交未读批解消息
 */
public class CommitUnreadMsg {
    @SerializedName("user_student_id")
    private String user_student_id;
    @SerializedName("msg_tag")
    private int[] msg_tag;

    public int[] getMsg_tag() {
        return msg_tag;
    }

    public String getUser_student_id() {
        return user_student_id;
    }

    public void setMsg_tag(int[] msg_tag) {
        this.msg_tag = msg_tag;
    }

    public void setUser_student_id(String user_student_id) {
        this.user_student_id = user_student_id;
    }
}
