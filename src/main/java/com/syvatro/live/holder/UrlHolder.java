package com.syvatro.live.holder;

public class UrlHolder {
    /**
     * The lesson id is stored as given and nothing here changes it afterwards.
     */
    private String lessonId;

    public UrlHolder(String lessonId) {
        this.lessonId = lessonId;
    }
}
