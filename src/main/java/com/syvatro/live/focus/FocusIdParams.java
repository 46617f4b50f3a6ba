/*
 * Holds a focus id and a lesson id, set at construction, which Gson writes under the keys focus_id
 * and lesson_id.
 */
package com.syvatro.live.focus;

import com.google.gson.annotations.SerializedName;

public class FocusIdParams {

    @SerializedName("focus_id")
    private String focusId;
    @SerializedName("lesson_id")
    private String lessonId;


    public FocusIdParams(String focusId, String lessonId) {
        this.focusId = focusId;
        this.lessonId = lessonId;
    }
}
