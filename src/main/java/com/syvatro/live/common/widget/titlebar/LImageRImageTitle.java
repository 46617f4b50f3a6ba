/*
 * Builds a title bar with a left image, a title and an optional right image, inflated into this
 * FrameLayout and configured from the shared CommonTitleBar attributes. Construction inflates the
 * layout, caches the children, applies the attributes when present and caps the title width. The
 * getters then hand the children to callers for click handling or later changes.
 */
package com.syvatro.live.common.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class LImageRImageTitle extends FrameLayout {

    private TextView titleText;
    private ImageView leftImage;
    private ImageView nextImage;
    private View barLayout;

    public LImageRImageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LImageRImageTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * With attrs null, only the view lookups and the width cap run, and the children keep their
     * layout-file state.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.title_limage_rimage, this);
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        titleText = (TextView) findViewById(R.id.title_title_text);
        nextImage = (ImageView) findViewById(R.id.title_next_image);
        barLayout = findViewById(R.id.title_bar_layout);

        if (attrs != null){
            // This reads the CommonTitleBar styleable, which the other bars in this package also
            // read, so a ctb_ attribute means the same thing across them.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.CommonTitleBar, defStyleAttr, 0);
            int leftImageId = typedArray.getResourceId(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_leftImage, R.drawable.selector_title_back);
            leftImage.setImageResource(leftImageId);
            titleText.setText(typedArray.getString(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_title));
            int defaultColor = getResources().getColor(R.color.title_title_color);
            int titleColor = typedArray.getColor(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_titleColor, defaultColor);
            titleText.setTextColor(titleColor);
            // -1 serves as the absent marker. The right image is set and made visible only when
            // ctb_rightImage is given, and is set to GONE otherwise so it takes no space.
            int nextImageId = typedArray.getResourceId(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_rightImage, -1);
            if (nextImageId != -1){
                nextImage.setImageResource(nextImageId);
                nextImage.setVisibility(VISIBLE);
            }else{
                nextImage.setVisibility(GONE);
            }

            int defaultBarColor = getResources().getColor(R.color.bg_title_bar);
            int barColor = typedArray.getColor(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_barColor, defaultBarColor);
            barLayout.setBackgroundColor(barColor);

            // The four rightImagePadding attributes pad the right image, not the title, and each
            // defaults to 0. setPadding takes them in left, top, right, bottom order, so setting
            // only ctb_rightImagePaddingRight to 24 px gives padding (0, 0, 24, 0).
            int titleRightPadding = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_rightImagePaddingRight, 0);
            int titleLeftPadding = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_rightImagePaddingLeft, 0);
            int titleTopPadding = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_rightImagePaddingTop, 0);
            int titleBottomPadding = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.CommonTitleBar_ctb_rightImagePaddingBottom, 0);
            nextImage.setPadding(titleLeftPadding, titleTopPadding, titleRightPadding, titleBottomPadding);

            typedArray.recycle();
        }

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Same cap as the other bars: screen width minus two dp_44 widths, applied only to the
        // title because this bar has no second text line.
        int maxTitleWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp_44) * 2;
        titleText.setMaxWidth(maxTitleWidth);
    }

    public ImageView getLeftImage(){
        return leftImage;
    }

    public ImageView getNextImage(){
        return nextImage;
    }

    public TextView getTitleText(){
        return titleText;
    }


}
