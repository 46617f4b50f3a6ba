/*
 * Slide-in list of playback speeds, built in code from a fixed array, that reports the chosen
 * speed through OnSpeedSelectedListener. Each entry's view id is its index in speeds. onClick uses
 * that id to find the speed and the previously selected child. show and hide slide the view by the
 * background panel's width by animating scrollX, and a tap outside the panel hides it.
 */
package com.syvatro.live.control.demand.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

public class VodSpeedPicker extends ConstraintLayout implements View.OnClickListener {
    /**
     * hide does nothing until show has set this.
     */
    private boolean expanded;
    private View background;
    private LinearLayout speedContainer;
    private float[] speeds;
    /**
     * Index of the selected entry. It is also that entry's view id and its position among the
     * added children.
     */
    private int selectedIndex;
    private OnSpeedSelectedListener speedListener;

    public VodSpeedPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodSpeedPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vod_speed_view, this);
        background = findViewById(R.id.vod_speed_picker_bg);
        // Clickable, so taps on the panel are absorbed instead of reaching this view's listener,
        // which hides the picker.
        background.setClickable(true);
        speedContainer = findViewById(R.id.vod_speed_picker_container);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hide(true);
            }
        });

        speeds = new float[]{0.8f, 1.0f, 1.25f, 1.5f, 2f};
        float textSize = getResources().getDimension(R.dimen.font_size_14);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_60);
        for (int i = 0; i < speeds.length; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Labels come from float-to-string concatenation; for example, 1.25f gives 1.25X and
            // 2f gives 2.0X.
            textView.setText(speeds[i] + "X");
            textView.setTextColor(getResources().getColorStateList(R.color.selector_white_green));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            // onClick uses this id both to index speeds and to look up the old child with
            // getChildAt, so the entries must sit at positions matching their indices.
            textView.setId(i);
            // 1.0 is exact in float, so this test picks the 1.0X entry as the starting selection.
            if (speeds[i] == 1) {
                textView.setSelected(true);
                selectedIndex = i;
            }
            speedContainer.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    public void hide(boolean animate) {
        if (!expanded) return;
        expanded = false;
        if (animate) {
            // With a 300 px panel, scrollX goes from 0 to -300 over 250 ms, and the view is set
            // GONE when the animation ends.
            ObjectAnimator animation = ObjectAnimator.ofInt(this, "ScrollX", 0, -background.getLayoutParams().width);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(VodSpeedPicker.this, GONE);
                }
            });
            animation.setDuration(250).start();
        } else {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        }
    }

    public void setSpeedListener(OnSpeedSelectedListener speedListener) {
        this.speedListener = speedListener;
    }

    public void show() {
        expanded = true;
        setScrollX(-background.getLayoutParams().width);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofInt(this, "ScrollX", 0);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animation.setDuration(250).start();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the current speed does nothing and sends no callback. Otherwise the selection
        // moves from the old child to the new one before the listener gets the new speed.
        if (v.getId() != selectedIndex) {
            v.setSelected(true);
            speedContainer.getChildAt(selectedIndex).setSelected(false);
            selectedIndex = v.getId();
            if (speedListener != null) speedListener.onSpeedSelected(speeds[selectedIndex]);
        }
    }

    public interface OnSpeedSelectedListener {
        void onSpeedSelected(float speed);
    }
}
