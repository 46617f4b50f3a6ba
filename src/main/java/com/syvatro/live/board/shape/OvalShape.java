/*
 * Draws an ellipse inscribed in the box spanned by the touch-down point and the drag point.
 * updateEnd keeps ovalRect normalized and invalidates the padded box. getBounds returns that same
 * rect, so the default hit test uses the oval's bounding box.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 椭圆形
 */
public class OvalShape extends BaseShape {

    private RectF ovalRect = new RectF();

    public OvalShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
    }

    @Override
    public void draw(Canvas canvas, float contentScale) {
        if (pointMode) {
            paint.setStrokeWidth(contentScale * strokeWidth * 2);
            canvas.drawPoint(startX, startY, paint);
        } else {
            paint.setStrokeWidth(contentScale * strokeWidth);
            canvas.drawOval(ovalRect, paint);
        }
    }

    @Override
    public RectF getBounds() {
        // Returns the field itself, so a caller that changes the result also changes the drawn
        // oval.
        return ovalRect;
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
        // Orders the corners so that left ≤ right and top ≤ bottom whatever the drag direction;
        // start (50,50) with end (10,80) gives (10,50,50,80).
        if (x < startX) {
            if (y < startY) {
                ovalRect.set(x, y, startX, startY);
            } else {
                ovalRect.set(x, startY, startX, y);
            }
        } else {
            if (y < startY) {
                ovalRect.set(startX, y, x, startY);
            } else {
                ovalRect.set(startX, startY, x, y);
            }
        }
        // Padding by twice the stroke width covers the part of the stroke drawn outside the rect.
        float expand = strokeWidth * 2;
        Rect rect = new Rect((int) (startX - expand), (int) (startY - expand), (int) (startX + expand), (int) (startY + expand));
        rect.union((int) (x - expand), (int) (y - expand), (int) (x + expand), (int) (y + expand));
        if (view != null) {
            view.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
