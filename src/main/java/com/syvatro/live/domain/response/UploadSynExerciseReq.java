/*
 * Request body that pairs one lesson_id with the list of image strings to upload for that lesson's
 * sync exercise. It mirrors the two same-named fields of SynExerciseResp.LessonsBean.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Images of a sync exercise to upload.
 */
public class UploadSynExerciseReq {
    private String lesson_id;
    private List<String> image_list;

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }
}
