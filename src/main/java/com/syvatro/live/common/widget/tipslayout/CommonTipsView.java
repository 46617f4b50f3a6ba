/*
 * A tips view built from an inflated layout with an image, two text lines and a button.
 * setTipsWithButton shows each part only when its value is present and hides it otherwise, and
 * each visibility change is mirrored to the analytics agent. The button is exposed so callers can
 * attach a click handler.
 */
package com.syvatro.live.common.widget.tipslayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class CommonTipsView extends FrameLayout{

    private ImageView tipsImage;
    private TextView tipsText0;
    private TextView tipsText1;
    private TextView tipsButton;

    /**
     * There is no single-argument constructor, so this view is created from XML or with an
     * explicit AttributeSet, which may be null.
     */
    public CommonTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CommonTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.common_image_text_text_tips, this);
        tipsImage = findViewById(R.id.tips_image);
        tipsText0 = findViewById(R.id.tips_text0);
        tipsText1 = findViewById(R.id.tips_text1);
        tipsButton = findViewById(R.id.tips_button);

        // The styled attributes are obtained and recycled without reading any value, so XML
        // attributes have no effect here.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.CommonTipsView, defStyleAttr, 0);
            typedArray.recycle();
        }
    }

    /**
     * Callers attach click handling through this getter, while the button's visibility stays under
     * setTipsWithButton.
     */
    public TextView getButton() {
        return tipsButton;
    }

    /**
     * The second text line is passed as null, so it is always hidden.
     */
    public void setTips(Integer drawableId, String content0, String button) {
        setTipsWithButton(drawableId, content0, null, button);
    }

    public void setTipsWithButton(Integer drawableId, String content0, String content1, String button) {
        // drawableId is an Integer so that null can mean no image, which removes the image with
        // GONE.
        if (drawableId == null) {
            tipsImage.setVisibility(View.GONE);
        } else {
            tipsImage.setVisibility(View.VISIBLE);
            tipsImage.setImageResource(drawableId);
        }

        // TextUtils.isEmpty treats null and "" the same, so either one hides its line; for
        // example, content1 "" hides the second line.
        if (TextUtils.isEmpty(content0)) {
            tipsText0.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipsText0, View.GONE);
        } else {
            tipsText0.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipsText0, View.VISIBLE);
            tipsText0.setText(content0);
        }

        if (TextUtils.isEmpty(content1)) {
            tipsText1.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipsText1, View.GONE);
        } else {
            tipsText1.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipsText1, View.VISIBLE);
            tipsText1.setText(content1);
        }

        if (TextUtils.isEmpty(button)) {
            tipsButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipsButton, View.GONE);
        } else {
            tipsButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipsButton, View.VISIBLE);
            tipsButton.setText(button);
        }
    }
}
