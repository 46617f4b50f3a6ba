/*
 * Read-only pair of an untyped lesson list and one playID string, both null unless written
 * directly.
 */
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

    public String getPlayID() {
        return playID;
    }
}
