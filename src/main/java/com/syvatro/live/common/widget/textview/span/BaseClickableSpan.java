/*
 * A ClickableSpan base that sets the span's paint from a pressed flag: it chooses the normal or
 * pressed text color, adds the pressed background color only when pressed, and applies the
 * underline setting passed to the constructor.
 */
package com.syvatro.live.common.widget.textview.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class BaseClickableSpan extends ClickableSpan {

    private boolean pressed;
    private boolean underline = false;
    private int normalColor;
    private int pressedColor;
    private float textSize;

    private int pressedBgColor;

    public BaseClickableSpan(int normalColor, int pressedColor, int pressedBgColor, boolean underline) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.pressedBgColor = pressedBgColor;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // A textSize of 0 or less leaves the paint's own size unchanged.
        if (textSize > 0) {
            textPaint.setTextSize(this.textSize);
        }
        // The parent call runs first, so the colors and underline set below override the link
        // styling it applies.
        super.updateDrawState(textPaint);
        textPaint.setColor(pressed ? pressedColor : normalColor);// 填充字体颜色
        // A bgColor of 0 means no background is drawn while the span is not pressed.
        textPaint.bgColor = pressed ? pressedBgColor : 0;
        textPaint.setUnderlineText(underline);

    }

}
