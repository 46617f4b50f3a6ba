/*
 * Clips an image view's drawing to a rounded rectangle that covers the whole view, with the corner
 * radius read from the riv2_cornerRadius attribute. Each onDraw rebuilds the path from the current
 * width and height before clipping, so size changes take effect on the next draw, and the
 * superclass then draws the image inside that clip.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evdeto.wx.R;

public class RoundImageView2 extends AppCompatImageView {

    private float cornerRadius;

    private Path clipPath = new Path();

    private RectF bounds;

    public RoundImageView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath.reset();
        bounds = new RectF();
        // The corner radius is 0 when unset, which leaves the corners square.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView2);
        cornerRadius = typedArray.getDimension(R.styleable.RoundImageView2_riv2_cornerRadius,0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path object is reused across draws, so it must be reset here or each frame would add
        // another rounded rect to it.
        clipPath.reset();
        bounds.left = 0;
        bounds.top = 0;
        bounds.bottom = getHeight();
        bounds.right = getWidth();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip has to be set before super.onDraw so that image pixels outside the rounded
        // corners are not drawn.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
