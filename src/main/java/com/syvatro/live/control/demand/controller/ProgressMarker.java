/*
 * Plain data holder for one seek-bar marker: its position, end, type and payload. setSegments
 * places each marker by position.
 */
package com.syvatro.live.control.demand.controller;

/**
 * 进度打点
 */
public class ProgressMarker {

    /**
     * 在进度条上的位置
     */
    public int position;

    public int type;

    public int endPosition;

    /**
     * 携带的数据
     */
    public Object data;

    public int getPosition() {
        return position;
    }

    public Object getData() {
        return data;
    }
}
