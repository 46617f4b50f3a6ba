/*
 * A text view that draws a rounded red badge with its own text near its top-right corner. The
 * badge appears only while dotText is non-empty. Its width fits the text plus padding but is never
 * less than one diameter, and its text is drawn centred with the view's own text paint.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evdeto.wx.R;

public class RedDotTextView extends AppCompatTextView {
    private String dotText;
    private float dotMinWidth;
    private float dotHeight;
    private float dotRadius;
    private float dotInset;
    /**
     * Filled, anti-aliased red paint for the badge background; the badge text uses getPaint(), so
     * it keeps the view's text colour and size.
     */
    private Paint dotPaint = new Paint();
    private float dotPadding;

    public RedDotTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.RED);
        dotRadius = getResources().getDimension(R.dimen.dp_10);
        dotInset = getResources().getDimension(R.dimen.dp_2);
        dotPadding = getResources().getDimension(R.dimen.dp_6);
        // Height and minimum width both equal the diameter, so a short text gives a circle and
        // longer text gives a pill.
        dotHeight = dotRadius * 2;
        dotMinWidth = dotRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(dotText)) {
            float textWidth = getPaint().measureText(dotText);
            // With dotRadius 20, dotPadding 12 and a 10 px text, the width is max(10 + 24, 40) =
            // 40, a circle; with a 30 px text it is 54.
            float width = Math.max(textWidth + dotPadding * 2, dotMinWidth);
            // The badge starts dotRadius - dotInset to the left of the right edge and extends past
            // it; top is negative, so the badge sits partly above the view's top edge.
            float left = getWidth() - dotRadius + dotInset;
            float top = - dotRadius - dotInset;
            canvas.drawRoundRect(left, top, left + width, top + dotHeight, dotRadius, dotRadius, dotPaint);

            Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();
            float textHeight = fm.bottom - fm.top;
            // Centres horizontally by splitting the spare width. Vertically, top + (dotHeight -
            // textHeight) / 2 gives the top of the text box, and adding leading - fm.top (fm.top
            // is negative) moves it down to the baseline that drawText expects.
            canvas.drawText(dotText, left + (width - textWidth) / 2, top + (dotHeight - textHeight) / 2 + (fm.leading - fm.top), getPaint());
        }
    }
}
