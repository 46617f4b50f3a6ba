package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Playback lessons with their play id.
 */
public class PlayBackEntityResp {
    private List<Object> lessonDetailList;
    private String playID;

    public List<Object> getLessonDetailList() {
        return lessonDetailList;
    }

    public void setLessonDetailList(List<Object> lessonDetailList) {
        this.lessonDetailList = lessonDetailList;
    }

    public String getPlayID() {
        return playID;
    }

    public void setPlayID(String playID) {
        this.playID = playID;
    }
}
