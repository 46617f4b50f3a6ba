/*
 * Base for whiteboard shapes, holding the paint, the start and end coordinates, the press state
 * and the path and canvas ids. A shape goes through onTouchDown, which sets the start and turns on
 * point mode, then any number of updateEnd calls, which set the end and leave point mode, then
 * onTouchUp. The default hit test compares a square around the touch with getBounds, which
 * subclasses override along with draw and updateEnd.
 */
package com.syvatro.live.board.shape;

import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 形状
 */
public abstract class BaseShape implements ShapeDrawer {

    protected Paint paint = new Paint();
    protected View view;
    /**
     * True from touch-down until the first updateEnd; while it is set, subclasses draw only a dot
     * at the start point.
     */
    protected boolean pointMode = false;
    protected float startX = 0;
    protected float startY = 0;
    protected float endX = 0;
    protected float endY = 0;
    protected float strokeWidth = 3;
    protected boolean pressed = false;
    /**
     * Both ids stay -1 until a caller sets them.
     */
    protected long pathId = -1;
    protected long canvasId = -1;

    public BaseShape(@NonNull View view, int color, float strokeWidth) {
        this.view = view;
        this.strokeWidth = strokeWidth;
        // Round joins and caps smooth corners and line ends; STROKE is a default that some
        // subclasses replace.
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public long getCanvasId() {
        return canvasId;
    }

    protected RectF getBounds() {
        return new RectF(startX, startY, endX, endY);
    }

    public long getPathId() {
        return pathId;
    }

    public boolean intersects(float x, float y, float radius) {
        RectF rect = new RectF(x - radius, y - radius, x + radius, y + radius);
        return RectF.intersects(getBounds(), rect);
    }

    /**
     * Point-mode hit test using a box of 16 times the radius on each side; radius 2 accepts a
     * start point up to 32 units away on either axis.
     */
    boolean containsPoint(float x, float y, float radius) {
        float expand = radius * 16;
        RectF rect = new RectF(x - expand, y - expand, x + expand, y + expand);
        return rect.contains(startX, startY);
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setCanvasId(long canvasId) {
        this.canvasId = canvasId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    public void onTouchDown(float x, float y) {
        startX = x;
        startY = y;
        pressed = true;
        pointMode = true;
        float expand = strokeWidth * 2;
        // Redraws only a square of twice the stroke width around the touch, which covers the
        // doubled-width dot.
        view.postInvalidate((int) (x - expand), (int) (y - expand), (int) (x + expand), (int) (y + expand));
    }

    public void onTouchUp(float x, float y) {
        pressed = false;
    }

    public void updateEnd(float x, float y, String json) {
        pointMode = false;
        endX = x;
        endY = y;
    }

}
