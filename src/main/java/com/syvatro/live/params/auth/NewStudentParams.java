/*
 * Carries one student id, set at construction, that Gson writes under the key new_student_id.
 */
package com.syvatro.live.params.auth;

import com.google.gson.annotations.SerializedName;

public class NewStudentParams {

    @SerializedName("new_student_id")
    private String newStudentId;

    public NewStudentParams(String newStudentId) {
        this.newStudentId = newStudentId;
    }
}
