/*
 * Draws an axis-aligned rectangle between the touch-down point and the drag point, recomputing the
 * normalized rect from start and end on each getBounds call. The hit test accepts only touches
 * near the outline, not inside it.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * 矩形
 */
public class RectShape extends BaseShape {

    public RectShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
    }

    @Override
    public void draw(Canvas canvas, float contentScale) {
        if (pointMode) {
            paint.setStrokeWidth(contentScale * strokeWidth * 2);
            canvas.drawPoint(startX, startY, paint);
        } else {
            paint.setStrokeWidth(contentScale * strokeWidth);
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    protected RectF getBounds() {
        float left;
        float right;
        float top;
        float bottom;

        if (endX < startX) {
            left = endX;
            right = startX;
        } else {
            left = startX;
            right = endX;
        }
        if (endY < startY) {
            top = endY;
            bottom = startY;
        } else {
            top = startY;
            bottom = endY;
        }
        return new RectF(left, top, right, bottom);
    }

    @Override
    public boolean intersects(float x, float y, float radius) {
        if (pointMode) {
            return containsPoint(x, y, radius);
        }
        RectF pRect = new RectF(x - radius, y - radius, x + radius, y + radius);
        RectF rect = getBounds();
        // Rejects touches whose square lies fully outside the rect grown by the radius; intersect
        // changes only the temporary rect.
        if (!new RectF(rect.left - radius, rect.top - radius, rect.right + radius, rect.bottom + radius).intersect(pRect)) {
            return false;
        }
        // A rect whose width plus height is below the touch diameter has no inner band, so any
        // overlap counts.
        if (rect.height() + rect.width() < radius + radius) {
            return true;
        }
        // Example: rect (0,0,100,50) with radius 5 gives inner (5,5,95,45); a touch at (50,25)
        // fits inside and misses, while one at (2,25) does not fit and hits.
        RectF innerRect = new RectF(rect.left + radius, rect.top + radius, rect.right - radius, rect.bottom - radius);
        // 矩形内，但不在中间
        return !innerRect.contains(pRect);
    }

    @Override
    public void updateEnd(float x, float y, String json) {
        super.updateEnd(x, y, json);
        if (view != null) {
            float expand = strokeWidth * 2;
            RectF rect = new RectF(startX - expand, startY - expand, startX + expand, startY + expand);
            rect.union(x - expand, y - expand, x + expand, y + expand);
            view.postInvalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }
}
