/*
 * Adjusts line spacing on the first measure of multi-line text so consecutive baselines sit one
 * full font height apart, plus a fixed extra gap for large text. After setting the spacing it
 * measures again so the new height takes effect, and the spacingAdjusted flag keeps the adjustment
 * from repeating.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdeto.wx.R;

/**
 * 多行时按字体实际高度调整行距的TextView
 */
public class ResizeTextView extends AppCompatTextView {
    private boolean spacingAdjusted = false;

    public ResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!spacingAdjusted) {    // only do this once
            int lines = getLineCount();
            if (lines > 1) {
                float lineSpacingExtra = 0;
                // Text at least dp_18 in size gets dp_4 of extra gap on top of the correction
                // below.
                if (getTextSize() >= getResources().getDimension(R.dimen.dp_18)) {
                    lineSpacingExtra = getResources().getDimension(R.dimen.dp_4);
                }
                float lineSpacingMultiplier = 1.0f;

                Paint.FontMetricsInt fontMetricsInt = this.getPaint().getFontMetricsInt();


                int paintTextHeight = fontMetricsInt.bottom - fontMetricsInt.top;

                // Current baseline gap between the first two lines, which exist because lines > 1.
                int lineSpacingHeight = getLayout().getLineBaseline(1) - getLayout().getLineBaseline(0);

                // Adds the shortfall between the font's top-to-bottom height and the current
                // baseline gap; with no earlier spacing, small text, a font height of 28 and a gap
                // of 24, the extra becomes 4 and the multiplier stays 1.
                lineSpacingExtra = lineSpacingExtra + (paintTextHeight - lineSpacingHeight);

                setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            // Set even for single-line text, so text that later wraps onto several lines keeps its
            // first spacing.
            spacingAdjusted = true;
        }
    }
}
