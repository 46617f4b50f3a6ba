/*
 * Shows one frame of a sprite sheet held as a bitmap drawable. The sheet is split into a 10 x 20
 * grid, so frames 0 to 199 lie inside it. setFrameIndex picks a frame, and onDraw scales that cell
 * over the whole view with rounded corners clipped. Drawables that are not bitmaps are drawn
 * normally.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evdeto.wx.R;

public class SpriteImageview extends AppCompatImageView {
    /**
     * These four ints are still 0 when frameRect is built, so frameRect starts empty; onDraw
     * overwrites it before each use.
     */
    int frameLeft;
    int frameRight;
    int frameTop;
    int frameBottom;
    private Rect destRect = new Rect(0, 0, 0, 0);
    private Paint paint = new Paint();

    /**
     * Row-major frame number: row = frameIndex / 10, column = frameIndex % 10.
     */
    int frameIndex;
    private float cornerRadius;
    /**
     * Built lazily on the first bitmap draw from the view size at that moment and reused on every
     * later draw.
     */
    private Path clipPath;

    private Rect frameRect = new Rect(frameLeft, frameTop, frameRight, frameBottom);


    public SpriteImageview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpriteImageview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        cornerRadius = getResources().getDimension(R.dimen.dp_4);
    }

    /**
     * Redraws only when the index actually changes, so setting the same frame again costs nothing.
     */
    public void setFrameIndex(int index) {
        if (frameIndex != index) {
            frameIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int row = frameIndex / 10;
            int column = frameIndex % 10;
            // Cell size comes from the intrinsic size. For a 1600 x 2000 sheet each cell is 160 x
            // 100, and frame 23 (row 2, column 3) covers x 480 to 640 and y 200 to 300.
            int width = drawable.getIntrinsicWidth() / 10;
            int height = drawable.getIntrinsicHeight() / 20;

            frameRect.left = column * width;
            frameRect.right = (column + 1) * width;
            frameRect.top = row * height;
            frameRect.bottom = (row + 1) * height;

            Log.e("SpImageview", "onDraw: " + frameRect.left + "  " + frameRect.right + " " + frameRect.top + "  " + frameRect.bottom);

            // The destination is the full view, so the frame is stretched to the view's size
            // whatever its aspect ratio.
            destRect.left = 0;
            destRect.top = 0;
            destRect.right = getWidth();
            destRect.bottom = getHeight();

            if (clipPath == null) {
                clipPath = new Path();
                clipPath.addRoundRect(new RectF(destRect), cornerRadius, cornerRadius, Path.Direction.CW);
            }

            // Clipping before drawing rounds the frame's corners with cornerRadius.
            canvas.clipPath(clipPath);

            canvas.drawBitmap(bitmap, frameRect, destRect, paint);
        } else {
            // Any non-bitmap drawable, including none, falls back to the normal ImageView drawing.
            super.onDraw(canvas);
        }
    }
}
