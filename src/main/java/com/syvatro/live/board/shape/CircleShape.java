/*
 * Draws a circle whose diameter runs from the touch-down point to the drag point. Center and
 * radius are recomputed on each updateEnd, and the hit test checks the ring around the outline
 * rather than the whole disk.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 圆
 */
public class CircleShape extends BaseShape {
    private float centerX;
    private float centerY;
    private float radius;
    private Rect boundsRect = new Rect();

    public CircleShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
    }

    /**
     * Example: start (0,0) and end (6,8) give center (3,4) and radius 5.
     */
    private void updateCircle() {
        centerX = (endX + startX) / 2;
        centerY = (endY + startY) / 2;
        radius = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) / 2;
    }

    @Override
    public void draw(Canvas canvas, float contentScale) {
        if (pointMode) {
            paint.setStrokeWidth(contentScale * strokeWidth * 2);
            canvas.drawPoint(startX, startY, paint);
        } else {
            paint.setStrokeWidth(contentScale * strokeWidth);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    public boolean intersects(float x, float y, float radius) {
        if (pointMode) {
            return containsPoint(x, y, radius);
        }
        // 判断触点是否落在圆周附近的环形区域内
        float scaleX = centerX - x;
        float scaleY = centerY - y;
        float maxRadius = this.radius + radius;
        if (scaleX * scaleX + scaleY * scaleY > maxRadius * maxRadius) {
            return false;
        }
        // When the touch radius covers the whole circle, any touch inside the outer bound counts
        // as a hit.
        if (this.radius <= radius) {
            return true;
        }
        // Example: with circle radius 5 and touch radius 1, a hit needs a distance from the center
        // of 4 to 6 units.
        float minRadius = this.radius - radius;
        return scaleX * scaleX + scaleY * scaleY >= minRadius * minRadius;
    }

    @Override
    public void updateEnd(float x, float y, String json) {
        super.updateEnd(x, y, json);
        updateCircle();
        if (view != null) {
            float expand = strokeWidth * 2;
            boundsRect.set((int) (centerX - radius - expand),
                    (int) (centerY - radius - expand),
                    (int) (centerX + radius + expand),
                    (int) (centerY + radius + expand));
            view.postInvalidate(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom);
        }
    }
}
