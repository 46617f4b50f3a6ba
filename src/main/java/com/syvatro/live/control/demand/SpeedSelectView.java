/*
 * A slide-in side panel offering five fixed playback speeds. Tapping a row highlights it and
 * slides the panel out; SpeedListener is notified only when the choice actually changed. getSpeed
 * and getSpeedLabel read the current choice from parallel arrays indexed by selectedIndex, and
 * show and hide follow the same slide pattern as the casting panel.
 */
package com.syvatro.live.control.demand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

/**
 * 视频播放速度组件
 */
public class SpeedSelectView extends FrameLayout{
    /**
     * 41 percent of the screen width, truncated; for a 1080-pixel screen this is 442. It is also
     * the hide slide distance.
     */
    private int panelWidth;
    private boolean isShowing;
    /**
     * speedValues, speedLabels, speedLabelsCn and speedViews share one index; the three arrays
     * match in length and speedViews is sized to that length, 5.
     */
    private final float[] speedValues = {0.8f, 1, 1.25f, 1.5f, 2};
    private final String[] speedLabels = {"0.8x", "1.0x", "1.25x", "1.5x", "2.0x"};
    /**
     * Differs from speedLabels only at index 1, where the normal speed is labeled with a word
     * instead of "1.0x".
     */
    private final String[] speedLabelsCn = {"0.8x", "倍速", "1.25x", "1.5x", "2.0x"};
    
    private View leftTouchView;
    private View rightContentLayout;
    private TextView[] speedViews = new TextView[5];
    
    /**
     * Starts at index 1, the 1.0 speed, and refreshSelection highlights it at construction.
     */
    private int selectedIndex = 1;
    private SpeedListener speedListener;

    public SpeedSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_speed_select, this, true);
        
        leftTouchView = contentView.findViewById(R.id.left_touch_view);
        rightContentLayout = contentView.findViewById(R.id.right_content_layout);
        speedViews[0] = contentView.findViewById(R.id.speed_1_textview);
        speedViews[1] = contentView.findViewById(R.id.speed_2_textview);
        speedViews[2] = contentView.findViewById(R.id.speed_3_textview);
        speedViews[3] = contentView.findViewById(R.id.speed_4_textview);
        speedViews[4] = contentView.findViewById(R.id.speed_5_textview);

        // Computed from the screen width, not from this view's size, so it is fixed when the view
        // is built.
        panelWidth = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.41f);
        rightContentLayout.getLayoutParams().width = panelWidth;
        speedViews[0].setOnClickListener(itemClickListener);
        speedViews[1].setOnClickListener(itemClickListener);
        speedViews[2].setOnClickListener(itemClickListener);
        speedViews[3].setOnClickListener(itemClickListener);
        speedViews[4].setOnClickListener(itemClickListener);
        // A null listener still makes the panel clickable, so taps inside it are not passed to the
        // view underneath.
        rightContentLayout.setOnClickListener(null);

        // Touches left of the panel close it on touch-down and are all consumed.
        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide(true);
                }
                return true;
            }
        });

        speedViews[0].setText(speedLabels[0]);
        speedViews[1].setText(speedLabels[1]);
        speedViews[2].setText(speedLabels[2]);
        speedViews[3].setText(speedLabels[3]);
        speedViews[4].setText(speedLabels[4]);
        refreshSelection();
    }

    /**
     * Tints only the selected row with a translucent color and clears all the others, so exactly
     * one row is highlighted.
     */
    private void refreshSelection(){
        for (int i = 0; i<speedViews.length; i++){
            if (i == selectedIndex) {
                speedViews[i].setBackgroundColor(0x3300D078);
            } else {
                speedViews[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Finds the tapped row by comparing object references with speedViews; the order of the checks
     * gives the index.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO analytics agent before it is handled.
            VdsAgent.onClick(this, v);
            if (v == speedViews[0]) {
                selectIndex(0);
            } else if (v == speedViews[1]) {
                selectIndex(1);
            } else if (v == speedViews[2]) {
                selectIndex(2);
            } else if (v == speedViews[3]) {
                selectIndex(3);
            } else if (v == speedViews[4]) {
                selectIndex(4);
            }
        }
    };

    /**
     * A new index updates the highlight, starts the hide slide and then notifies the listener;
     * tapping the current row only hides the panel.
     */
    private void selectIndex(int index){
        if (index != selectedIndex) {
            this.selectedIndex = index;
            refreshSelection();
            hide(true);

            if (speedListener != null) {
                // Called after the hide slide has started, with the value from speedValues, e.g.
                // index 3 gives 1.5f.
                speedListener.onSpeedSelected(speedValues[selectedIndex]);
            }
        } else {
            hide(true);
        }
    }

    public float getSpeed() {
        return speedValues[selectedIndex];
    }
    
    /**
     * Returns the word label at index 1 and the "Nx" form otherwise.
     */
    public String getSpeedLabel() {
        return speedLabelsCn[selectedIndex];
    }

    /**
     * Returns at once when already hidden; otherwise slides right by panelWidth and only sets GONE
     * in onAnimationEnd.
     */
    public void hide(boolean animated) {
        if (!isShowing){
            return;
        }
        isShowing = false;
        // Stops a running show slide before the hide slide starts.
        animate().cancel();

        if (animated) {
            animate().setDuration(250)
                    .setInterpolator(new LinearInterpolator())
                    .translationX(panelWidth)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            VdsAgent.onSetViewVisibility(SpeedSelectView.this, GONE);
                        }
                    })
                    .start();
        } else {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        }
    }

    public boolean isShowing(){
        return isShowing;
    }

    public void setSpeedListener(SpeedListener listener) {
        speedListener = listener;
    }

    /**
     * Only acts when hidden: makes the view visible and slides it back to translationX 0.
     */
    public void show(){
        if (!isShowing){
            isShowing = true;
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(this, VISIBLE);
            // The old hide listener is removed before cancelling, so ending that animation cannot
            // set the view GONE again.
            animate().setListener(null).cancel();

            animate().setDuration(250)
                    .setInterpolator(new LinearInterpolator())
                    .translationX(0)
                    .setListener(null)
                    .start();
        } else {
            return;
        }
    }

    public interface SpeedListener{
        void onSpeedSelected(float speed);
    }
}
