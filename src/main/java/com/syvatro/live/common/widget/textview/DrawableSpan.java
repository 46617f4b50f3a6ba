/*
 * Span that draws a drawable in place of its text range, with horizontal margins, centred
 * vertically in the line. The drawable's bounds must already be set, since getSize takes the width
 * from them and draw takes the height from them.
 */
package com.syvatro.live.common.widget.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DrawableSpan extends ReplacementSpan {
    protected Drawable drawable;
    protected float leftMargin;
    protected float rightMargin;

    public DrawableSpan(Drawable drawable) {
        this(drawable, 0, 0);
    }

    public DrawableSpan(Drawable drawable, float leftMargin, float rightMargin) {
        this.drawable = drawable;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start,
                     @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (drawable != null) {
            canvas.save();
            // Example: line top 0, bottom 40 and drawable height 20 give transY 10; integer
            // division rounds the offset down when the gap is odd.
            float transY = top + (bottom - top - (drawable.getBounds().bottom - drawable.getBounds().top)) / 2;
            canvas.translate(x + leftMargin, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start,
                       @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Width uses bounds.right, so bounds (0,0,24,24) with margins 4 and 6 take 34 pixels. The
        // font metrics are left unchanged, so line height comes from the text alone.
        return drawable == null ? (int) (rightMargin + rightMargin)
                : (int) (drawable.getBounds().right + rightMargin + leftMargin);
    }
}
