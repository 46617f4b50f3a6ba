package com.syvatro.live.holder;

public class TokenHolder {
    /**
     * The lesson id is stored as given and nothing here changes it afterwards.
     */
    private String lessonId;

    public TokenHolder(String lessonId) {
        this.lessonId = lessonId;
    }
}
