package com.syvatro.live.holder;

/**
 * The curriculum and lesson ids are set once in the constructor; no accessors here.
 */
public class CredentialHolder {
    private String curriculumId;
    private String lessonId;

    public CredentialHolder(String curriculumId, String lessonId) {
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
    }
}
