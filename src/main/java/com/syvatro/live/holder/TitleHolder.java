package com.syvatro.live.holder;

public class TitleHolder {
    private String tag;
    private String curriculumId;

    /**
     * Only tag and curriculumId are stored; neither changes after construction here.
     */
    public TitleHolder(String tag, String curriculumId, String reportId) {
        this.tag = tag;
        this.curriculumId = curriculumId;
    }
}
