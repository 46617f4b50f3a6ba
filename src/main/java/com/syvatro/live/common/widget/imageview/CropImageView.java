/*
 * Restricts an image view's drawing to a strip of the visible width or height, anchored to one
 * edge chosen by the crop type, so callers can reveal or hide part of the image by changing the
 * visible size. Each layout pass resets the visible width and height to the full view size. Each
 * draw then rebuilds the clip path from the current crop type and sizes before letting the image
 * view paint.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView{

    public enum CropType{
        LEFT_CROP, //左裁剪
        RIGHT_CROP, //右裁剪
        TOP_CROP, //上裁剪
        BOTTOM_CROP //下裁剪
    }

    /**
     * By default the bottom strip of the view is kept, since TOP_CROP clips away the top edge.
     */
    private CropType mCropType = CropType.TOP_CROP;

    private Path mClipPath;
    private RectF mClipRect;
    /**
     * Both visible sizes are in pixels and are overwritten with the full width and height on every
     * layout pass, so values set before a layout are lost.
     */
    private int mVisibleWidth;
    private int mVisibleHeight;

    public CropImageView(Context context) {
        this(context, null);
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    public int getVisibleWidth() {
        return mVisibleWidth;
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClipPath = new Path();
        mClipPath.reset();
        mClipRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCropType == CropType.LEFT_CROP) {
            mClipRect.top = 0;
            // Keeps the right-hand strip: with a width of 400 and a visible width of 100 the rect
            // runs from 300 to 400.
            mClipRect.left = getWidth() - mVisibleWidth;
            mClipRect.right = getWidth();
            mClipRect.bottom = getHeight();
        } else if (mCropType == CropType.TOP_CROP) {
            mClipRect.top = getHeight() - mVisibleHeight;
            mClipRect.left = 0;
            mClipRect.right = getWidth();
            mClipRect.bottom = getHeight();
        } else if (mCropType == CropType.RIGHT_CROP) {
            mClipRect.top = 0;
            mClipRect.left = 0;
            // Keeps the left-hand strip of the visible width; BOTTOM_CROP below likewise keeps the
            // top strip of the visible height.
            mClipRect.right = mVisibleWidth;
            mClipRect.bottom = getHeight();
        } else {
            mClipRect.top = 0;
            mClipRect.left = 0;
            mClipRect.right = getWidth();
            mClipRect.bottom = mVisibleHeight;
        }
        // The path is reused across draws, so it is reset first; otherwise each draw would add
        // another rect to it.
        mClipPath.reset();
        mClipPath.addRect(mClipRect, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        Log.e("onDraw: "+mClipRect.left,", "+ mClipRect.top+", "+mClipRect.right+" , "+mClipRect.bottom);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mVisibleHeight = getHeight();
        mVisibleWidth = getWidth();
    }

    /**
     * The new type is used from the next draw pass; this setter does not request one itself.
     */
    public void setCropType(CropType mCropType) {
        this.mCropType = mCropType;
    }

    public void setVisibleHeight(int visibleHeight) {
        this.mVisibleHeight = visibleHeight;
        // Redraws so the clip rect is rebuilt with the new height.
        invalidate();
    }

    public void setVisibleWidth(int visibleWidth) {
        this.mVisibleWidth = visibleWidth;
        invalidate();
    }

}
