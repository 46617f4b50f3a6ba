/*
 * Builds a title bar with a back image, a title, a subtitle, a right-hand text and a right image,
 * all inflated from one layout into this FrameLayout. Construction inflates the layout, caches the
 * child views, applies any XML attributes and then caps the width of both title lines. Callers
 * reach the children through the getters to attach click handlers or change content later, and the
 * two setters replace the title and subtitle text.
 */
package com.syvatro.live.common.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class DoubleTextTitle extends FrameLayout {

    private TextView titleText;
    private TextView subtitleView;
    private TextView nextText;
    private ImageView leftImage;
    private ImageView rightImage;
    private View barLayout;

    public DoubleTextTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public DoubleTextTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Child lookups must come after inflate, because the ids exist only once the layout is
     * attached to this view. When attrs is null, the children keep what the layout file gives them
     * and only the width cap is applied.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.title_double_text, this);
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        titleText = (TextView) findViewById(R.id.main_title_text);
        subtitleView = (TextView) findViewById(R.id.subtitle_text);
        nextText = (TextView) findViewById(R.id.title_next_text);
        barLayout = findViewById(R.id.title_bar_layout);
        rightImage = findViewById(R.id.iv_right);

        if (attrs != null){
            // defStyleAttr lets a theme attribute supply defaults that the XML attributes then
            // override; the default style resource is 0, so no further style is consulted.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.DoubleTextTitle, defStyleAttr, 0);
            // Without dtt_leftImage the back selector is shown.
            int leftImageId = typedArray.getResourceId(com.evdeto.wx.R.styleable.DoubleTextTitle_dtt_leftImage, R.drawable.selector_title_back);
            leftImage.setImageResource(leftImageId);
            titleText.setText(typedArray.getString(com.evdeto.wx.R.styleable.DoubleTextTitle_dtt_title));
            int defaultColor = getResources().getColor(R.color.title_title_color);
            int titleColor = typedArray.getColor(com.evdeto.wx.R.styleable.DoubleTextTitle_dtt_titleColor, defaultColor);
            titleText.setTextColor(titleColor);
            subtitleView.setText(typedArray.getString(com.evdeto.wx.R.styleable.DoubleTextTitle_dtt_subtitle));
            // The subtitle falls back to the same title color as the main title, not to a color of
            // its own.
            int subtitleColor = typedArray.getColor(com.evdeto.wx.R.styleable.DoubleTextTitle_dtt_subtitleColor, defaultColor);
            subtitleView.setTextColor(subtitleColor);
            String nextString = typedArray.getString(com.evdeto.wx.R.styleable.DoubleTextTitle_dtt_rightText);
            nextText.setText(nextString);
            // The check reads the text back from the view instead of testing nextString. A missing
            // attribute (getString gives null, which setText turns into empty text) and an empty
            // string therefore both hide the right text.
            if (TextUtils.isEmpty(nextText.getText().toString())){
                nextText.setVisibility(GONE);
            }else {
                nextText.setVisibility(VISIBLE);
            }


            int defaultBarColor = getResources().getColor(R.color.bg_title_bar);
            int barColor = typedArray.getColor(com.evdeto.wx.R.styleable.DoubleTextTitle_dtt_barColor, defaultBarColor);
            barLayout.setBackgroundColor(barColor);

            // Recycle comes after the last read; the array must not be used afterwards.
            typedArray.recycle();
        }

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // The cap is the screen width less the dp_44 dimension taken twice, one share per side.
        // For example, a 1080 px screen with dp_44 at 132 px gives 816 px for each title line.
        int maxTitleWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp_44) * 2;
        titleText.setMaxWidth(maxTitleWidth);
        subtitleView.setMaxWidth(maxTitleWidth);
    }

    public ImageView getLeftImage(){
        return leftImage;
    }

    public TextView getTitleText(){
        return titleText;
    }

    /**
     * No attribute sets the right image, so it keeps its layout state until a caller changes it
     * through this getter.
     */
    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getNextText(){
        return nextText;
    }

    public TextView getSubtitleText(){
        return subtitleView;
    }

    public void setTitleText(String title){
        titleText.setText(title);
    }

    public void setSubtitleText(String subtitle){
        subtitleView.setText(subtitle);
    }
}
