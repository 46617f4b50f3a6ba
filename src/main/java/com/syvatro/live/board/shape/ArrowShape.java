/*
 * Draws an arrow from the touch-down point to the current drag point, made of a stroked line and a
 * filled polygon whose head reaches past the end point. Each updateEnd stores the new end,
 * rebuilds the polygon in arrowPath and invalidates the area around both ends. draw renders a
 * single dot before any drag, and the polygon plus the line after one.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 箭头
 */
public class ArrowShape extends BaseShape {

    private ShapePath arrowPath;

    public ArrowShape(@NonNull View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
        // FILL_AND_STROKE makes the head polygon solid; the shaft line drawn with the same paint
        // is still only stroked.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        arrowPath = new ShapePath();
    }

    /**
     * Builds the polygon from the unit vector along start to end. The tip lies arrowlength beyond
     * the end, and barbs sit arrowlength/4 and arrowlength/2 to each side of the end. Example:
     * strokeWidth 3 gives arrowlength 15; start (0,0) and end (30,40) give unit (0.6,0.8), tip
     * (39,52), inner points (33,37.75) and (27,42.25), and outer barbs (36,35.5) and (24,44.5).
     */
    private synchronized void updateArrowPath() {
        if (pointMode) {
            return;
        }
        // A zero-length drag would divide by zero below, so the previous path is kept instead.
        if (endX == startX && endY == startY) {
            return;
        }
        float arrowlength = 3 * strokeWidth + 6;
        float deltax = endX - startX;
        float deltay = endY - startY;
        float frac = (float) Math.sqrt(deltax * deltax + deltay * deltay);
        float unitvectorx = deltax / frac;
        float unitvectory = deltay / frac;
        float ax = endX + arrowlength * unitvectorx;
        float ay = endY + arrowlength * unitvectory;
        float foo1x = endX + arrowlength / 4 * unitvectory;
        float foo1y = endY - arrowlength / 4 * unitvectorx;
        float foo2x = endX - arrowlength / 4 * unitvectory;
        float foo2y = endY + arrowlength / 4 * unitvectorx;
        arrowPath.reset();
        arrowPath.moveTo(startX, startY);
        arrowPath.lineTo(foo1x, foo1y);
        arrowPath.lineTo(foo1x + arrowlength / 4 * unitvectory, foo1y - arrowlength / 4 * unitvectorx);
        arrowPath.lineTo(ax, ay);
        arrowPath.lineTo(foo2x - arrowlength / 4 * unitvectory, foo2y + arrowlength / 4 * unitvectorx);
        arrowPath.lineTo(foo2x, foo2y);
        arrowPath.close();
    }

    @Override
    public void draw(Canvas canvas, float contentScale) {
        if (pointMode) {
            // In point mode the width is doubled so a single tap shows as a visible dot.
            paint.setStrokeWidth(contentScale * strokeWidth * 2);
            canvas.drawPoint(startX, startY, paint);
        } else {
            paint.setStrokeWidth(contentScale * strokeWidth);
            canvas.drawPath(arrowPath, paint);
            canvas.drawLine(startX, startY, endX, endY, paint);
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
        updateArrowPath();
        if (view != null) {
            float expand = strokeWidth * 2;
            RectF rect = new RectF(startX - expand, startY - expand, startX + expand, startY + expand);
            rect.union(x - expand, y - expand, x + expand, y + expand);
            view.invalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }
}
