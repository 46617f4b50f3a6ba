/*
 * Draws a straight segment from the touch-down point to the drag point. Each updateEnd rebuilds
 * linePath from the two ends and invalidates their padded box. Hit testing uses the box padded by
 * twice the stroke width around both ends, so for a diagonal line any touch inside that box
 * counts.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * 直线
 */
public class LineShape extends BaseShape {

    private ShapePath linePath = new ShapePath();

    public LineShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
    }

    private void updatePath() {
        // Resetting first leaves only the latest end point in the path.
        linePath.reset();
        linePath.moveTo(startX, startY);
        linePath.lineTo(endX, endY);
    }

    @Override
    public void draw(Canvas canvas, float contentScale) {
        if (pointMode) {
            paint.setStrokeWidth(contentScale * strokeWidth * 2);
            canvas.drawPoint(startX, startY, paint);
        } else {
            paint.setStrokeWidth(contentScale * strokeWidth);
            canvas.drawPath(linePath, paint);
        }
    }

    @Override
    protected RectF getBounds() {
        float expand = strokeWidth * 2;
        RectF rect = new RectF(startX - expand, startY - expand, startX + expand, startY + expand);
        rect.union(endX - expand, endY - expand, endX + expand, endY + expand);
        return rect;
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
            // invalidate must run on the UI thread, unlike the postInvalidate calls used
            // elsewhere.
            view.invalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }
}
