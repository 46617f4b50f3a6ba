package com.syvatro.live.holder;

public class TitleHolder {
    private String title;
    private String subtitle;

    /**
     * Only title and subtitle are stored; neither changes after construction here.
     */
    public TitleHolder(String title, String subtitle, String completedCount) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
