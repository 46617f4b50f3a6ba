/*
 * Contract through which the canvas reports stroke steps and erased shapes to its host view.
 */
package com.syvatro.live.control.bo2o.whiteboard.ui;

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
