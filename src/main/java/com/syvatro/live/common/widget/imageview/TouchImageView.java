/*
 * Lets the user zoom and pan an image through one Matrix applied in MATRIX scale type. fitImage
 * sets the matrix to fit and centre the drawable. Gesture callbacks then post scaling and
 * translation onto it, and keepInBounds re-centres the image or makes it cover the view again
 * before handing the matrix on. The zoom field is the scale relative to that fit, and it is set
 * back to 1 whenever the drawable or the view size changes.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user zooms with two fingers (between the min and max zoom, 1 = fit to the
 * view), pans with one when zoomed in, and toggles between 1 and 2x with a double tap.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    /**
     * Scale relative to the fit; the matrix also holds the fit scale itself.
     */
    private float zoom = 1f;
    private boolean zoomEnabled = true;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the change since the last scale event, so a pinch is multiplied
                // into zoom step by step.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Negating the distances moves the image with the finger; at zoom 1 keepInBounds
                // re-centres it, so panning shows only when zoomed in.
                imageMatrix.postTranslate(-dx, -dy);
                keepInBounds();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1 a double tap returns to 1, otherwise it goes to 2 (or maxZoom if lower)
                // about the tap point: zoom 1 and maxZoom 3 give a factor of 2.
                float target = zoom > 1f ? 1f : Math.min(2f, maxZoom);
                zoomBy(target / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent bypasses the default handling, so clicks are performed only here.
                return performClick();
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** Back to zoom 1, the image fit and centred. */
    public void reset() {
        zoom = 1f;
        fitImage();
    }

    /**
     * Whether the image can still move sideways: direction &lt; 0 towards its left edge, &gt; 0
     * towards its right edge.
     */
    public boolean canPanHorizontally(int direction) {
        RectF bounds = imageBounds();
        if (bounds == null || bounds.width() <= getWidth()) {
            return false;
        }
        // The half-pixel margin absorbs float error once an edge sits on 0 or the width; a left of
        // -0.3 counts as at the edge.
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor sets an android:src before this view's fields exist.
        if (imageMatrix != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fitImage needs a non-zero size, so the image is refit once the size is known.
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(minZoom, Math.min(maxZoom, zoom * factor));
        // The factor is recomputed from the clamped zoom so the matrix matches it: at zoom 2.5
        // with maxZoom 3, a factor of 1.5 becomes 3 / 2.5 = 1.2.
        factor = target / zoom;
        zoom = target;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            // CENTER fits by the smaller ratio and centres: a 1000x500 image in a 500x500 view
            // becomes 500x250, shifted 125 down. With no drawable or no size, the matrix stays
            // identity.
            imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    /** Centres an image smaller than the view and keeps a larger one covering it. */
    private void keepInBounds() {
        RectF bounds = imageBounds();
        if (bounds != null) {
            imageMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            // Centres an image no longer than the view: size 500, start 50 and end 300 give 75,
            // moving it to 125..375.
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        // A longer image moves back to close a gap at its start or end: start -200 and end 400 in
        // a size of 500 give 100.
        return end < size ? size - end : 0;
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }
}
