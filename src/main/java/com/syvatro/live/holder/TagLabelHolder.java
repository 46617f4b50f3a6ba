package com.syvatro.live.holder;

public class TagLabelHolder {
    private String curriculumId;
    private String lessonId;

    /**
     * The curriculum and lesson ids are set once here and have no accessors.
     */
    public TagLabelHolder(String curriculumId, String lessonId) {
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
    }
}
