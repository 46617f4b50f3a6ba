package com.syvatro.live.holder;

import com.syvatro.live.control.timu.tiku.pager.doing.TimuAnswerEntity.AnswerStatus;

/**
 * All four fields are set once here and have no getters or setters.
 */
public class RouteHolder {
    private int level;
    private String title;
    private String content;
    private AnswerStatus route;

    public RouteHolder(int level, String title, String content, AnswerStatus route) {
        this.level = level;
        this.title = title;
        this.content = content;
        this.route = route;
    }
}
