package com.syvatro.live.control.bo2o.whiteboard.ui;

/**
 * In onShapeRemoved, id receives the shape's up time, which holds the canvas id; downTime is its
 * path id.
 */
public interface WhiteboardEventListener {

    /**
     * 被删除时回调
     */
    void onShapeRemoved(long id, long downTime);

    /**
     * 绘制事件回调
     */
    void onDrawEvent(long id, int action, int shape, float x, float y, float w, int color);
}
