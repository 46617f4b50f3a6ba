package com.syvatro.live.control.bo2o.whiteboard.ui;

/**
 * In onShapeRemoved, canvasId receives the shape's up time, which holds the canvas id, and pathId
 * its down time, which holds the path id.
 */
public interface WhiteboardEventListener {

    /**
     * 被删除时回调
     */
    void onShapeRemoved(long canvasId, long pathId);

    /**
     * 绘制事件回调
     */
    void onDrawEvent(long pathId, int action, int shape, float x, float y, float w, int color);
}
