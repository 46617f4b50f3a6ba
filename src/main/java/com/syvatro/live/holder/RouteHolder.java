/*
 * Groups a position, a file path, a url and an AnswerStatus, each assigned once in the
 * constructor. The class declares no accessors or setters.
 */
package com.syvatro.live.holder;

import com.syvatro.live.control.timu.tiku.pager.doing.TimuAnswerEntity.AnswerStatus;

public class RouteHolder {
    private int position;
    private String filePath;
    private String url;
    private AnswerStatus status;

    public RouteHolder(int position, String filePath, String url, AnswerStatus status) {
        this.position = position;
        this.filePath = filePath;
        this.url = url;
        this.status = status;
    }
}
