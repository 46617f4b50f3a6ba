/*
 * A tips view built from an inflated layout with an image, a text line, a button and a title.
 * setTips fills in the image, text and button directly without changing their visibility, and
 * showTitle makes the title visible. The button is exposed for click handling.
 */
package com.syvatro.live.common.widget.tipslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class MainCommonTipsView extends FrameLayout{

    private ImageView tipsImage;
    private TextView tipsText;
    private TextView tipsButton;
    private TextView titleText;

    public MainCommonTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MainCommonTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_commin_tips, this);
        tipsImage = findViewById(R.id.tips_image);
        tipsText = findViewById(R.id.tips_text);
        tipsButton = findViewById(R.id.tips_button);
        titleText = findViewById(R.id.tv_title);

    }

    public TextView getButton() {
        return tipsButton;
    }

    /**
     * drawableId is unboxed to an int, so a null value throws a NullPointerException, and empty
     * strings still leave the text and button visible.
     */
    public void setTips(Integer drawableId, String content, String button) {
        tipsImage.setImageResource(drawableId);
        tipsText.setText(content);
        tipsButton.setText(button);
    }

    /**
     * No method in this class hides the title again once it has been shown.
     */
    public void showTitle(){
        titleText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(titleText, VISIBLE);
    }


}
