/*
 * Builds a title bar with a left image, a title of configurable size and an optional right text,
 * inflated into this FrameLayout from the shared CommonTitleBar attributes. Construction inflates
 * the layout, caches the children, applies the attributes when present and caps the title width.
 * The class offers no getters or setters, so its children are fixed at construction as far as this
 * class goes.
 */
package com.syvatro.live.common.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class LImageRTextTitle extends FrameLayout {

    private TextView titleText;
    private TextView bgText;
    private TextView nextText;
    private ImageView leftImage;
    private View barLayout;

    public LImageRTextTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LImageRTextTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * With attrs null, the children keep their layout-file state and only the width cap is
     * applied.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.title_limage_rtext, this);
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        titleText = (TextView) findViewById(R.id.title_title_text);
        nextText = (TextView) findViewById(R.id.title_next_text);
        bgText = (TextView) findViewById(R.id.tv_bg_text);
        barLayout = findViewById(R.id.title_bar_layout);

        if (attrs != null){
            // These are the same CommonTitleBar attributes as in the other bars; here the title size
            // is read too.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.CommonTitleBar, defStyleAttr, 0);
            int leftImageId = typedArray.getResourceId(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_leftImage, R.drawable.selector_title_back);
            leftImage.setImageResource(leftImageId);
            titleText.setText(typedArray.getString(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_title));
            int defaultColor = getResources().getColor(R.color.title_title_color);
            int titleColor = typedArray.getColor(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_titleColor, defaultColor);
            titleText.setTextColor(titleColor);
            // getDimensionPixelSize already returns pixels, so the size is set with
            // COMPLEX_UNIT_PX; the one-argument setTextSize would treat the number as sp and scale
            // it a second time. Without ctb_titleSize, the dp_16 dimension is used.
            int defaultSize = getResources().getDimensionPixelSize(R.dimen.dp_16);
            int titleSize = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_titleSize, defaultSize);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            nextText.setText(typedArray.getString(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_rightText));
            // Reading the text back from the view covers both a missing attribute and an empty
            // string, and hides the right text in either case.
            if (TextUtils.isEmpty(nextText.getText().toString())){
                nextText.setVisibility(GONE);
            }else{
                nextText.setVisibility(VISIBLE);
            }

            int defaultBarColor = getResources().getColor(R.color.bg_title_bar);
            int barColor = typedArray.getColor(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_barColor, defaultBarColor);
            barLayout.setBackgroundColor(barColor);

            typedArray.recycle();
        }

        // The title width is capped at the screen width minus twice dp_44; no other child is
        // capped here.
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int maxTitleWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp_44) * 2;
        titleText.setMaxWidth(maxTitleWidth);
    }
}
