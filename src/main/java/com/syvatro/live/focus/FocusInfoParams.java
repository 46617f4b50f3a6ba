/*
 * Carries a focus id, lesson id and focus title, all fixed at construction, which Gson writes as
 * focus_id, lesson_id and focus_title.
 */
package com.syvatro.live.focus;

import com.google.gson.annotations.SerializedName;

public class FocusInfoParams {

    @SerializedName("focus_id")
    private String focusId;
    @SerializedName("lesson_id")
    private String lessonId;
    @SerializedName("focus_title")
    private String focusTitle;

    public FocusInfoParams(String focusId, String lessonId, String focusTitle) {
        this.focusId = focusId;
        this.lessonId = lessonId;
        this.focusTitle = focusTitle;
    }
}
