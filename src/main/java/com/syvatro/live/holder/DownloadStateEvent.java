/*
 * Immutable event naming a curriculum, one of its lessons and that lesson's new download state.
 * The state is a plain int whose meaning is set by whoever posts and receives it.
 */
package com.syvatro.live.holder;

/** Posted when a lesson's download changes state. */
public class DownloadStateEvent {
    private final String curriculumId;
    private final String lessonId;
    private final int state;

    public DownloadStateEvent(String curriculumId, String lessonId, int state) {
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
        this.state = state;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getState() {
        return state;
    }
}
