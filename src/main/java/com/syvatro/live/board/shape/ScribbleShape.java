/*
 * Records a freehand stroke. onTouchDown starts a subpath, each updateEnd appends a quadratic
 * curve plus a padded box for that segment, and onTouchUp ends the path at the last point. The
 * boxes in segments serve hit testing, while the path is what draw renders; repeated down-up
 * sequences add subpaths to the same path.
 */
package com.syvatro.live.board.shape;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import java.util.LinkedList;

/**
 * 画笔
 */
public class ScribbleShape extends BaseShape {

    protected ShapePath path;
    private float lastX;
    private float lastY;
    private LinkedList<RectF> segments = new LinkedList<>();

    public ScribbleShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
        path = new ShapePath();
        path.close();
    }

    private void addQuad(float newX, float newY) {
        // The previous point is the control and the midpoint to the new point is the end, which
        // smooths the joins; last (10,10) and new (20,14) curve to (15,12).
        path.quadTo(lastX, lastY, (newX + lastX) / 2, (newY + lastY) / 2);
    }

    private RectF rectOf(float sx, float sy, float ex, float ey) {
        return new RectF(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey));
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
    public boolean intersects(float x, float y, float radius) {
        if (pointMode) {
            return containsPoint(x, y, radius);
        }
        // The touch radius is doubled before testing.
        radius += radius;
        RectF rect = new RectF(x - radius, y - radius, x + radius, y + radius);
        for (RectF segment : segments) {
            if (RectF.intersects(segment, rect)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        float expand = strokeWidth * 2;
        segments.add(new RectF(x - expand, y - expand, x + expand, y + expand));
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        // The curves stop at midpoints, so this line reaches the final recorded point.
        path.lineTo(lastX, lastY);
    }

    @Override
    public void updateEnd(float x, float y, String json) {
        super.updateEnd(x, y, json);
        path.addPoint(x, y);
        addQuad(x, y);
        // Example: strokeWidth 3 pads by 24, so the segment (10,10) to (20,14) becomes the box
        // (-14,-14,44,38).
        float expand = strokeWidth * 8;
        RectF segment = rectOf(lastX, lastY, x, y);
        segment = new RectF(segment.left - expand, segment.top - expand,
                segment.right + expand, segment.bottom + expand);
        segments.add(segment);
        if (view != null) {
            view.postInvalidate((int) segment.left, (int) segment.top, (int) segment.right, (int) segment.bottom);
        }
        // Stored last so that the next segment and the closing line start from here.
        lastX = x;
        lastY = y;
    }
}
