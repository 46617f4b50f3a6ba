/*
 * Reads text, an icon and a layout resource id from its XML attributes and keeps them in final
 * fields, so a parent tab container can build tabs from declared child items; it adds no drawing
 * of its own.
 */
package com.syvatro.live.common.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evdeto.wx.R;

public class XTabItem extends View {
    public final CharSequence text;
    public final Drawable icon;
    public final int resId;

    public XTabItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTabItem, 0, 0);
        text = a.getText(R.styleable.XTabItem_android_text);
        icon = a.getDrawable(R.styleable.XTabItem_android_icon);
        // resId is 0 when no layout attribute is given.
        resId = a.getResourceId(R.styleable.XTabItem_android_layout, 0);
        a.recycle();
    }
}
