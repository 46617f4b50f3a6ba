/*
 * Pairs a list of LessonDetail entries with one playID string for the whole response. Both fields
 * are changed through setters and start null.
 */
package com.syvatro.live.domain.response;

import com.syvatro.live.domain.common.LessonDetail;

import java.util.List;

/**
 * Lessons of a curriculum with their play ids.
 */
public class LessonDetailListResp {
    private List<LessonDetail> lessonDetailList;
    /**
     * A single id held once per response, not one per lesson.
     */
    private String playID;

    public List<LessonDetail> getLessonDetailList() {
        return lessonDetailList;
    }

    public void setLessonDetailList(List<LessonDetail> lessonDetailList) {
        this.lessonDetailList = lessonDetailList;
    }

    public String getPlayID() {
        return playID;
    }

    public void setPlayID(String playID) {
        this.playID = playID;
    }
}
