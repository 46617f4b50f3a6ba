/*
 * Image cropping view. The picture is drawn through an image matrix under a translucent mask with
 * a transparent hole marking the crop area. The user pans with any number of fingers, pinches, or
 * double-taps to zoom, while the image is kept from leaving gaps inside that area. The crop
 * rectangle is recomputed on every layout from the inset and the width/height weights. After each
 * image change, fitImage runs once the view has a size, scales the image to cover the crop area
 * and sets the zoom limits. All gestures edit the one shared matrix and then push it with
 * setImageMatrix, and getClippedBitmap maps the crop rectangle back into bitmap pixels.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.wx.R;

/**
 * 支持手势缩放、拖动的图片裁剪视图
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {

    /**
     * Zoom limits; fitImage replaces them with the cover scale and with twice and four times that
     * scale.
     */
    private float maxScale = 4.0f;
    private float midScale = 2.0f;
    private float minScale = 1.0f;

    /**
     * Scratch buffer reused by getCurrentScale, so no array is allocated on each touch.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector = null;
    private final Matrix imageMatrix;
    /**
     * Crop area in view coordinates, set by layoutClipRect on every layout.
     */
    private Rect clipRect;
    private int aspectX;
    private int aspectY;
    private final Paint paint;
    private final int clipInset;
    private String text;
    /**
     * Set while a double-tap zoom runs; further double taps are swallowed until it ends.
     */
    private boolean zoomAnimating;
    private int maxOutputWidth = 0;
    private GestureDetector gestureDetector;
    private final int maskColor;
    private boolean circleShape;
    private float cornerRadius;
    /**
     * Pointer count and centroid of the previous touch event; a change in count moves the anchor,
     * so adding or lifting a finger does not make the image jump.
     */
    private int lastPointerCount;
    private float lastTouchX;
    private float lastTouchY;
    private boolean dragStarted;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipRect = new Rect();
        imageMatrix = new Matrix();
        setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDoubleTap(MotionEvent e) {
                if (zoomAnimating) {
                    return true;
                }
                float x = e.getX();
                float y = e.getY();
                // Below the middle scale a double tap zooms in to it; otherwise it zooms back to
                // the fitted minimum.
                if (getCurrentScale() < midScale) {
                    postDelayed(new ZoomAnimator(midScale, x, y), 16);
                } else {
                    postDelayed(new ZoomAnimator(minScale, x, y), 16);
                }
                zoomAnimating = true;
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Weights default to 1:1, the mask to translucent black, and the tip text size to 24 px.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClipImageView);
        aspectX = ta.getInteger(R.styleable.ClipImageView_civ_widthWeight, 1);
        aspectY = ta.getInteger(R.styleable.ClipImageView_civ_heightWeight, 1);
        clipInset = ta.getDimensionPixelSize(R.styleable.ClipImageView_civ_clipInset, 0);
        text = ta.getString(R.styleable.ClipImageView_civ_tipText);
        maskColor = ta.getColor(R.styleable.ClipImageView_civ_maskColor, 0xB2000000);
        circleShape = ta.getBoolean(R.styleable.ClipImageView_civ_clipCircle,false);
        cornerRadius = ta.getDimension(R.styleable.ClipImageView_civ_clipRadius,0);
        paint.setTextSize(ta.getDimensionPixelSize(R.styleable.ClipImageView_civ_tipTextSize, 24));
        ta.recycle();
        paint.setDither(true);
    }

    /**
     * Shifts the image so no gap shows inside the crop area, but only on an axis where the image
     * is at least as large as the crop area. For example, bounds left 120 with clip left 100 gives
     * deltaX = -20.
     */
    private void clampTranslation() {
        RectF bounds = getImageBounds();
        float deltaX = 0;
        float deltaY = 0;
        if (bounds.width() >= clipRect.width()) {
            if (bounds.left > clipRect.left) {
                deltaX = clipRect.left - bounds.left;
            }
            if (bounds.right < clipRect.right) {
                deltaX = clipRect.right - bounds.right;
            }
        }
        if (bounds.height() >= clipRect.height()) {
            if (bounds.top > clipRect.top) {
                deltaY = clipRect.top - bounds.top;
            }
            if (bounds.bottom < clipRect.bottom) {
                deltaY = clipRect.bottom - bounds.bottom;
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Intrinsic drawable bounds mapped through the current matrix, giving the image's on-screen
     * rectangle; empty when there is no drawable.
     */
    private RectF getImageBounds() {
        Matrix matrix = imageMatrix;
        RectF bounds = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
        }
        return bounds;
    }

    private boolean exceedsTouchSlop(float deltaX, float deltaY) {
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        return distance >= 0;
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageWhenReady();
    }

    @Override public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImageWhenReady();
    }

    @Override public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImageWhenReady();
    }

    /**
     * Before the first layout the width is 0 and clipRect is still unset, so fitting is deferred
     * with post instead of using a zero size.
     */
    private void fitImageWhenReady() {
        if (getWidth() != 0) {
            fitImage();
        } else {
            post(new Runnable() { @Override public void run() {
                fitImage();
            } });
        }
    }

    /**
     * Clip width is the view width less the inset on each side, and the height follows the aspect
     * weights, or equals the width for a circle. The rectangle is centred vertically. Example:
     * width 1080, inset 40 and weights 16:9 give width 1000 and height 562 (integer division); in
     * a 1920 px view, top = 679.
     */
    private void layoutClipRect() {
        int w = getWidth();
        int h = getHeight();
        clipRect.left = clipInset;
        clipRect.right = w - clipInset;
        int clipHeight = clipRect.width() * aspectY / aspectX;
        if(circleShape){
            // 圆形裁剪区域为正方形
            clipHeight = clipRect.width();
            clipRect.top = (h - clipHeight) / 2;
            clipRect.bottom = clipRect.top + clipHeight;
        }
        else{
            clipRect.top = (h - clipHeight) / 2;
            clipRect.bottom = clipRect.top + clipHeight;
        }
    }

    /**
     * Inverts the matrix for the crop rectangle. The screen scale times intrinsic width over
     * bitmap width gives screen pixels per bitmap pixel, and the clip corners less the translation
     * give the source region. Example: scale 1.2, translation x -200 and clip left 100 give cropX
     * = 300 / 1.2 = 250.
     */
    public Bitmap getClippedBitmap() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float scale =
                values[Matrix.MSCALE_X] * drawable.getIntrinsicWidth()
                        / (float) bitmap.getWidth();
        float translateX = values[Matrix.MTRANS_X];
        float translateY = values[Matrix.MTRANS_Y];

        float cropX = (-translateX + clipRect.left) / scale;
        float cropY = (-translateY + clipRect.top) / scale;
        float cropW = clipRect.width() / scale;
        float cropH = clipRect.height() / scale;

        // When maxOutputWidth is positive and the crop is wider than it, a matrix scales the
        // result down to that width; otherwise no matrix is passed.
        Matrix matrix = maxOutputWidth > 0 && cropW > maxOutputWidth
                ? new Matrix() : null;
        if (matrix != null) {
            float resize = maxOutputWidth / cropW;
            matrix.setScale(resize, resize);
        }
        Bitmap bitmap2 =
                Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, (int) cropW,
                        (int) cropH, matrix, false);
        return bitmap2;
    }

    /**
     * Builds a full-size layer filled with the shared paint, which onDraw has just set to the mask
     * colour. It then erases the crop shape with CLEAR so the image shows through the hole: a
     * circle whose diameter is the clip height, or a rounded rect with cornerRadius.
     */
    public void drawMask(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode clearMode = new PorterDuffXfermode(
                PorterDuff.Mode.CLEAR);
        p.setColor(0x00000000);
        drawCanvas.drawRect(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight(),
                paint);
        p.setXfermode(clearMode);
        if(circleShape){
            drawCanvas.drawCircle(clipRect.left + clipRect.width() / 2f, clipRect.top + clipRect.height() / 2f, clipRect.height() / 2f,p);
        }
        else {
            drawCanvas.drawRoundRect(new RectF(clipRect.left,clipRect.top,clipRect.right,clipRect.bottom),cornerRadius,cornerRadius,p);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();


        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        // The mask is drawn after super.onDraw, so it lies over the image.
        drawMask(canvas);
        if (text != null) {
            float textWidth = paint.measureText(text);
            float startX = (viewWidth - textWidth) / 2f;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            // The baseline sits at clipRect.bottom plus half of clipRect.top, less half the text
            // height. Because the clip is centred, half of top is also half the space below the
            // clip.
            float y0 = clipRect.bottom + clipRect.top / 2 - ((fontMetrics.descent - fontMetrics.ascent) / 2f);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, startX, y0, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutClipRect();
    }

    /**
     * Reading only the x scale works because every scale applied in this class is uniform.
     */
    public final float getCurrentScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Picks the cover scale, the larger of the two clip/image ratios, by cross-multiplying, then
     * centres the image in the view. Example: image 1000x500 and clip 600x600 give 1000*600 >
     * 600*500, so scale = 600/500 = 1.2 and the image becomes 1200x600; in an 800 px view, dx =
     * -200. That scale becomes the minimum, so pinching out cannot shrink the image below the
     * cover size.
     */
    public void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        int clipWidth = clipRect.width();
        int clipHeight = clipRect.height();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float scale;
        if (imageWidth * clipHeight > clipWidth * imageHeight) {
            scale = clipHeight / (float) imageHeight;
        } else {
            scale = clipWidth / (float) imageWidth;
        }
        float dx = (viewWidth - imageWidth * scale) * 0.5f;
        float dy = (viewHeight - imageHeight * scale) * 0.5f;
        imageMatrix.setScale(scale, scale);
        // Translation is rounded to whole pixels.
        imageMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        setImageMatrix(imageMatrix);
        minScale = scale;
        midScale = minScale * 2;
        maxScale = minScale * 4;
    }

    /**
     * Applies a pinch only when it moves toward a limit not yet reached, clamping the factor so
     * the result lands exactly on that limit. Example: scale 3.8, max 4 and factor 1.1 would give
     * 4.18, so the factor becomes 4/3.8 ≈ 1.053. The pinch centre is the pivot, and clamping then
     * closes any gap.
     */
    @Override public boolean onScale(ScaleGestureDetector detector) {
        float scale = getCurrentScale();
        float scaleFactor = detector.getScaleFactor();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return true;
        }
        if (scale < maxScale && scaleFactor > 1.0f || scale > minScale
                && scaleFactor < 1.0f) {
            if (scaleFactor * scale < minScale)
                scaleFactor = minScale / scale;

            if (scaleFactor * scale > maxScale)
                scaleFactor = maxScale / scale;

            imageMatrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            clampTranslation();
            setImageMatrix(imageMatrix);
            return true;
        }; return true;
    }

    /**
     * A double tap consumes the event before scale or drag handling. Panning follows the centroid
     * of all pointers, so a pinch also pans by the motion of its midpoint.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        if (pointerCount != lastPointerCount) {
            dragStarted = false;
            lastTouchX = x;
            lastTouchY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - lastTouchX;
                float deltaY = y - lastTouchY;
                if (!dragStarted) {
                    dragStarted = exceedsTouchSlop(deltaX, deltaY);
                }
                if (dragStarted && getDrawable() != null) {
                    RectF bounds = getImageBounds();
                    // An axis where the image is no larger than the crop area is locked, since
                    // there is no room to move along it.
                    if (bounds.width() <= clipRect.width()) {
                        deltaX = 0;
                    }
                    if (bounds.height() <= clipRect.height()) {
                        deltaY = 0;
                    }
                    imageMatrix.postTranslate(deltaX, deltaY);
                    clampTranslation();
                    setImageMatrix(imageMatrix);
                }
                lastTouchX = x;
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the next touch start from a new anchor.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Double-tap zoom animation. Each 16 ms frame multiplies the scale by 1.07 or 0.93 about the
     * tap point until the target is passed. One correcting scale then lands on the target exactly
     * and clears zoomAnimating. Example from 1.0 to 2.0: eleven steps reach about 2.105, then a
     * resize of 2/2.105 ≈ 0.95 finishes.
     */
    private class ZoomAnimator implements Runnable {

        float targetScale;
        float focusX;
        float focusY;
        float stepScale;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            super();
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            if (getCurrentScale() < this.targetScale) {
                stepScale = 1.07f;
            } else {
                stepScale = 0.93f;
            }
        }

        @Override public void run() {
            imageMatrix.postScale(stepScale, stepScale, focusX, focusY);
            clampTranslation();
            setImageMatrix(imageMatrix);
            float scale = getCurrentScale();
            if (stepScale > 1f && scale < targetScale || stepScale < 1f
                    && targetScale < scale) {
            } else {
                float resize = targetScale / scale;
                imageMatrix.postScale(resize, resize, focusX, focusY);
                clampTranslation();
                setImageMatrix(imageMatrix);
                zoomAnimating = false;
                return;
            }
            postDelayed(this, 16);
        }
    }

    /**
     * Returning true lets the detector go on to deliver onScale for this gesture.
     */
    @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override public void onScaleEnd(ScaleGestureDetector detector) {
    }

}
