/*
 * Sizes and draws an ImageSpan so the image sits on the middle of the text line. getSize reserves
 * the margins plus the drawable width and, when asked for line metrics, grows them to fit the
 * image; draw places the drawable at the same middle.
 */
package com.syvatro.live.common.widget.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image in text, centred on the text line, with extra space before and after it (in pixels).
 * The drawable's bounds give its size.
 */
public class OffsetImageSpan extends ImageSpan {

    private final float marginLeft;
    private final float marginRight;

    public OffsetImageSpan(Drawable drawable) {
        this(drawable, 0f, 0f);
    }

    public OffsetImageSpan(Drawable drawable, float marginLeft, float marginRight) {
        super(drawable);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int width = getDrawable().getBounds().width();
        if (fm != null) {
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int height = getDrawable().getBounds().height();
            int center = (textMetrics.descent + textMetrics.ascent) / 2;
            // Grows the line, never shrinks it: ascent -30 and descent 10 give a middle of -10; a
            // 60 px image needs -40 to 20, so those values replace the text's.
            fm.ascent = Math.min(textMetrics.ascent, center - height / 2);
            fm.descent = Math.max(textMetrics.descent, center + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return Math.round(marginLeft + width + marginRight);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        // Baseline plus the text's middle offset, the same middle getSize used.
        int center = y + (textMetrics.descent + textMetrics.ascent) / 2;
        canvas.save();
        // The drawable draws at its bounds within this translation; the right margin is only
        // reserved width.
        canvas.translate(x + marginLeft, center - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
