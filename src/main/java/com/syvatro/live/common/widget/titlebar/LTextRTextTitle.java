/*
 * Builds a title bar with text on the left, a title and text on the right, inflated into this
 * FrameLayout and configured from the shared CommonTitleBar attributes. Construction inflates the
 * layout, caches the children and, when attributes are present, fills in texts, colors and
 * visibility. Unlike the other bars here, it puts no cap on the title width and exposes no
 * getters.
 */
package com.syvatro.live.common.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeto.wx.R;

public class LTextRTextTitle extends FrameLayout {

    private TextView leftText;
    private TextView titleText;
    private TextView nextText;
    private View barLayout;

    public LTextRTextTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LTextRTextTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * With attrs null, the children stay as the layout file defines them.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.title_ltext_rtext, this);
        leftText = (TextView) findViewById(R.id.title_left_text);
        titleText = (TextView) findViewById(R.id.title_title_text);
        nextText = (TextView) findViewById(R.id.title_next_text);
        barLayout = findViewById(R.id.title_bar_layout);

        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.CommonTitleBar, defStyleAttr, 0);
            // ctb_leftText fills the left slot with text, where the other bars use an image. When
            // the attribute is missing or empty, the text is set to GONE so it takes no space.
            leftText.setText(typedArray.getString(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_leftText));
            if (TextUtils.isEmpty(leftText.getText().toString())){
                leftText.setVisibility(GONE);
            }else{
                leftText.setVisibility(VISIBLE);
            }
            titleText.setText(typedArray.getString(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_title));
            int defaultColor = getResources().getColor(R.color.title_title_color);
            int titleColor = typedArray.getColor(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_titleColor, defaultColor);
            titleText.setTextColor(titleColor);
            nextText.setText(typedArray.getString(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_rightText));
            // The same rule applies on the right: the text shows only when ctb_rightText yields
            // non-empty text.
            if (TextUtils.isEmpty(nextText.getText().toString())){
                nextText.setVisibility(GONE);
            }else{
                nextText.setVisibility(VISIBLE);
            }

            int defaultBarColor = getResources().getColor(R.color.bg_title_bar);
            // The bar background defaults to bg_title_bar, as in the other bars.
            int barColor = typedArray.getColor(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_barColor, defaultBarColor);
            barLayout.setBackgroundColor(barColor);

            typedArray.recycle();
        }
    }
}
