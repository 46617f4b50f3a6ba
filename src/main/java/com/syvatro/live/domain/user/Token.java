package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

/**
 * A fresh login token, with the student it belongs to (set when switching student).
 */
public class Token {

    @SerializedName("token")
    private String token;
    @SerializedName("student")
    private StudentInfo studentInfo;

    public String getToken() {
        return token;
    }

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }
}
