/*
 * Text view that, with a font whose digits differ in width, measures 5- to 7-character texts as a
 * string of "4"s with the same layout. The width then depends only on the text length, not on
 * which digits are shown, and adds the start drawable, the drawable padding and both side
 * paddings.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.common.widget.textview.NetSchoolTextView;

public class LiveReSizeTv extends NetSchoolTextView {
    private boolean fixedDigitWidth = false;
    String[] digitTemplates;
    public LiveReSizeTv(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveReSizeTv(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e("", "ReSizeTv: ");
        // True when "4" and "1" measure differently; the templates exist only then, and onMeasure
        // reads them only under this flag.
        fixedDigitWidth = getPaint().measureText("4")!=getPaint().measureText("1");
        if(fixedDigitWidth){
            digitTemplates = new String[]{"44:44","444:44","4444:44"};
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(fixedDigitWidth){
            CharSequence text = getText();
            // Texts shorter than 5 or longer than 7 characters keep the default measurement. Lengths 5, 6 and 7 map
            // to templates 0, 1 and 2; for example, "12:34" measures as "44:44".
            if(text.length()<5 || text.length()-5>=digitTemplates.length){
                return;
            }
            int desiredTextWidth = (int) getPaint().measureText(digitTemplates[text.length()-5]);
            // 图标宽度
            Rect bounds = getCompoundDrawablesRelative()[0].getBounds();
            // Example: a 20-px icon, 8-px drawable padding, 10-px start and end padding and a
            // 60-px template give a width of 108; the measured height is kept.
            setMeasuredDimension(bounds.right - bounds.left + getCompoundDrawablePadding() + getPaddingStart() + getPaddingEnd() + desiredTextWidth, getMeasuredHeight());
        }
    }
}
