/*
 * Draws an isosceles triangle with its apex midway along the start row and its base on the end
 * row, rebuilding the path on each updateEnd. Dragging upward puts the apex below the base. Once
 * dragging has begun, the hit test uses the normalized bounding box.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * 三角形
 */
public class TriangleShape extends BaseShape {

    private ShapePath path = new ShapePath();

    public TriangleShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
    }

    /**
     * Example: start (0,0) and end (100,80) give apex (50,0) and base corners (0,80) and (100,80).
     */
    private void updatePath() {
        float left = startX;
        float right = endX;
        float top = startY;
        float bottom = endY;
        path.reset();
        path.moveTo((left + right) / 2, top);
        path.lineTo(left, bottom);
        path.lineTo(right, bottom);
        path.close();
    }

    @Override
    public void draw(Canvas canvas, float contentScale) {
        if (pointMode) {
            paint.setStrokeWidth(contentScale * strokeWidth * 2);
            canvas.drawPoint(startX, startY, paint);
        } else {
            paint.setStrokeWidth(contentScale * strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected RectF getBounds() {
        // Min and max normalize the box, since the drag may go left or up.
        float left = Math.min(startX, endX);
        float top = Math.min(startY, endY);
        float right = Math.max(startX, endX);
        float bottom = Math.max(startY, endY);
        return new RectF(left, top, right, bottom);
    }

    @Override
    public boolean intersects(float x, float y, float radius) {
        if (pointMode) {
            return containsPoint(x, y, radius);
        }
        return super.intersects(x, y, radius);
    }

    @Override
    public void updateEnd(float x, float y, String json) {
        super.updateEnd(x, y, json);
        updatePath();
        if (view != null) {
            float expand = strokeWidth * 2;
            RectF rect = new RectF(startX - expand, startY - expand, startX + expand, startY + expand);
            rect.union(x - expand, y - expand, x + expand, y + expand);
            view.invalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }
}
