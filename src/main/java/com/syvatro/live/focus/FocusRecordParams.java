/*
 * Bundles a focus title, URL, storage id, lesson id and time into one object whose fields Gson
 * maps to the snake_case keys in the annotations.
 */
package com.syvatro.live.focus;

import com.google.gson.annotations.SerializedName;

public class FocusRecordParams {

    @SerializedName("focus_title")
    private String focusTitle;
    @SerializedName("focus_url")
    private String focusUrl;
    @SerializedName("focus_storage_id")
    private String focusStorageId;
    @SerializedName("focus_time")
    private long focusTime;
    @SerializedName("lesson_id")
    private String lessonId;

    /**
     * The constructor takes lessonId before focusTime, in a different order from the field
     * declarations.
     */
    public FocusRecordParams(String focusTitle, String focusUrl, String focusStorageId, String lessonId,long focusTime) {
        this.focusTitle = focusTitle;
        this.focusUrl = focusUrl;
        this.focusStorageId = focusStorageId;
        this.lessonId = lessonId;
        this.focusTime = focusTime;
    }
}
